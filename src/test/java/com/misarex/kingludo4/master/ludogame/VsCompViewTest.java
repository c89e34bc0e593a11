/*
 * Drives VsCompView on Robolectric's clock: one tap moves the player, and the computer then rolls
 * and walks without another tap. turnBase is the start of whichever walk is under way, so aimAt
 * and aimComputerAt each set it along with the mover's position. The computer's roll starts only
 * after the player's walk, so aimComputerAt waits for the view's state 6 before it aims. Tests
 * check positions, the win flags, computerTurn and inputEnabled once the clock has run.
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
public class VsCompViewTest extends Games {
    VsCompView view;

    @Before
    public void startGame() {
        view = start(VsCompGameActivity.class);
    }

    /** Puts the player where the value just rolled takes it to the given index. */
    void aimAt(int index) {
        // Rolling 2 and aiming at 98 puts the player and the walk's start on 96.
        view.playerPosition = view.turnBase = index - view.diceValue;
    }

    /** Runs the player's walk, then the computer's roll up to its first step, and aims it. */
    void aimComputerAt(int index) {
        // Polls every 10 ms until state 6, for at most 10 s of clock time. By then diceValue holds
        // the computer's roll, so the aim uses the computer's value.
        until(() -> view.state == 6);
        view.compPosition = view.turnBase = index - view.diceValue;
    }

    @Test
    public void tapMovesThePlayerThenTheComputerMoves() {
        roll();
        int rolled = view.diceValue;
        // 1700 ms finishes the player's walk, and the computer has not yet moved.
        idle(1700);
        assertEquals(end(rolled), (int) view.playerPosition);
        assertEquals(0, (int) view.compPosition);
        assertTrue(played(R.raw.roll));
        assertTrue(played(R.raw.step));

        // Another 5000 ms runs the computer's roll and walk. After that the turn is back with the
        // player, with input enabled.
        idle(5000);
        assertEquals(end(view.diceValue), (int) view.compPosition);
        assertFalse(view.computerTurn);
        assertTrue(view.inputEnabled);
    }

    @Test
    public void rollPast100LeavesThePawnAndPassesTheTurn() {
        roll();
        aimAt(100);
        int before = view.playerPosition;
        // Waiting for the computer's first step also runs the player's over-100 walk, which leaves
        // the player's pawn where it was aimed.
        aimComputerAt(100);
        assertEquals(before, (int) view.playerPosition);
        int computer = view.compPosition;
        idle(3000);
        // The computer's over-100 walk also leaves its pawn in place.
        assertEquals(computer, (int) view.compPosition);
        assertTrue(view.inputEnabled);
    }

    @Test
    public void exactly100WinsAndATouchRestarts() {
        roll();
        aimAt(99);
        idle(6000);
        assertTrue(view.gameComplete);
        assertTrue(view.playerWon);
        // After the player's win, the computer stays on 0 even with 6000 ms of clock time.
        assertEquals(0, (int) view.compPosition);

        roll();
        // The restart tap resets the game and puts the player back on 0. The roll that follows is
        // the player's, and its walk is done after 1700 ms.
        assertFalse(view.gameComplete);
        assertEquals(0, (int) view.playerPosition);
        int rolled = view.diceValue;
        idle(1700);
        assertEquals(end(rolled), (int) view.playerPosition);
    }

    @Test
    public void markedCellsSendThePawnToTheirTarget() {
        assertBoard(view.tiles);
        roll();
        aimAt(98);
        // By the computer's first step, the player has already taken the ladder at 98 down to 11.
        // The computer, aimed at snake cell 22, ends on 76.
        aimComputerAt(22);
        assertEquals(11, (int) view.playerPosition);
        assertTrue(played(R.raw.jump));
        idle(3000);
        assertEquals(76, (int) view.compPosition);
        assertTrue(view.inputEnabled);
    }

    @Test
    public void pauseHoldsTheTurnUntilResumeAndCloseEndsTheLoops() {
        roll();
        int rolled = view.diceValue;
        game.pause();
        // Paused for 6000 ms, neither pawn moves. After resume, the player's walk and then the
        // computer's turn run as usual.
        idle(6000);
        assertEquals(0, (int) view.playerPosition);
        assertEquals(0, (int) view.compPosition);
        game.resume();
        idle(1700);
        assertEquals(end(rolled), (int) view.playerPosition);
        idle(5000);
        assertTrue(view.inputEnabled);
        close();
    }
}
