package com.misarex.kingludo4.master.ludogame;

import android.content.Context;
import android.media.SoundPool;

/**
 * Plays the game's sounds: 1 when the dice starts rolling, 3 on each step of a pawn and 4 when a
 * pawn takes a ladder or a snake. Each activity creates soundPlayer before its view runs.
 */
public class SoundHelper {
    public static SoundHelper soundPlayer;

    SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();
    // Sound ids by sound number; 0 and 2 load nothing
    private int[] soundIds = new int[5];

    public SoundHelper(Context context) {
        soundIds[1] = soundPool.load(context, R.raw.roll, 1);
        soundIds[3] = soundPool.load(context, R.raw.step, 1);
        soundIds[4] = soundPool.load(context, R.raw.jump, 1);
    }

    public void play(int sound, int volume, boolean loop) {
        soundPool.play(soundIds[sound], volume, volume, 1, loop ? -1 : 0, 1f);
    }
}
