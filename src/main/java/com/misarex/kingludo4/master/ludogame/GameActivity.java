package com.misarex.kingludo4.master.ludogame;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a SolitaireView, which runs a turn step only while isActive is true: from onResume to
 * onPause.
 */
public class GameActivity extends Activity {
    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoundHelper.soundPlayer = new SoundHelper(this);
        setContentView(new SolitaireView(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }
}
