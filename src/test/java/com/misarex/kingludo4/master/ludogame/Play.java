package com.misarex.kingludo4.master.ludogame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts a game as the launcher would, on a 1080x1920 screen: the activity that -Dactivity names
 * (default GameActivity), taps the dice -Dtaps times (default 1) and writes the screen to
 * target/<activity>.png. Not a *Test, so the test command leaves it out:
 * mvn test -Dtest=Play -Dactivity=VsCompGameActivity -Dtaps=3
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Play {
    @Test
    public void play() throws Exception {
        String name = System.getProperty("activity", "GameActivity");
        Activity activity = Robolectric.buildActivity(
                Class.forName(Play.class.getPackage().getName() + "." + name)
                        .asSubclass(Activity.class)).setup().get();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // The views put the dice at 5 of 11 columns and 13 of 18 rows of the display.
        float x = metrics.widthPixels * 5f / 11, y = metrics.heightPixels * 13f / 18;
        for (int i = Integer.getInteger("taps", 1); i > 0; i--) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/" + name + ".png");
    }
}
