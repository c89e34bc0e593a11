/*
 * Drives a MultiPlayerView, started through its activity by Games, through four-player turns on
 * Robolectric's clock. Each test taps the dice and then advances the looper until the walk has
 * run. Tests that need a set landing square call aimAt between the roll and the walk, so the
 * random value rolled no longer decides where the pawn stops. The assertions read the view's
 * fields directly: the pawn positions, the mover, the game-over flags and canRoll.
 */
package com.misarex.kingludo4.master.ludogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiPlayerViewTest extends Games {
    MultiPlayerView view;

    @Before
    public void startGame() {
        view = start(MultiPlayerGameActivity.class);
    }

    /** Puts the mover where the value just rolled takes it to the given index. */
    void aimAt(int index) {
        // Call this only after roll(), once diceValue holds the value rolled and before the walk's
        // steps run. For example, aimAt(98) after a roll of 4 sets the mover to 94, so the walk
        // ends on 98.
        view.playerPositions[view.currentPlayer] = view.currentPosition = index - view.diceValue;
    }

    @Test
    public void yellowGreenBlueRedMoveInTurn() {
        // Every pawn starts on index 0, so a roll lands on end(rolled). A roll of 6 hits the
        // marked cell 6 and leaves the pawn on 27.
        for (int player = 0; player < 4; player++) {
            assertEquals(player, (int) view.currentPlayer);
            roll();
            int rolled = view.diceValue;
            idle(3000);
            assertEquals(end(rolled), (int) view.playerPositions[player]);
        }
        // After four turns, the mover is player 0 again.
        assertEquals(0, (int) view.currentPlayer);
        assertTrue(view.canRoll);
        assertTrue(played(R.raw.roll));
        assertTrue(played(R.raw.step));
    }

    @Test
    public void rollPast100LeavesThePawnAndPassesTheTurn() {
        roll();
        aimAt(100);
        idle(3000);
        // The pawn stays on its aimed start. With a roll of 3 it is still on 97, and the turn
        // still passes to player 1.
        assertEquals(100 - view.diceValue, (int) view.playerPositions[0]);
        assertEquals(1, (int) view.currentPlayer);
        assertTrue(view.canRoll);
    }

    @Test
    public void exactly100WinsAndATouchRestarts() {
        // Runs player 0's whole turn, so the next roll and the win belong to player 1.
        tap();
        idle(4000);
        roll();
        aimAt(99);
        idle(3000);
        assertTrue(view.gameOver);
        // Index 99 is square 100, and the winner stays the mover instead of the turn passing on.
        assertEquals(1, (int) view.winner);
        assertEquals(1, (int) view.currentPlayer);

        // Right after the restart tap and roll, player 0 is back on 0. The new game's first walk
        // is player 1's, and then the turn moves to 2.
        roll();
        assertFalse(view.gameOver);
        assertEquals(0, (int) view.playerPositions[0]);
        int rolled = view.diceValue;
        idle(3000);
        assertEquals(end(rolled), (int) view.playerPositions[1]);
        assertEquals(2, (int) view.currentPlayer);
    }

    @Test
    public void markedCellsSendThePawnToTheirTarget() {
        assertBoard(view.cells);
        roll();
        // This walk is player 0's. The roll at 481 is player 1's, so the snake cell 22 moves
        // player 1 up to 76.
        aimAt(98);
        idle(3000);
        assertEquals(11, (int) view.playerPositions[0]);
        assertTrue(played(R.raw.jump));
        roll();
        aimAt(22);
        idle(3000);
        assertEquals(76, (int) view.playerPositions[1]);
    }

    @Test
    public void pauseHoldsTheTurnUntilResumeAndCloseEndsTheLoops() {
        roll();
        // With isActive false, 3000 ms pass with no step: the pawn is still on 0 and canRoll stays
        // false until resume.
        game.pause();
        idle(3000);
        assertEquals(0, (int) view.playerPositions[0]);
        assertFalse(view.canRoll);
        game.resume();
        idle(3000);
        assertEquals(end(view.diceValue), (int) view.playerPositions[0]);
        assertTrue(view.canRoll);
        close();
    }
}
