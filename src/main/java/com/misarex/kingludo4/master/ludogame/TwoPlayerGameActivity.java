package com.misarex.kingludo4.master.ludogame;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a TwoPlayerView, which runs a turn step only while running is true: from onResume to
 * onPause.
 */
public class TwoPlayerGameActivity extends Activity {
    public static boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoundHelper.soundPlayer = new SoundHelper(this);
        setContentView(new TwoPlayerView(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        running = false;
    }
}
