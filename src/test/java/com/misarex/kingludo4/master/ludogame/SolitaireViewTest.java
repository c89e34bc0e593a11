/*
 * Drives the one-pawn SolitaireView on Robolectric's clock. A roll taps the dice and runs 1100 ms
 * of handler messages, and a further idle lets the walk finish. aimAt rewrites the pawn's start
 * once the value is known, so tests can reach the over-100 case, square 100 and marked cells. The
 * idle flag tells whether a walk is still running.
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
public class SolitaireViewTest extends Games {
    SolitaireView view;

    @Before
    public void startGame() {
        view = start(GameActivity.class);
    }

    /** Puts the pawn where the value just rolled takes it to the given index. */
    void aimAt(int index) {
        // Both the shown position and the walk's start are set. A roll of 5 with aimAt(100) starts
        // the walk at 95.
        view.position = view.startPosition = index - view.diceValue;
    }

    @Test
    public void tapRollsAndThePawnWalksTheValue() {
        roll();
        int rolled = view.diceValue;
        // Once the roll is done, the walk is still pending, so idle is false.
        assertFalse(view.idle);
        idle(3000);
        assertEquals(end(rolled), (int) view.position);
        assertTrue(view.idle);
        assertTrue(played(R.raw.roll));
        assertTrue(played(R.raw.step));
    }

    @Test
    public void rollPast100LeavesThePawn() {
        roll();
        aimAt(100);
        int before = view.position;
        idle(3000);
        // A walk that would pass index 99 does not run, and the pawn keeps its aimed start.
        assertEquals(before, (int) view.position);
        assertTrue(view.idle);
    }

    @Test
    public void exactly100WinsAndATouchRestarts() {
        roll();
        aimAt(99);
        idle(3000);
        assertTrue(view.gameWon);
        // Index 99 is square 100. The pawn stays there and the game is flagged won.
        assertEquals(99, (int) view.position);

        roll();
        // The tap after a win resets the pawn to 0, and the roll that follows walks from there.
        assertFalse(view.gameWon);
        assertEquals(0, (int) view.position);
        int rolled = view.diceValue;
        idle(3000);
        assertEquals(end(rolled), (int) view.position);
    }

    @Test
    public void markedCellsSendThePawnToTheirTarget() {
        assertBoard(view.cells);
        roll();
        // 98 is a ladder cell that drops the pawn to 11. The next aim, 22, is a snake cell that
        // takes it up to 76.
        aimAt(98);
        idle(3000);
        assertEquals(11, (int) view.position);
        assertTrue(played(R.raw.jump));
        roll();
        aimAt(22);
        idle(3000);
        assertEquals(76, (int) view.position);
    }

    @Test
    public void pauseHoldsTheTurnUntilResumeAndCloseEndsTheLoops() {
        roll();
        // A paused activity holds the walk: after 3000 ms the pawn is still on 0 and idle is
        // false.
        game.pause();
        idle(3000);
        assertEquals(0, (int) view.position);
        assertFalse(view.idle);
        game.resume();
        idle(3000);
        assertEquals(end(view.diceValue), (int) view.position);
        assertTrue(view.idle);
        close();
    }
}
