/*
 * Holds twelve matched sets of five colors in parallel static arrays and exposes the set at one
 * shared index, which every getter reads and only chooseNext changes. Each public method builds
 * the tables on demand first, so callers may use any of them without setup. Until chooseNext runs,
 * index keeps its default of 0, so all getters return set 0. After a call, all five getters switch
 * together to the newly drawn set, so a caller should read the colors it needs after choosing and
 * before the next choice.
 */
package com.elbevio.fill.palette;

import com.badlogic.gdx.graphics.Color;
import java.util.Random;

public class ColorPalette {

    /**
     * Created in initialize and used only by chooseNext to draw slots from 0 to 11.
     */
    private static Random random;

    /**
     * Guards lazy setup. Each public method calls initialize while this is still false, so the
     * tables are built once, on first use.
     */
    private static boolean initialized = false;
    /**
     * Slot shared by all five arrays. It stays 0 until chooseNext is first called, and each draw
     * keeps it within 0 to 11, matching the array length.
     */
    private static int index;
    /**
     * The five arrays are parallel: entry i of each belongs to the same set. They must all keep
     * the same length, twelve, which is also the bound passed to nextInt in chooseNext.
     */
    private static Color[] baseColors;
    private static Color[] mainColors;
    private static Color[] lightColors;
    private static Color[] neutralColors;
    private static Color[] darkColors;

    /**
     * Allocates and fills all five arrays. Adding a set means growing every array and the nextInt
     * bound in chooseNext together.
     */
    private static void initialize() {
        random = new Random();
        initialized = true;
        baseColors = new Color[12];
        mainColors = new Color[12];
        lightColors = new Color[12];
        neutralColors = new Color[12];
        darkColors = new Color[12];

        // Base entries and the red, green and blue of neutral entries repeat across all sets. Only
        // the main, light and dark entries vary from set to set.
        baseColors[0] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[0] = new Color(0.23137255F, 0.6862745F, 0.85490197F, 1.0F);
        lightColors[0] = new Color(0.60784316F, 0.8352941F, 0.92156863F, 1.0F);
        neutralColors[0] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[0] = new Color(0.07058824F, 0.5686275F, 0.8235294F, 1.0F);
        baseColors[1] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[1] = new Color(0.2901961F, 0.53333336F, 0.85490197F, 1.0F);
        lightColors[1] = new Color(0.6392157F, 0.7607843F, 0.92156863F, 1.0F);
        neutralColors[1] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[1] = new Color(0.16470589F, 0.38431373F, 0.78039217F, 1.0F);
        baseColors[2] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[2] = new Color(0.3137255F, 0.39607844F, 0.6313726F, 1.0F);
        lightColors[2] = new Color(0.6509804F, 0.6901961F, 0.80784315F, 1.0F);
        neutralColors[2] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[2] = new Color(0.13333334F, 0.2509804F, 0.6784314F, 1.0F);
        baseColors[3] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[3] = new Color(0.45490196F, 0.36862746F, 0.77254903F, 1.0F);
        lightColors[3] = new Color(0.6509804F, 0.6901961F, 0.80784315F, 1.0F);
        neutralColors[3] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[3] = new Color(0.30588236F, 0.22745098F, 0.6666667F, 1.0F);
        baseColors[4] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[4] = new Color(0.5254902F, 0.39215687F, 0.85490197F, 1.0F);
        lightColors[4] = new Color(0.75686276F, 0.6901961F, 0.92156863F, 1.0F);
        neutralColors[4] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[4] = new Color(0.3764706F, 0.24705882F, 0.78039217F, 1.0F);
        baseColors[5] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[5] = new Color(0.60784316F, 0.34901962F, 0.7137255F, 1.0F);
        lightColors[5] = new Color(0.79607844F, 0.6666667F, 0.8509804F, 1.0F);
        neutralColors[5] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[5] = new Color(0.4627451F, 0.21176471F, 0.5921569F, 1.0F);
        baseColors[6] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[6] = new Color(0.83137256F, 0.2509804F, 0.4745098F, 1.0F);
        lightColors[6] = new Color(0.9098039F, 0.61960787F, 0.7294118F, 1.0F);
        neutralColors[6] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[6] = new Color(0.7490196F, 0.13725491F, 0.3254902F, 1.0F);
        baseColors[7] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[7] = new Color(0.8509804F, 0.32941177F, 0.34901962F, 1.0F);
        lightColors[7] = new Color(0.91764706F, 0.65882355F, 0.6666667F, 1.0F);
        neutralColors[7] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[7] = new Color(0.7764706F, 0.19607843F, 0.21176471F, 1.0F);
        baseColors[8] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[8] = new Color(0.9137255F, 0.34117648F, 0.24705882F, 1.0F);
        lightColors[8] = new Color(0.9490196F, 0.6627451F, 0.6156863F, 1.0F);
        neutralColors[8] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[8] = new Color(0.8666667F, 0.20392157F, 0.13333334F, 1.0F);
        baseColors[9] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[9] = new Color(0.9490196F, 0.67058825F, 0.13333334F, 1.0F);
        lightColors[9] = new Color(0.96862745F, 0.827451F, 0.56078434F, 1.0F);
        neutralColors[9] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 11.0F);
        darkColors[9] = new Color(0.92156863F, 0.5372549F, 0.0627451F, 1.0F);
        baseColors[10] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[10] = new Color(0.15294118F, 0.68235296F, 0.3764706F, 1.0F);
        lightColors[10] = new Color(0.5686275F, 0.8352941F, 0.68235296F, 1.0F);
        neutralColors[10] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[10] = new Color(0.07450981F, 0.5529412F, 0.23529412F, 1.0F);
        baseColors[11] = new Color(0.88235295F, 0.8980392F, 0.92156863F, 1.0F);
        mainColors[11] = new Color(0.101960786F, 0.7372549F, 0.6117647F, 1.0F);
        lightColors[11] = new Color(0.54509807F, 0.8627451F, 0.8F, 1.0F);
        neutralColors[11] = new Color(0.4392157F, 0.44705883F, 0.5019608F, 1.0F);
        darkColors[11] = new Color(0.047058824F, 0.61960787F, 0.46666667F, 1.0F);
    }

    /**
     * Replaces index with a random slot different from the one held before the call. For example,
     * on the first call prev is the default 0, so slot 0 cannot come out. The draw made before the
     * loop is always overwritten, because the loop runs at least five times.
     */
    public static void chooseNext() {
        if (!initialized) {
            initialize();
        }
        int prev = index;
        index = random.nextInt(12);
        int tries = 0;
        // Draws at least five more times and stops only on an index different from the previous one
        while (tries < 5 || prev == index) {
            tries++;
            index = random.nextInt(12);
        }
    }

    /**
     * Returns the element stored in the array, not a copy. Changing the returned Color therefore
     * changes it for every later caller while the same index is current, and the other four
     * getters behave the same way.
     */
    public static Color getBaseColor() {
        if (!initialized) {
            initialize();
        }
        return baseColors[index];
    }

    public static Color getMainColor() {
        if (!initialized) {
            initialize();
        }
        return mainColors[index];
    }

    public static Color getLightColor() {
        if (!initialized) {
            initialize();
        }
        return lightColors[index];
    }

    public static Color getNeutralColor() {
        if (!initialized) {
            initialize();
        }
        return neutralColors[index];
    }

    public static Color getDarkColor() {
        if (!initialized) {
            initialize();
        }
        // Like the other getters, this reads index without choosing, so repeated calls return the
        // same instance until chooseNext runs.
        return darkColors[index];
    }

}
