package com.misarex.kingludo4.master.ludogame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts a game as the launcher does and taps its dice as a user would. The tests run the
 * handler messages on Robolectric's clock.
 */
abstract class Games {
    /** Each marked list index and the index where it sends a pawn. */
    static final int[][] MARKED = {{98, 11}, {41, 20}, {91, 52}, {23, 1}, {70, 48}, {79, 44},
            {36, 14}, {22, 76}, {66, 94}, {32, 53}, {6, 27}, {51, 87}};

    ActivityController<? extends Activity> game;

    @SuppressWarnings("unchecked")
    <V extends View> V start(Class<? extends Activity> activity) {
        game = Robolectric.buildActivity(activity).setup();
        return (V) view();
    }

    private View view() {
        return ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A tap on the dice, at 5 of 11 columns and 13 of 18 rows of the display. */
    void tap() {
        DisplayMetrics metrics = game.get().getResources().getDisplayMetrics();
        float x = metrics.widthPixels * 5f / 11, y = metrics.heightPixels * 13f / 18;
        View view = view();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the dice and runs the roll: the value rolled is shown and the pawn has not moved. */
    void roll() {
        tap();
        idle(1100);
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void until(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle(10);
        }
    }

    /** Where a walk that ends on this index leaves the pawn. */
    static int end(int index) {
        for (int[] marked : MARKED) {
            if (marked[0] == index) {
                return marked[1];
            }
        }
        return index;
    }

    /** Closes the game as the back key does: once the framework is done, nothing stays queued. */
    void close() {
        game.pause().stop().destroy();
        idle(2000);
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    static boolean played(int sound) {
        return shadowOf(SoundHelper.soundPlayer.soundPool).wasResourcePlayed(sound);
    }

    /**
     * Every marked cell of a view's board leads from itself to its target: ladders down, in
     * whole cubic segments, snakes up, one entry a row; no other cell is marked.
     */
    static void assertBoard(List<BoardCell> cells) {
        int count = 0;
        for (BoardCell cell : cells) {
            count += cell.isLadder() || cell.isSnake() ? 1 : 0;
        }
        assertEquals(MARKED.length, count);
        for (int[] marked : MARKED) {
            BoardCell cell = cells.get(marked[0]);
            boolean ladder = marked[1] < marked[0];
            assertEquals(ladder, cell.isLadder());
            ArrayList<Integer> path = ladder ? cell.getLadderPath() : cell.getSnakePath();
            assertEquals(marked[0], (int) path.get(0));
            assertEquals(marked[1], (int) path.get(path.size() - 1));
            if (ladder) {
                assertEquals(0, path.size() % 3);
            }
            for (int i = 1; !ladder && i < path.size(); i++) {
                assertEquals(cell.getRow() - i, cells.get(path.get(i)).getRow(), 0f);
            }
        }
    }
}
