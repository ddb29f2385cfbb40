/*
 * A scene2d actor for one grid cell that draws a stack of sprites chosen by flags and animates a
 * pipe growing across itself. A touch on the tile, and each drag point over the grid, is turned
 * into a column and row and passed to selectCell on the game screen if one is set, otherwise on
 * the tutorial screen. Either setGameScreen or setTutorialScreen must be called before the tile is
 * touched. A move runs from startMove, which sets direction flags and builds two ColorActions,
 * through act, which grows the pipe each frame, to a finish method, which shows idleImage and
 * drops the effects. The pending flags draw hint arms while the tile is not busy; the moved flags
 * draw arms until restart clears them.
 */
package com.elbevio.fill.board;

import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.elbevio.fill.screens.TutorialScreen2;
import com.elbevio.fill.palette.ColorPalette;
import com.elbevio.fill.palette.GameScreen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

public class FillTile extends Actor {
    /**
     * BACKGROUND tiles never become touchable through setInteractive. GAME_FIRST tiles show
     * firstImage, skip move counting in registerMove and ignore setPending.
     */
    public enum TileState {
        BACKGROUND,
        GAME_FIRST,
        GAME_NORMAL,
        GAME_LEFT, GAME_RIGHT, GAME_TOP, GAME_BOTTOM
    }

    /**
     * Set by startMove and cleared only by clearMoveFlags. They choose which arm image is drawn
     * and stay set after the pipe animation ends.
     */
    private boolean movedLeft, movedRight, movedDown, movedUp;
    /**
     * Written only through setPending. While busy is true they draw nothing.
     */
    private boolean pendingLeft, pendingRight, pendingDown, pendingUp;

    /**
     * leftEffect fades pipeImage's colour from the dark colour to the main colour, and rightEffect
     * fades glowImage's colour from the base colour to the neutral colour, each over 0.2 s. Both
     * are null whenever no pipe is moving.
     */
    ColorAction leftEffect, rightEffect;


    private GameScreen gameScreen;
    private TutorialScreen2 tutorialScreen;

    /**
     * Set by registerMove and cleared by restart and resetTile. While true, the pending hint arm
     * and the shadow are hidden.
     */
    private boolean busy = false;
    /**
     * At most one of these is set by a single startMove call. The matching finish method clears it
     * once the pipe reaches full length.
     */
    boolean movingLeft = false;
    boolean movingRight = false;
    boolean movingDown = false;
    boolean movingUp = false;

    /**
     * The pipe's growth per frame is speed × delta × its other dimension. With getHeight() 40 and delta
     * 1/60 it gains 8 × 1/60 × 40 ≈ 5.33, so a currentImage getWidth() of 40 is reached in about 8 frames
     * (1/8 s).
     */
    int speed = 8;

    private TileState state;
    private int maxMoves;
    private int column;
    private int row;

    private int type;

    /**
     * The sprite drawn at the tile's centre. It starts as normalImage, becomes firstImage for
     * GAME_FIRST, becomes idleImage when a pipe finishes, and returns to normalImage on restart.
     */
    private Sprite currentImage;
    private Sprite normalImage;
    private Sprite firstImage;
    private Sprite idleImage;
    private Sprite pipeImage;
    private Sprite glowImage;
    private Sprite shadowImage;
    private Sprite horizontalArmImage;
    private Sprite verticalArmImage;
    private Sprite horizontalHintImage;
    private Sprite verticalHintImage;


    /**
     * Counts changes of target, not calls. lastTarget starts at 0, so a first registerMove(0) adds
     * nothing.
     */
    private int moveCount;
    private int lastTarget;


    /**
     * verticalHintHeight is verticalHintImage's height, and horizontalHintWidth is horizontalHintImage's
     * width. The tile starts disabled and setVisible(false); setup later calls setVisible(true).
     */
    public FillTile(TileState state, int maxMoves, int column, int row, int x, int y, int size,
                    float verticalHintHeight, float horizontalHintWidth, int type,
                    Sprite normal, Sprite first, Sprite idle, Sprite pipe, Sprite glow, Sprite horizontalArm, Sprite verticalArm,
                    Sprite shadow,
                    Sprite horizontalHint,
                    Sprite verticalHint

    ) {
        this.state = state;
        this.maxMoves = maxMoves;
        this.column = column;
        this.row = row;
        this.type = type;
        setWidth(size);
        setHeight(size);
        currentImage = normalImage = normal;
        firstImage = first;
        this.idleImage = idle;
        this.pipeImage = pipe;
        this.glowImage = glow;
        this.shadowImage = shadow;
        this.horizontalArmImage = horizontalArm;
        this.verticalArmImage = verticalArm;
        this.horizontalHintImage = horizontalHint;
        this.verticalHintImage = verticalHint;


        // pipeImage is not sized here, because startMove gives it its starting size for each move.
        currentImage.setSize(size, size);
        normalImage.setSize(size, size);
        firstImage.setSize(size, size);
        idleImage.setSize(size, size);
        shadowImage.setSize(size, size);
        horizontalArmImage.setSize(size, size);
        verticalArmImage.setSize(size, size);
        verticalHintImage.setSize(size, verticalHintHeight);
        horizontalHintImage.setSize(horizontalHintWidth, size);
        glowImage.setSize(size, size);
        setPosition(x, y);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch-down passes true with this tile's own column and row. Drags pass false
                // with the column and row of the tile under the finger.
                if (gameScreen != null) gameScreen.selectCell(getColumn(), getRow(), true);
                else tutorialScreen.selectCell(getColumn(), getRow(), true);
                // Returning true makes the stage send this pointer's later drag events to this
                // tile, which the touchDragged handler below relies on.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                FillTile[][] tiles;
                if (gameScreen != null) tiles = gameScreen.getLevel().getCells();
                else tiles = tutorialScreen.getLevel().getCells();
                // find the tile under the drag point, relative to this tile's position
                x = tiles[getColumn()][getRow()].getX() + x;
                // Example: with this tile at (120, 80) and a drag at local (50, 10), the point
                // becomes (170, 90). That point falls in a 40-wide tile spanning x 160 to 200 and
                // y 80 to 120.
                y = tiles[getColumn()][getRow()].getY() + y;
                boolean finished = false;
                // Bounds are half-open, so a point on an edge shared by two tiles matches only one
                // of them. Only a tile whose isTouchable() is true is reported, and if no tile matches
                // nothing is reported. tiles[0].length assumes every column has the same length.
                outerloop:
                for (int i = 0; i < tiles.length; i++) {
                    for (int j = 0; j < tiles[0].length; j++) {
                        if (x >= tiles[i][j].getX() && x < tiles[i][j].getX() + tiles[i][j].getWidth()) {
                            if (y >= tiles[i][j].getY() && y < tiles[i][j].getY() + tiles[i][j].getHeight()) {
                                if (tiles[i][j].isTouchable()) {
                                    if (gameScreen != null) gameScreen.selectCell(i, j, false);
                                    else tutorialScreen.selectCell(i, j, false);
                                    finished = true;
                                }
                            }
                        }
                        // finished is only set after a touchable tile was reported, so a matching
                        // tile that is not touchable lets the scan go on.
                        if (finished) {
                            break outerloop;
                        }
                    }
                }
            }
        });

        moveCount = 0;
        lastTarget = 0;
        setInteractive(false);
        // initImages reads ColorPalette, so the palette's colours must be usable before any tile
        // is built.
        initImages();
        setVisible(false);
        clearMoveFlags();
        // When state is GAME_FIRST this call returns early, and the pending flags keep their
        // default false.
        setPending(false, false, false, false);


    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Layout runs every frame before drawing, so the extra images follow the tile's current
        // getX()/getY().
        layoutImages();


        // Only one pending arm is drawn: horizontalHintImage for left/right and verticalHintImage for
        // down/up.
        if (!busy) {
            if (pendingLeft || pendingRight) {
                horizontalHintImage.draw(batch);
            } else if (pendingDown || pendingUp) {
                verticalHintImage.draw(batch);
            }
        }

        // Moved arms are drawn whether or not the tile is busy. They are drawn under currentImage
        // so the tile body covers the arm's inner half.
        if (movedLeft || movedRight) {
            horizontalArmImage.draw(batch);
        } else if (movedDown || movedUp) {
            verticalArmImage.draw(batch);
        }
        currentImage.draw(batch);
        if (!busy) if (pendingLeft || pendingRight || pendingDown || pendingUp)
            shadowImage.draw(batch);

        if (movingLeft || movingRight || movingUp || movingDown) glowImage.draw(batch);
        if (movingLeft || movingRight || movingUp || movingDown) pipeImage.draw(batch);
    }

    /**
     * Every if/else chain here positions only the first true flag, in the order left, right, down,
     * up, matching the order draw uses.
     */
    private void layoutImages() {
        if (pendingLeft) {
            // Horizontal arms are centred on the left or right edge by subtracting half their getWidth().
            horizontalHintImage.setPosition(getX() - horizontalHintImage.getWidth() / 2f, getY());
        } else if (pendingRight) {
            horizontalHintImage.setPosition(getX() + getWidth() - horizontalHintImage.getWidth() / 2f, getY());
        } else if (pendingDown) {
            // Vertical arms are centred getWidth()/2 from the vertical centre, which is the tile edge
            // when getWidth() equals getHeight().
            verticalHintImage.setPosition(getX() + getWidth() / 2f - verticalHintImage.getWidth() / 2f, (getY() - getWidth() / 2f + getHeight() / 2f) - verticalHintImage.getHeight() / 2f);
        } else if (pendingUp) {
            // Example for a 40×40 tile at y 100 with a 20-high hint: pendingUp gives 100 + 20 + 20
            // - 10 = 130, centred on the top edge at 140. pendingDown gives 100 - 20 + 20 - 10 =
            // 90, centred on the bottom edge at 100.
            verticalHintImage.setPosition(getX() + getWidth() / 2f - verticalHintImage.getWidth() / 2f, (getY() + getWidth() / 2f + getHeight() / 2f) - verticalHintImage.getHeight() / 2f);
        }

        if (pendingLeft || pendingRight || pendingDown || pendingUp) {
            // The shadow and glow are centred using currentImage's size rather than their own.
            // Both were sized size×size in the constructor, the same as the tile images.
            shadowImage.setPosition(getX() + getWidth() / 2f - currentImage.getWidth() / 2f, getY() + getHeight() / 2f - currentImage.getHeight() / 2f);
        }
        if (movingLeft || movingRight || movingDown || movingUp) {
            glowImage.setPosition(getX() + getWidth() / 2f - currentImage.getWidth() / 2f, getY() + getHeight() / 2f - currentImage.getHeight() / 2f);
        }
        if (movingLeft) {
            // Left and down pipes are anchored at getX() or getY(). Right and up pipes are offset by
            // their own size so their far end stays on the tile edge.
            pipeImage.setPosition(getX(), getY() + getHeight() / 2f - currentImage.getHeight() / 2f);
        } else if (movingRight) {
            // Example: with getX() 120, width 40 and pipe width 10, x is 150. As the width grows,
            // x moves left, so the pipe's right end stays at 160.
            pipeImage.setPosition(getX() + getWidth() - pipeImage.getWidth(), getY() + getHeight() / 2f - currentImage.getHeight() / 2f);
        } else if (movingDown) {
            pipeImage.setPosition(getX() + getWidth() / 2f - currentImage.getWidth() / 2f, getY());
        } else if (movingUp) {
            pipeImage.setPosition(getX() + getWidth() / 2f - currentImage.getWidth() / 2f, (getY() + getHeight()) - pipeImage.getHeight());
        }

        if (movedLeft) horizontalArmImage.setPosition(getX() - horizontalArmImage.getWidth() / 2f, getY());
        else if (movedRight) horizontalArmImage.setPosition(getX() + getWidth() - horizontalArmImage.getWidth() / 2f, getY());
        else if (movedDown)
            verticalArmImage.setPosition(getX() + getWidth() / 2f - verticalArmImage.getWidth() / 2f, (getY() - getWidth() / 2f + getHeight() / 2f) - verticalArmImage.getHeight() / 2f);
        else if (movedUp)
            verticalArmImage.setPosition(getX() + getWidth() / 2f - verticalArmImage.getWidth() / 2f, (getY() + getWidth() / 2f + getHeight() / 2f) - verticalArmImage.getHeight() / 2f);

        // Because currentImage is sized to the tile, this normally places it at exactly getX(),
        // getY().
        currentImage.setPosition(getX() + getWidth() / 2f - currentImage.getWidth() / 2f, getY() + getHeight() / 2f - currentImage.getHeight() / 2f);
    }


    //setters
    public void setGameScreen(GameScreen screen) {
        this.gameScreen = screen;
    }

    public void setTutorialScreen(TutorialScreen2 screen) {
        this.tutorialScreen = screen;
    }


    public TileState getState() {
        return state;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getType() {
        return type;
    }

    public int getMoveCount() {
        return moveCount;
    }

    public int getMaxMoves() {
        return maxMoves;
    }

    public int getLastTarget() {
        return lastTarget;
    }

    /**
     * A type of 0 makes the tile GAME_FIRST and shows firstImage. Any other type makes it
     * GAME_NORMAL, which keeps the current image.
     */
    public void setup(int type, int maxMoves) {
        this.maxMoves = maxMoves;
        this.type = type;
        setVisible(true);
        if (type == 0) setState(TileState.GAME_FIRST);
        else setState(TileState.GAME_NORMAL);
    }

    /**
     * Only GAME_FIRST swaps the image. Every other state leaves currentImage as it was.
     */
    public void setState(TileState state) {
        this.state = state;
        switch (state) {
            case GAME_FIRST:
                currentImage = firstImage;
                break;
        }
    }

    /**
     * cancelAnimations finishes any running pipe, which sets currentImage to idleImage. So
     * normalImage must be assigned after that call. Pending flags and state are left unchanged.
     */
    public void restart() {
        busy = false;
        cancelAnimations();
        clearMoveFlags();
        currentImage = normalImage;
        this.moveCount = 0;
        this.lastTarget = 0;
        setInteractive(false);
    }

    /**
     * Asking for interaction on a BACKGROUND tile leaves its touchable setting as it was, which is
     * disabled from construction.
     */
    public void setInteractive(boolean interactive) {
        if (interactive) {
            if (state != TileState.BACKGROUND) setTouchable(Touchable.enabled);
        } else setTouchable(Touchable.disabled);
    }

    /**
     * busy is set even for GAME_FIRST, whose count is never changed. Example: targets 3, 3, 5 give
     * moveCount 2 and lastTarget 5.
     */
    public void registerMove(int target) {
        busy = true;
        if (state == TileState.GAME_FIRST) return;
        if (target != lastTarget) {
            moveCount++;
            lastTarget = target;
        }
    }

    /**
     * Example with maxMoves 2: a moveCount of 0 or 1 gives true, and 2 gives false. A maxMoves of
     * 0 or less always gives false.
     */
    public boolean hasRemainingMoves() {
        return maxMoves > 0 && (moveCount == 0 || moveCount != maxMoves);
    }

    /**
     * Reapplies the palette colours to every sprite. This also replaces the colours left on
     * pipeImage and glowImage by the last ColorAction frame.
     */
    public void initImages() {
        idleImage.setColor(ColorPalette.getMainColor());
        pipeImage.setColor(ColorPalette.getMainColor());
        glowImage.setColor(ColorPalette.getNeutralColor());
        firstImage.setColor(ColorPalette.getMainColor());
        normalImage.setColor(ColorPalette.getBaseColor());
        shadowImage.setColor(ColorPalette.getLightColor());
        horizontalHintImage.setColor(ColorPalette.getLightColor());
        verticalHintImage.setColor(ColorPalette.getLightColor());
        horizontalArmImage.setColor(ColorPalette.getMainColor());
        verticalArmImage.setColor(ColorPalette.getMainColor());
    }

    /**
     * Clears busy and the pending hints only. Moved arms, move counts and currentImage are kept.
     */
    public void resetTile() {
        initImages();
        busy = false;
        this.setPending(false, false, false, false);
    }

    /**
     * Each finish method sets currentImage to idleImage and nulls both effects.
     */
    public void cancelAnimations() {
        if (movingLeft) finishLeft();
        if (movingRight) finishRight();
        if (movingUp) finishUp();
        if (movingDown) finishDown();
    }

    /**
     * Direction is found by comparing with this tile's column and row, with a higher row counting
     * as up. A diagonal or unchanged target sets no flags, but the effects are still created. The
     * pipe starts at zero length along the move and at currentImage's full thickness across it.
     */
    public void startMove(int newColumn, int newRow) {

        if (newColumn < column && newRow == row) {
            movedLeft = true;
            movingLeft = true;
            pipeImage.setSize(0, currentImage.getHeight());
        } else if (newColumn > column && newRow == row) {
            movedRight = true;
            movingRight = true;
            pipeImage.setSize(0, currentImage.getHeight());
        } else if (newColumn == column && newRow > row) {
            movedUp = true;
            movingUp = true;
            pipeImage.setSize(currentImage.getWidth(), 0);
        } else if (newColumn == column && newRow < row) {
            movedDown = true;
            movingDown = true;
            pipeImage.setSize(currentImage.getWidth(), 0);
        }

        leftEffect = new ColorAction();
        // ColorAction writes its progress into the Color it is given. A fresh copy keeps the
        // palette's dark colour, and in the next effect its base colour, from being changed.
        leftEffect.setColor(new Color(ColorPalette.getDarkColor().r, ColorPalette.getDarkColor().g, ColorPalette.getDarkColor().b, ColorPalette.getDarkColor().a));
        leftEffect.setDuration(0.2f);
        leftEffect.setEndColor(ColorPalette.getMainColor());
        leftEffect.setInterpolation(Interpolation.fade);

        rightEffect = new ColorAction();
        rightEffect.setColor(new Color(ColorPalette.getBaseColor().r, ColorPalette.getBaseColor().g, ColorPalette.getBaseColor().b, ColorPalette.getBaseColor().a));
        rightEffect.setDuration(0.2f);
        rightEffect.setEndColor(ColorPalette.getNeutralColor());
        rightEffect.setInterpolation(Interpolation.fade);


    }

    @Override
    public void act(final float delta) {
        if (movingLeft || movingRight) {
            if (pipeImage.getWidth() < currentImage.getWidth())
                pipeImage.setSize(pipeImage.getWidth() + (speed * delta * pipeImage.getHeight()), pipeImage.getHeight());
            // The length check runs after growth, so the frame that reaches full length also
            // finishes the move. A pipe that overshoots is reset to 0×0 by the finish method
            // rather than clamped.
            if (pipeImage.getWidth() >= currentImage.getWidth()) {
                if (movingLeft) finishLeft();
                if (movingRight) finishRight();
            }
        } else if (movingDown || movingUp) {
            if (pipeImage.getHeight() < currentImage.getHeight())
                pipeImage.setSize(pipeImage.getWidth(), pipeImage.getHeight() + (speed * delta * pipeImage.getWidth()));
            if (pipeImage.getHeight() >= currentImage.getHeight()) {
                if (movingDown) finishDown();
                if (movingUp) finishUp();
            }
        }

        // The effect colours are copied onto the sprites each frame. Once a finish method nulls
        // the effects, the last colours stay until initImages runs.
        if (leftEffect != null) {
            leftEffect.act(delta);
            pipeImage.setColor(leftEffect.getColor());
        }
        if (rightEffect != null) {
            rightEffect.act(delta);
            glowImage.setColor(rightEffect.getColor());
        }
        super.act(delta);
    }

    /**
     * Needs both effects to be non-null, which startMove guarantees. The four finish methods
     * differ only in which moving flag they clear. pipeImage ends at 0×0 and currentImage becomes
     * idleImage.
     */
    private void finishLeft() {
        pipeImage.setSize(currentImage.getHeight(), currentImage.getHeight());
        movingLeft = false;
        currentImage = idleImage;
        pipeImage.setSize(0, 0);
        leftEffect.reset();
        rightEffect.reset();
        leftEffect = null;
        rightEffect = null;
    }


    private void finishRight() {
        pipeImage.setSize(currentImage.getHeight(), currentImage.getHeight());
        movingRight = false;
        currentImage = idleImage;
        pipeImage.setSize(0, 0);
        leftEffect.reset();
        rightEffect.reset();
        leftEffect = null;
        rightEffect = null;

    }

    private void finishDown() {
        pipeImage.setSize(currentImage.getHeight(), currentImage.getHeight());
        movingDown = false;
        currentImage = idleImage;
        pipeImage.setSize(0, 0);
        leftEffect.reset();
        rightEffect.reset();
        leftEffect = null;
        rightEffect = null;

    }

    private void finishUp() {
        pipeImage.setSize(currentImage.getHeight(), currentImage.getHeight());
        movingUp = false;
        currentImage = idleImage;
        pipeImage.setSize(0, 0);
        leftEffect.reset();
        rightEffect.reset();
        leftEffect = null;
        rightEffect = null;

    }

    /**
     * Only restart and the constructor call this, so arms from earlier moves build up until then.
     */
    private void clearMoveFlags() {
        movedLeft = false;
        movedRight = false;
        movedUp = false;
        movedDown = false;
    }

    /**
     * A GAME_FIRST tile never shows pending hints, because it returns before storing the flags.
     */
    public void setPending(boolean left, boolean right, boolean down, boolean up) {
        if (state == TileState.GAME_FIRST) return;
        this.pendingLeft = left;
        this.pendingRight = right;
        this.pendingDown = down;
        this.pendingUp = up;
    }
}
