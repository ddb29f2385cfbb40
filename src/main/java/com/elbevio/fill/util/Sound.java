/*
 * Plays short clips by index into files, loading each one the first time it is played and keeping
 * it until release(), after which the next play loads it again.
 */
package com.elbevio.fill.util;

import com.badlogic.gdx.Gdx;

/** The game's sounds, played only while the sound setting is on. */
public class Sound {
    public static final int TAP = 0, HINT = 1, CLICK = 2;
    private static final String[] files = {"sounds/tap.wav", "sounds/hint.wav", "sounds/click.wav"};
    private static final com.badlogic.gdx.audio.Sound[] sounds = new com.badlogic.gdx.audio.Sound[files.length];

    public static void play(int sound) {
        // A muted play returns before loading, so no sound is loaded while the setting is off.
        if (!Prefs.isSoundEnabled()) return;
        if (sounds[sound] == null) sounds[sound] = Gdx.audio.newSound(Gdx.files.internal(files[sound]));
        sounds[sound].play();
    }

    public static void playClick() {
        play(CLICK);
    }

    public static void release() {
        for (int i = 0; i < sounds.length; i++) {
            if (sounds[i] != null) sounds[i].dispose();
            sounds[i] = null;
        }
    }
}
