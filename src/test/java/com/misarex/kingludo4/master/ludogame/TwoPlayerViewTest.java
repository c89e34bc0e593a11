/*
 * Drives the two-player TwoPlayerView on Robolectric's clock, with one tap per turn.
 * playerTwoActive tells whose turn it is, and turnState tracks the turn's phase; it is 0 again
 * once a full round of both players has ended. This class changes roll() to wait on turnState
 * instead of idling a fixed time. aimAt chooses which pawn to move from playerTwoActive. As in the
 * other view tests, aiming happens after the roll and before the walk, so the value rolled does
 * not decide where the pawn stops.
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
public class TwoPlayerViewTest extends Games {
    TwoPlayerView view;

    @Before
    public void startGame() {
        view = start(TwoPlayerGameActivity.class);
    }

    /** Player two's roll starts at the tap, so it ends sooner than player one's. */
    @Override
    void roll() {
        tap();
        // Polls in 10 ms steps until turnState reaches 2 or 6, giving up after 1000 polls, which
        // is 10 s of clock time.
        until(() -> view.turnState == 2 || view.turnState == 6);
    }

    /** Puts the mover where the value just rolled takes it to the given index. */
    void aimAt(int index) {
        // turnStartIndex and the mover's own index must both hold the new start. Rolling 4 and
        // aiming at 98 sets both to 94.
        view.turnStartIndex = index - view.diceValue;
        if (view.playerTwoActive) {
            view.playerTwoIndex = view.turnStartIndex;
        } else {
            view.playerOneIndex = view.turnStartIndex;
        }
    }

    @Test
    public void playersMoveInTurnOnATapEach() {
        roll();
        int rolled = view.diceValue;
        idle(3000);
        assertEquals(end(rolled), (int) view.playerOneIndex);
        assertEquals(0, (int) view.playerTwoIndex);
        // After player one's walk, the turn has passed to player two while player two's pawn is
        // still on 0.
        assertTrue(view.playerTwoActive);
        assertTrue(played(R.raw.roll));
        assertTrue(played(R.raw.step));

        roll();
        rolled = view.diceValue;
        idle(3000);
        assertEquals(end(rolled), (int) view.playerTwoIndex);
        // Once both players have moved, the turn is back at state 0 and taps are accepted again.
        assertEquals(0, (int) view.turnState);
        assertTrue(view.inputEnabled);
    }

    @Test
    public void rollPast100LeavesThePawnAndPassesTheTurn() {
        roll();
        aimAt(100);
        idle(3000);
        // Each player's over-100 roll leaves that pawn where it was aimed. The first still hands
        // the turn to player two.
        assertEquals(100 - view.diceValue, (int) view.playerOneIndex);
        assertTrue(view.playerTwoActive);

        roll();
        aimAt(100);
        idle(3000);
        assertEquals(100 - view.diceValue, (int) view.playerTwoIndex);
        assertEquals(0, (int) view.turnState);
        assertTrue(view.inputEnabled);
    }

    @Test
    public void exactly100WinsAndATouchRestartsWithPlayerOne() {
        roll();
        aimAt(99);
        idle(3000);
        assertTrue(view.gameOver);
        // A win by player one does not pass the turn, so playerTwoActive stays false.
        assertTrue(view.player1Won);
        assertFalse(view.playerTwoActive);

        roll();
        // The restart tap clears the game and puts player two back on 0. The roll that follows
        // moves player one, as the first mover of the new game.
        assertFalse(view.gameOver);
        assertEquals(0, (int) view.playerTwoIndex);
        int rolled = view.diceValue;
        idle(3000);
        assertEquals(end(rolled), (int) view.playerOneIndex);
        assertEquals(0, (int) view.playerTwoIndex);
    }

    @Test
    public void markedCellsSendThePawnToTheirTarget() {
        assertBoard(view.cells);
        roll();
        aimAt(98);
        // Player one takes the ladder at 98 down to 11. Then player two, aimed at the snake cell
        // 22, goes up to 76, which ends the round at state 0.
        idle(3000);
        assertEquals(11, (int) view.playerOneIndex);
        assertTrue(played(R.raw.jump));
        roll();
        aimAt(22);
        idle(3000);
        assertEquals(76, (int) view.playerTwoIndex);
        assertEquals(0, (int) view.turnState);
    }

    @Test
    public void pauseHoldsTheTurnUntilResumeAndCloseEndsTheLoops() {
        roll();
        // While paused, player one's walk does not advance and inputEnabled stays false. After
        // resume, the walk finishes and taps are accepted again.
        game.pause();
        idle(3000);
        assertEquals(0, (int) view.playerOneIndex);
        assertFalse(view.inputEnabled);
        game.resume();
        idle(3000);
        assertEquals(end(view.diceValue), (int) view.playerOneIndex);
        assertTrue(view.inputEnabled);
        close();
    }
}
