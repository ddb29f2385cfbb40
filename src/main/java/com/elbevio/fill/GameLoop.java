/*
 * Loads every sprite and the four fonts once, in the constructor, and owns their GPU resources
 * until dispose. Each sprite gets its own texture from art/<name>.png, and that texture is
 * recorded in textures so dispose can free it. Sprites are flipped vertically to match the y-down
 * cameras, and the fonts are created flipped for the same reason. After dispose the sprites still
 * point at freed textures, so nothing may draw with them.
 */
package com.elbevio.fill;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

/** The loaded art and fonts, flipped for the screens' y-down cameras. */
public class GameLoop {
    public Sprite cellRegion, cellFillRegion, cellStartRegion, pathRegion, pathEndRegion, markRegion, hintRegion,
            glowRegion, verticalLineRegion, horizontalLineRegion, topPanelRegion;
    public Sprite menuIcon, backIcon, challengeIcon, restartIcon, hintIcon, arrowRegion, levelThumbnail;
    /** The tutorial's pointer. */
    public Sprite pointer;
    public BitmapFont menuFont, headerFont, titleFont, textFont;

    /**
     * Owns every texture that sprite() creates; a Sprite does not free its texture, so this list
     * is how dispose reaches them.
     */
    private final Array<Texture> textures = new Array<>();

    public GameLoop(FillinGame game) {
        cellRegion = sprite("cell");
        cellFillRegion = sprite("start");
        cellStartRegion = sprite("fill");
        pathRegion = sprite("path");
        pathEndRegion = sprite("path_end");
        markRegion = sprite("mark");
        hintRegion = sprite("mark");
        glowRegion = sprite("glow");
        verticalLineRegion = sprite("line_v");
        horizontalLineRegion = sprite("line_h");
        topPanelRegion = sprite("panel");
        menuIcon = sprite("menu");
        backIcon = sprite("back");
        challengeIcon = sprite("challenge");
        restartIcon = sprite("restart");
        hintIcon = sprite("hint");
        arrowRegion = sprite("arrow");
        levelThumbnail = sprite("thumbnail");
        pointer = sprite("pointer");
        menuFont = font(2.2f);
        headerFont = font(2.6f);
        titleFont = font(3.2f);
        textFont = font(2f);
    }

    private Sprite sprite(String name) {
        Texture texture = new Texture("art/" + name + ".png");
        // Linear filtering keeps the art smooth when the fit viewport scales the virtual screen up
        // or down.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        textures.add(texture);
        Sprite sprite = new Sprite(texture);
        sprite.flip(false, true);
        return sprite;
    }

    /**
     * libGDX's bundled 15 px font, its glyphs enlarged by the given scale and the data's scale
     * put back to 1, so that a label's font scale (0.7 on a menu) is relative to this size.
     */
    private BitmapFont font(float scale) {
        BitmapFont font = new BitmapFont(true);
        BitmapFont.BitmapFontData data = font.getData();
        // setScale also scales the line metrics such as line height, ascent and cap height, and
        // those keep the new size after the scale is reset to 1 below.
        data.setScale(scale);
        for (BitmapFont.Glyph[] page : data.glyphs) {
            if (page == null) continue;
            for (BitmapFont.Glyph glyph : page) {
                if (glyph == null) continue;
                // The glyph's texture region is unchanged, so each glyph is drawn stretched to its
                // larger size; for example, an advance of 8 at scale 2.2 becomes round(17.6) = 18.
                glyph.width = Math.round(glyph.width * scale);
                glyph.height = Math.round(glyph.height * scale);
                glyph.xoffset = Math.round(glyph.xoffset * scale);
                glyph.yoffset = Math.round(glyph.yoffset * scale);
                glyph.xadvance = Math.round(glyph.xadvance * scale);
            }
        }
        // This is assigned directly rather than through setScale, which would scale the metrics a
        // second time.
        data.scaleX = data.scaleY = 1;
        font.setUseIntegerPositions(false);
        return font;
    }

    public void dispose(FillinGame game) {
        for (Texture texture : textures) texture.dispose();
        textures.clear();
        menuFont.dispose();
        headerFont.dispose();
        titleFont.dispose();
        textFont.dispose();
    }
}
