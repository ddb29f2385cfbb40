/*
 * Holds the game's colours as shared, mutable statics that screens read when they draw;
 * BaseScreen, for example, clears with backgroundColor on every render.
 */
package com.elbevio.fill.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/** The game's colours; restart with new colours replaces the base shades. */
public class Theme {
    public static Color backgroundColor = new Color(0.96f, 0.97f, 0.98f, 1);
    public static Color mainColor = new Color(0.23f, 0.69f, 0.85f, 1);
    public static Color accentColor = new Color(0.8f, 0.42f, 0.05f, 1);
    public static Color buttonColor = new Color(0.88f, 0.9f, 0.92f, 1);
    public static Color labelColor = new Color(0.2f, 0.22f, 0.27f, 1);
    public static Color textColor = new Color(0.2f, 0.22f, 0.27f, 1);
    public static Color tipColor = new Color(0.33f, 0.35f, 0.4f, 1);
    public static Color settingsTextColor = new Color(0.2f, 0.22f, 0.27f, 1);
    public static Color backTextColor = new Color(0.23f, 0.69f, 0.85f, 1);
    public static Color panelColor = new Color(1, 1, 1, 1);
    public static Color dividerColor = new Color(0.8f, 0.82f, 0.85f, 1);
    public static Color pressedColor = new Color(0.6f, 0.8f, 0.92f, 1);
    public static Color CLEAR_COLOR = new Color(0.96f, 0.97f, 0.98f, 1);
    public static Color[] palette = {
            new Color(0.23f, 0.69f, 0.85f, 1), new Color(0.45f, 0.37f, 0.77f, 1),
            new Color(0.85f, 0.33f, 0.35f, 1), new Color(0.15f, 0.68f, 0.38f, 1)};
    /**
     * This is the same object as palette[0], not a copy, so changing either one in place changes
     * the other.
     */
    public static Color baseColor = palette[0];
    /**
     * Derived once, when the class loads: each RGB channel is raised by 0.156 and clamped by
     * Color.add, so 0.23, 0.69, 0.85 becomes 0.386, 0.846, 1.0, and darkColor gets 0.074, 0.534,
     * 0.694. Replacing baseColor later updates neither.
     */
    public static Color lightColor = new Color(baseColor).add(0.156f, 0.156f, 0.156f, 0);
    public static Color darkColor = new Color(baseColor).add(-0.156f, -0.156f, -0.156f, 0);
    public static Color gridColor = new Color(-858662401);
    public static Touchable ACTOR_TOUCH = Touchable.enabled;
    public static String tutorialStarted = "tutorial_started";
}
