package com.misarex.kingludo4.master.ludogame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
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
public class Play extends Games {
    @Test
    public void play() throws Exception {
        String name = System.getProperty("activity", "GameActivity");
        View view = start(Class.forName(Play.class.getPackage().getName() + "." + name)
                .asSubclass(Activity.class));
        for (int i = Integer.getInteger("taps", 1); i > 0; i--) {
            tap();
            idle(10000);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/" + name + ".png");
    }
}
