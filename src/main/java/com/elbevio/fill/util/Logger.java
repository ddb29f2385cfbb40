package com.elbevio.fill.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.elbevio.fill.FillinGame;

import java.util.Random;

/** Logging (also with no libGDX app, as on Android's analytics path), dp and screenshots. */
public class Logger {
    private static final Random random = new Random();

    public static void log(String tag, String message) {
        if (Gdx.app != null) Gdx.app.log(tag, message);
        else System.out.println(tag + ": " + message);
    }

    /** Shown at libGDX's debug level, or with need_debug where no libGDX app runs. */
    public static void debugLog(String tag, String message) {
        if (Gdx.app != null) Gdx.app.debug(tag, message);
        else if (FillinGame.needDebug) System.out.println(tag + ": " + message);
    }

    public static float dpToPx(float dp) {
        return dp * Gdx.graphics.getDensity();
    }

    /** Reads a part of the frame buffer; flip turns it upside down. */
    public static Pixmap takeScreenshot(int x, int y, int width, int height, boolean flip) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, width, height);
        if (flip) {
            Pixmap flipped = new Pixmap(width, height, pixmap.getFormat());
            for (int row = 0; row < height; row++) {
                flipped.drawPixmap(pixmap, 0, row, width, 1, 0, height - row - 1, width, 1);
            }
            pixmap.dispose();
            pixmap = flipped;
        }
        return pixmap;
    }

    /** Returns the source scaled to the given size; the source is disposed. */
    public static Pixmap resize(int width, int height, Pixmap source) {
        Pixmap result = new Pixmap(width, height, source.getFormat());
        result.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, width, height);
        source.dispose();
        return result;
    }

    public static Random random() {
        return random;
    }
}
