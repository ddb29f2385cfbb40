package com.elbevio.fill.board;

import com.badlogic.gdx.f.a.a.c_2;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.c.d_2;
import com.badlogic.gdx.f.a.f_2;
import com.badlogic.gdx.f.a.i;
import com.badlogic.gdx.graphics.g2d.l;
import com.elbevio.fill.screens.TutorialScreen2;
import com.elbevio.fill.palette.ColorPalette;
import com.elbevio.fill.palette.GameScreen;

/**
 * The tile's state decides its behaviour: BACKGROUND tiles are never enabled, and GAME_FIRST tiles
 * ignore setPending and do not count moves.
 */
public class FillTile extends b_2 {
    public enum TileState {
        BACKGROUND,
        GAME_FIRST,
        GAME_NORMAL,
        GAME_LEFT, GAME_RIGHT, GAME_TOP, GAME_BOTTOM
    }

    /**
     * The moved flags outlive the animation: they stay set after finish*, and that arm is drawn
     * until clearMoveFlags runs.
     */
    private boolean movedLeft, movedRight, movedDown, movedUp;
    private boolean pendingLeft, pendingRight, pendingDown, pendingUp;

    c_2 leftEffect, rightEffect;


    private GameScreen levelBoard;
    private TutorialScreen2 gameBoard;

    /**
     * Set by registerMove and cleared by restart and resetTile; while it is true the pending arms
     * and the shadow are not drawn.
     */
    private boolean busy = false;
    boolean movingLeft = false;
    boolean movingRight = false;
    boolean movingDown = false;
    boolean movingUp = false;

    /**
     * The pipe's growth per frame is speed × delta × its other dimension. With e() 40 and delta
     * 1/60 it gains 8 × 1/60 × 40 ≈ 5.33, so a currentImage d() of 40 is reached in about 8 frames
     * (1/8 s).
     */
    int speed = 8;

    private TileState state;
    private int maxMoves;
    private int column;
    private int row;

    private int type;

    private l currentImage;
    private l normalImage;
    private l firstImage;
    private l idleImage;
    private l pipeImage;
    private l glowImage;
    private l shadowImage;
    private l leftArmImage;
    private l downArmImage;
    private l rightArmImage;
    private l upArmImage;


    private int moveCount;
    /**
     * Starts at 0, so a first registerMove with target 0 is not counted.
     */
    private int lastTarget;


    /**
     * upArmSize feeds the second argument of upArmImage.a, and downArmSize the first argument of
     * rightArmImage.a. The tile starts disabled and a(false); setup later calls a(true).
     */
    public FillTile(TileState state, int maxMoves, int column, int row, int x, int y, int size,
                    float upArmSize, float downArmSize, int type,
                    l normal, l first, l idle, l pipe, l glow, l leftArmImage, l downArm,
                    l shadow,
                    l rightArm,
                    l upArm

    ) {
        this.state = state;
        this.maxMoves = maxMoves;
        this.column = column;
        this.row = row;
        this.type = type;
        c(size);
        d(size);
        currentImage = normalImage = normal;
        firstImage = first;
        this.idleImage = idle;
        this.pipeImage = pipe;
        this.glowImage = glow;
        this.shadowImage = shadow;
        this.leftArmImage = leftArmImage;
        this.downArmImage = downArm;
        this.rightArmImage = rightArm;
        this.upArmImage = upArm;


        currentImage.a(size, size);
        normalImage.a(size, size);
        firstImage.a(size, size);
        idleImage.a(size, size);
        shadowImage.a(size, size);
        leftArmImage.a(size, size);
        downArmImage.a(size, size);
        upArmImage.a(size, upArmSize);
        rightArmImage.a(downArmSize, size);
        glowImage.a(size, size);
        a(x, y);

        a(new d_2() {
            @Override
            public boolean a(f_2 event, float x, float y, int pointer, int button) {
                if (levelBoard != null) levelBoard.touchTile(getColumn(), getRow(), true);
                else gameBoard.touchTile(getColumn(), getRow(), true);
                return true;
            }

            @Override
            public void a(f_2 event, float x, float y, int pointer) {
                FillTile[][] tiles;
                if (levelBoard != null) tiles = levelBoard.getLevel().getTiles();
                else tiles = gameBoard.getBoard().getTiles();
                // find the tile under the drag point, relative to this tile's position
                x = tiles[getColumn()][getRow()].l() + x;
                y = tiles[getColumn()][getRow()].m() + y;
                boolean finished = false;
                // Bounds are half-open, so a point on an edge shared by two tiles matches only one
                // of them. Only a tile whose i() is true is reported, and if no tile matches
                // nothing is reported. tiles[0].length assumes every column has the same length.
                outerloop:
                for (int i = 0; i < tiles.length; i++) {
                    for (int j = 0; j < tiles[0].length; j++) {
                        if (x >= tiles[i][j].l() && x < tiles[i][j].l() + tiles[i][j].n()) {
                            if (y >= tiles[i][j].m() && y < tiles[i][j].m() + tiles[i][j].o()) {
                                if (tiles[i][j].i()) {
                                    if (levelBoard != null) levelBoard.touchTile(i, j, false);
                                    else gameBoard.touchTile(i, j, false);
                                    finished = true;
                                }
                            }
                        }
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
        initImages();
        a(false);
        clearMoveFlags();
        setPending(false, false, false, false);


    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {

        // Layout runs every frame before drawing, so the extra images follow the tile's current
        // l()/m().
        layoutImages();


        // Only one pending arm is drawn: rightArmImage for left/right and upArmImage for down/up.
        if (!busy) {
            if (pendingLeft || pendingRight) {
                rightArmImage.a(batch);
            } else if (pendingDown || pendingUp) {
                upArmImage.a(batch);
            }
        }

        if (movedLeft || movedRight) {
            leftArmImage.a(batch);
        } else if (movedDown || movedUp) {
            downArmImage.a(batch);
        }
        // Drawn after the arms so it sits above them; shadow, glow and pipe are drawn after it.
        currentImage.a(batch);
        if (!busy) if (pendingLeft || pendingRight || pendingDown || pendingUp)
            shadowImage.a(batch);

        if (movingLeft || movingRight || movingUp || movingDown) glowImage.a(batch);
        if (movingLeft || movingRight || movingUp || movingDown) pipeImage.a(batch);
    }

    private void layoutImages() {
        if (pendingLeft) {
            // Horizontal arms are centred on the left or right edge by subtracting half their d().
            rightArmImage.b(l() - rightArmImage.d() / 2f, m());
        } else if (pendingRight) {
            rightArmImage.b(l() + n() - rightArmImage.d() / 2f, m());
        } else if (pendingDown) {
            // Vertical arms are centred n()/2 from the vertical centre, which is the tile edge
            // when n() equals o().
            upArmImage.b(l() + n() / 2f - upArmImage.d() / 2f, (m() - n() / 2f + o() / 2f) - upArmImage.e() / 2f);
        } else if (pendingUp) {
            upArmImage.b(l() + n() / 2f - upArmImage.d() / 2f, (m() + n() / 2f + o() / 2f) - upArmImage.e() / 2f);
        }

        if (pendingLeft || pendingRight || pendingDown || pendingUp) {
            shadowImage.b(l() + n() / 2f - currentImage.d() / 2f, m() + o() / 2f - currentImage.e() / 2f);
        }
        if (movingLeft || movingRight || movingDown || movingUp) {
            glowImage.b(l() + n() / 2f - currentImage.d() / 2f, m() + o() / 2f - currentImage.e() / 2f);
        }
        if (movingLeft) {
            // Left and down pipes are anchored at l() or m(). Right and up pipes are offset by
            // their own size so their far end stays on the tile edge.
            pipeImage.b(l(), m() + o() / 2f - currentImage.e() / 2f);
        } else if (movingRight) {
            pipeImage.b(l() + n() - pipeImage.d(), m() + o() / 2f - currentImage.e() / 2f);
        } else if (movingDown) {
            pipeImage.b(l() + n() / 2f - currentImage.d() / 2f, m());
        } else if (movingUp) {
            pipeImage.b(l() + n() / 2f - currentImage.d() / 2f, (m() + o()) - pipeImage.e());
        }

        if (movedLeft) leftArmImage.b(l() - leftArmImage.d() / 2f, m());
        else if (movedRight) leftArmImage.b(l() + n() - leftArmImage.d() / 2f, m());
        else if (movedDown)
            downArmImage.b(l() + n() / 2f - downArmImage.d() / 2f, (m() - n() / 2f + o() / 2f) - downArmImage.e() / 2f);
        else if (movedUp)
            downArmImage.b(l() + n() / 2f - downArmImage.d() / 2f, (m() + n() / 2f + o() / 2f) - downArmImage.e() / 2f);

        currentImage.b(l() + n() / 2f - currentImage.d() / 2f, m() + o() / 2f - currentImage.e() / 2f);
    }


    //setters
    public void setLevelBoard(GameScreen baseBoard) {
        this.levelBoard = baseBoard;
    }

    public void setGameBoard(TutorialScreen2 baseBoard) {
        this.gameBoard = baseBoard;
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

    public void setup(int type, int maxMoves) {
        this.maxMoves = maxMoves;
        this.type = type;
        a(true);
        // Type 0 marks the first tile; every other type is GAME_NORMAL.
        if (type == 0) setState(TileState.GAME_FIRST);
        else setState(TileState.GAME_NORMAL);
    }

    public void setState(TileState state) {
        this.state = state;
        // Only GAME_FIRST swaps the image. Other states keep currentImage, and only restart puts
        // normalImage back.
        switch (state) {
            case GAME_FIRST:
                currentImage = firstImage;
                break;
        }
    }

    public void restart() {
        busy = false;
        // This must run before currentImage is set, because each finish* sets idleImage, which the
        // next lines replace.
        cancelAnimations();
        clearMoveFlags();
        currentImage = normalImage;
        this.moveCount = 0;
        this.lastTarget = 0;
        setInteractive(false);
    }

    public void setInteractive(boolean interactive) {
        if (interactive) {
            // Enabling is ignored for BACKGROUND tiles; disabling applies in every state.
            if (state != TileState.BACKGROUND) a(i.enabled);
        } else a(i.disabled);
    }

    public void registerMove(int target) {
        // busy is set even for GAME_FIRST, before the early return.
        busy = true;
        if (state == TileState.GAME_FIRST) return;
        // Repeated targets count once: targets 3, 3, 5 give moveCount 2.
        if (target != lastTarget) {
            moveCount++;
            lastTarget = target;
        }
    }

    public boolean hasRemainingMoves() {
        // False whenever maxMoves ≤ 0. With maxMoves 2 it is true at counts 0 and 1 and false at
        // 2.
        return maxMoves > 0 && (moveCount == 0 || moveCount != maxMoves);
    }

    public void initImages() {
        // Colours are read from ColorPalette on every call, so resetTile picks up the current
        // palette.
        idleImage.a(ColorPalette.getMainColor());
        pipeImage.a(ColorPalette.getMainColor());
        glowImage.a(ColorPalette.getNeutralColor());
        firstImage.a(ColorPalette.getMainColor());
        normalImage.a(ColorPalette.getBaseColor());
        shadowImage.a(ColorPalette.getLightColor());
        rightArmImage.a(ColorPalette.getLightColor());
        upArmImage.a(ColorPalette.getLightColor());
        rightArmImage.a(ColorPalette.getLightColor());
        upArmImage.a(ColorPalette.getLightColor());
        leftArmImage.a(ColorPalette.getMainColor());
        downArmImage.a(ColorPalette.getMainColor());
    }

    public void resetTile() {
        initImages();
        busy = false;
        this.setPending(false, false, false, false);
    }

    public void cancelAnimations() {
        // Each finish* nulls both effects, so at most one of these may run per startMove.
        if (movingLeft) finishLeft();
        if (movingRight) finishRight();
        if (movingUp) finishUp();
        if (movingDown) finishDown();
    }

    public void startMove(int newColumn, int newRow) {

        // Exactly one of column or row must change. Row greater means up, and row smaller means
        // down.
        if (newColumn < column && newRow == row) {
            movedLeft = true;
            movingLeft = true;
            pipeImage.a(0, currentImage.e());
        } else if (newColumn > column && newRow == row) {
            movedRight = true;
            movingRight = true;
            pipeImage.a(0, currentImage.e());
        } else if (newColumn == column && newRow > row) {
            movedUp = true;
            movingUp = true;
            pipeImage.a(currentImage.d(), 0);
        } else if (newColumn == column && newRow < row) {
            movedDown = true;
            movingDown = true;
            pipeImage.a(currentImage.d(), 0);
        }

        leftEffect = new c_2();
        // The effect is given a new object built from the components rather than the palette's own
        // colour object.
        leftEffect.a(new com.badlogic.gdx.graphics.b_2(ColorPalette.getDarkColor().I, ColorPalette.getDarkColor().J, ColorPalette.getDarkColor().K, ColorPalette.getDarkColor().L));
        leftEffect.e(0.2f);
        leftEffect.b(ColorPalette.getMainColor());
        leftEffect.a(com.badlogic.gdx.math.d_2.e);

        rightEffect = new c_2();
        rightEffect.a(new com.badlogic.gdx.graphics.b_2(ColorPalette.getBaseColor().I, ColorPalette.getBaseColor().J, ColorPalette.getBaseColor().K, ColorPalette.getBaseColor().L));
        rightEffect.e(0.2f);
        rightEffect.b(ColorPalette.getNeutralColor());
        rightEffect.a(com.badlogic.gdx.math.d_2.e);


    }

    @Override
    public void a(final float delta) {
        // The finish check runs right after growth, so the pipe never grows past currentImage on a
        // later frame.
        if (movingLeft || movingRight) {
            if (pipeImage.d() < currentImage.d())
                pipeImage.a(pipeImage.d() + (speed * delta * pipeImage.e()), pipeImage.e());
            if (pipeImage.d() >= currentImage.d()) {
                if (movingLeft) finishLeft();
                if (movingRight) finishRight();
            }
        } else if (movingDown || movingUp) {
            if (pipeImage.e() < currentImage.e())
                pipeImage.a(pipeImage.d(), pipeImage.e() + (speed * delta * pipeImage.d()));
            if (pipeImage.e() >= currentImage.e()) {
                if (movingDown) finishDown();
                if (movingUp) finishUp();
            }
        }

        // Effects are null whenever no move is running; on the frame a move finishes they are not
        // advanced.
        if (leftEffect != null) {
            leftEffect.a(delta);
            pipeImage.a(leftEffect.e());
        }
        if (rightEffect != null) {
            rightEffect.a(delta);
            glowImage.a(rightEffect.e());
        }
        super.a(delta);
    }

    private void finishLeft() {
        pipeImage.a(currentImage.e(), currentImage.e());
        movingLeft = false;
        currentImage = idleImage;
        pipeImage.a(0, 0);
        // Both effects must exist here; only startMove creates them, so finish* must follow
        // startMove.
        leftEffect.h();
        rightEffect.h();
        leftEffect = null;
        rightEffect = null;
    }


    private void finishRight() {
        pipeImage.a(currentImage.e(), currentImage.e());
        movingRight = false;
        currentImage = idleImage;
        pipeImage.a(0, 0);
        leftEffect.h();
        rightEffect.h();
        leftEffect = null;
        rightEffect = null;

    }

    private void finishDown() {
        pipeImage.a(currentImage.e(), currentImage.e());
        movingDown = false;
        currentImage = idleImage;
        pipeImage.a(0, 0);
        leftEffect.h();
        rightEffect.h();
        leftEffect = null;
        rightEffect = null;

    }

    private void finishUp() {
        pipeImage.a(currentImage.e(), currentImage.e());
        movingUp = false;
        currentImage = idleImage;
        pipeImage.a(0, 0);
        leftEffect.h();
        rightEffect.h();
        leftEffect = null;
        rightEffect = null;

    }

    private void clearMoveFlags() {
        movedLeft = false;
        movedRight = false;
        movedUp = false;
        movedDown = false;
    }

    public void setPending(boolean left, boolean right, boolean down, boolean up) {
        // Calls on a GAME_FIRST tile leave the pending flags as they were.
        if (state == TileState.GAME_FIRST) return;
        this.pendingLeft = left;
        this.pendingRight = right;
        this.pendingDown = down;
        this.pendingUp = up;
    }
}
