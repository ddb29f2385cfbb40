/*
 * Builds and tracks one puzzle grid. loadLevel reads JSON text from an internal file, and
 * parseLevel turns it into a width by height array of FillTile objects centered on the virtual
 * screen, giving each cell listed under L its order. The order-0 cell becomes both the start and
 * the current position. selectCell, rewindTo, reset and replayCell move the current position and
 * moveCount, then recompute which tiles are interactive, with markNeighbors enabling the four
 * orthogonal neighbors. The level is finished when moveCount reaches lastOrder, while useHint and
 * getPathPoints scan tiles by type to follow the ordered path.
 */
package com.elbevio.fill.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.board.FillTile;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.palette.ColorPalette;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.elbevio.fill.board.FillTile.TileState.BACKGROUND;
import com.badlogic.gdx.Gdx;

public class Level {
    /**
     * Number of columns the virtual width is divided into to size cells; it is public and mutable,
     * so a change affects every Level constructed afterwards.
     */
    public static int GRID_SIZE = 7;
    /**
     * Number of extra path steps each useHint call reveals.
     */
    public static int HINT_STEP = 4;

    public int width;
    public int height;
    /**
     * Square cell side in virtual units, set in the constructor and possibly shrunk in parseLevel.
     */
    int cellSize;
    int currentX;
    int currentY;

    /**
     * Moves made so far; it is compared with lastOrder in isFinished and passed to tiles through
     * registerMove.
     */
    int moveCount;

    /**
     * Highest path order in the level, one less than the number of L points.
     */
    int lastOrder;
    public int startX;
    public int startY;

    private int levelId;
    private int packId;

    private FillTile[][] cells;
    private boolean completed;
    private String levelData;
    /**
     * -1 means not yet computed; parseLevel fills both once and keeps them for later parses of
     * this object.
     */
    float cellScaleX = -1;
    float cellScaleY = -1;
    /**
     * Never written after initialisation in this class, so getMultiplier returns 1.
     */
    private int multiplier = 1;

    /**
     * Exclusive upper bound on the tile types useHint marks as pending; 0 means no hint has been
     * used since construction or the last reset.
     */
    int hintLength;

    private int bundleId;

    public Level(int packId, int levelId, int bundleId) {
        this.levelId = levelId;
        this.bundleId = bundleId;
        this.packId = packId;
        // Example: a virtual width of 700 and GRID_SIZE 7 give 100, with any fraction truncated.
        cellSize = (int) (BaseScreen.virtualWidth / GRID_SIZE);

        currentX = 0;
        currentY = 0;
        moveCount = 0;
        hintLength = 0;
    }

    public void loadLevel(FillinGame game) {
        levelData = readLevelFile();
        parseLevel(game, levelData);
    }

    public void parseLevel(FillinGame game, String data) {
        // A new palette is picked on every parse, before any JSON is read.
        ColorPalette.chooseNext();
        levelData = data;
        try {
            JSONObject infoJson = new JSONObject(data);

            width = infoJson.getInt("w");
            height = infoJson.getInt("h");

            if (height == 9) {
                // The compound assignment truncates back to int, so 100 becomes 93 and 77 becomes
                // 71.
                cellSize *= 0.93f;
            }

            if (cellScaleX == -1) {
                cellScaleY = (game.gameLoop.verticalLineRegion.getWidth() * cellSize) / game.gameLoop.cellRegion.getWidth();
                cellScaleX = (game.gameLoop.horizontalLineRegion.getHeight() * cellSize) / game.gameLoop.cellRegion.getWidth();
            }

            cells = new FillTile[width][height];

            // Centers the grid: with a virtual width of 700, cellSize 100 and width 5, the left
            // edge is 350 − 250 = 100.
            int levelOffsetX = (int) (BaseScreen.virtualWidth / 2f - cellSize * width / 2);
            int levelOffsetY = (int) (BaseScreen.virtualHeight / 2f - cellSize * height / 2);

            if (height == 9 || height == 8) {
                // Grids 8 or 9 high move down a quarter cell, which is 25 units at size 100.
                levelOffsetY -= cellSize / 4;
            }

            if (game.getScreen().getScreenType() != BaseScreen.ScreenId.TUTORIAL_SCREEN) {
                // Outside the tutorial, the grid also drops by half the top panel height.
                levelOffsetY = (int) (levelOffsetY - game.gameLoop.topPanelRegion.getHeight() / 2f);
            }

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Every cell starts as a BACKGROUND tile at its pixel position; only the cells
                    // listed in L are set up afterwards.
                    cells[x][y] = new FillTile(BACKGROUND, 0, x, y, x * cellSize + levelOffsetX, y * cellSize + levelOffsetY, cellSize, cellScaleX, cellScaleY, -1, game.gameLoop.cellRegion, game.gameLoop.cellFillRegion, game.gameLoop.cellStartRegion, game.gameLoop.pathRegion, game.gameLoop.pathEndRegion, game.gameLoop.markRegion, game.gameLoop.hintRegion, game.gameLoop.glowRegion, game.gameLoop.verticalLineRegion, game.gameLoop.horizontalLineRegion);
                }
            }
            JSONArray points = infoJson.getJSONArray("L");
            lastOrder = points.length() - 1;
            for (int i = 0; i < points.length(); i++) {
                JSONObject pointJson = points.getJSONObject(i);
                int x = pointJson.getInt("x");
                int y = pointJson.getInt("y");

                // Only the first point is set up with 0 as its second argument; every later point
                // gets 1.
                if (i > 0) {
                    cells[x][y].setup(i, 1);
                } else {
                    cells[x][y].setup(i, 0);
                }

                // The order-0 cell becomes both the start used by reset and the current position.
                if (i == 0) {
                    currentX = x;
                    currentY = y;
                    moveCount = 0;

                    startX = x;
                    startY = y;
                }
            }
        } catch (Exception ex) {
            // Any JSON or tile error is printed and swallowed, so fields set before the failure
            // keep their values and the grid may be partly built.
            ex.printStackTrace();
        }
    }

    public int getLevelId() {
        return levelId;
    }

    public int getBundleId() {
        return bundleId;
    }

    public int getPackId() {
        return packId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }


    public int getMultiplier() {
        return multiplier;
    }

    public FillTile[][] getCells() {
        return cells;
    }

    private String readLevelFile() {
        String data;
        try {

            // The path is lvls/lp<pack>/lvl<level>, so pack 2, level 15 reads lvls/lp2/lvl15.
            data = Gdx.files.internal("lvls/lp" + packId + "/lvl" + levelId).readString("utf-8");
        } catch (Exception ex) {
            // Any read failure loads pack 0, level 0 instead; an exception from this second read
            // propagates to the caller.
            data = Gdx.files.internal("lvls/lp0/lvl0").readString("utf-8");
        }

        return data;
    }


    public void selectCell(int x, int y, boolean restoring) {
        currentX = x;
        currentY = y;
        // When restoring, a position is replayed without counting a new move.
        if (!restoring)
            moveCount++;

        cells[currentX][currentY].registerMove(moveCount);

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].setInteractive(true);
                // A tile stays interactive only if it has a nonzero last target or is the
                // GAME_FIRST tile; markNeighbors then enables eligible neighbors on top of this.
                if (cells[i][j].getLastTarget() == 0 &&
                        cells[i][j].getState() != FillTile.TileState.GAME_FIRST) {
                    cells[i][j].setInteractive(false);
                } else
                    cells[i][j].setInteractive(true);
            }
        }
        markNeighbors();
    }

    public void rewindTo(int x, int y) {
        currentX = x;
        currentY = y;
        // The move count drops back to the order at which this tile was last reached, for example
        // 3.
        moveCount = cells[currentX][currentY].getLastTarget();

        cells[currentX][currentY].registerMove(moveCount);
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                // Tiles reached later than that, such as those with a last target of 4 or more,
                // are restarted.
                if (cells[i][j].getLastTarget() > moveCount)
                    cells[i][j].restart();
            }
        }
        markNeighbors();
    }

    public boolean isFinished() {
        // With 10 points lastOrder is 9, so nine moves finish the level.
        return lastOrder == moveCount;
    }

    public int getCellSize() {
        return cellSize;
    }

    public void replayCell() {
        selectCell(currentX, currentY, true);
        // registerMove inside selectCell sees the current moveCount before it is cleared here.
        moveCount = 0;
    }

    public void reset() {
        ColorPalette.chooseNext();

        moveCount = 0;
        hintLength = 0;
        currentX = startX;
        currentY = startY;
        // The start tile is registered with 0 before the tiles are reset.
        cells[currentX][currentY].registerMove(moveCount);
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].resetTile();
            }
        }

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                // After resetTile, any tile still reporting a last target above 0 is restarted and
                // disabled.
                if (cells[i][j].getLastTarget() > moveCount) {
                    cells[i][j].restart();
                    cells[i][j].setInteractive(false);
                }
            }
        }
        markNeighbors();
    }

    private void markNeighbors() {
        // Each of the four blocks checks one orthogonal neighbor and enables it only when it is in
        // bounds, not BACKGROUND, and either unvisited or below its maximum moves; this method
        // never disables a tile.
        if (currentX >= 0 && currentX < width && (currentY - 1) >= 0 && (currentY - 1) < height) {
            if (cells[currentX][currentY - 1].getState() != BACKGROUND) {
                if (cells[currentX][currentY - 1].getMoveCount() == 0
                        || cells[currentX][currentY - 1].getMoveCount() < cells[currentX][currentY - 1].getMaxMoves())
                    cells[currentX][currentY - 1].setInteractive(true);
            }
        }
        if ((currentX - 1) >= 0 && (currentX - 1) < width && currentY >= 0 && currentY < height) {
            if (cells[currentX - 1][currentY].getState() != BACKGROUND) {
                if (cells[currentX - 1][currentY].getMoveCount() == 0
                        || cells[currentX - 1][currentY].getMoveCount() < cells[currentX - 1][currentY].getMaxMoves())
                    cells[currentX - 1][currentY].setInteractive(true);
            }
        }
        if ((currentX + 1) >= 0 && (currentX + 1) < width && currentY >= 0 && currentY < height) {
            if (cells[currentX + 1][currentY].getState() != BACKGROUND) {
                if (cells[currentX + 1][currentY].getMoveCount() == 0
                        || cells[currentX + 1][currentY].getMoveCount() < cells[currentX + 1][currentY].getMaxMoves())
                    cells[currentX + 1][currentY].setInteractive(true);
            }
        }
        if (currentX >= 0 && currentX < width && (currentY + 1) >= 0 && (currentY + 1) < height) {
            if (cells[currentX][currentY + 1].getState() != BACKGROUND) {
                if (cells[currentX][currentY + 1].getMoveCount() == 0
                        || cells[currentX][currentY + 1].getMoveCount() < cells[currentX][currentY + 1].getMaxMoves())
                    cells[currentX][currentY + 1].setInteractive(true);
            }
        }
    }


    public int getMoveCount() {
        return moveCount;
    }


    public void tapCell(int x, int y) {
        // Running animations on every tile are cancelled before the tap is handled.
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].cancelAnimations();
            }
        }
        // Only an unvisited tile that is not GAME_FIRST starts a move, drawn from the current
        // position.
        if (cells[x][y].getState() != FillTile.TileState.GAME_FIRST)
            if (cells[x][y].getMoveCount() == 0) {
                cells[x][y].startMove(currentX, currentY);
            }
    }

    /**
     * Each call advances hintLength: the first call goes 0 → 1 + HINT_STEP = 5, and later calls
     * add 4 (9, 13, …). Pass one scans cells in type order. It stops at the first cell whose type
     * differs from its last target, rewinds to the cell before it, and raises hintLength to that
     * type plus HINT_STEP. Pass two marks every cell with type below hintLength as pending.
     */
    public void useHint() {
        // startValue stays 0 when no mismatch is found, so hintLength keeps its stepped value.
        int startI = -1, startJ = -1, startValue = 0;
        boolean matching = true;

        if (hintLength == 0)
            hintLength++;

        hintLength += HINT_STEP;

        // The type bound is the cell count, so a 5-wide, 9-high grid checks types 0 to 44.
        for (int k = 0; k < cells.length * cells[0].length; k++) {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    // After the first mismatch, matching stays false, so startI and startJ hold
                    // the last matching cell in type order.
                    if (cells[i][j].getType() == k && matching) {

                        if (cells[i][j].getType() == cells[i][j].getLastTarget()) {
                            startI = i;
                            startJ = j;
                        } else {
                            startValue = cells[i][j].getType() + HINT_STEP;
                            matching = false;
                        }
                    }
                }
            }
        }

        // The rewind happens only when at least one matching cell was found.
        if (startJ >= 0 && startI >= 0)
            rewindTo(startI, startJ);// go back to the last cell whose order matches its move

        // Example: after the first call hintLength is 5; if the first mismatch has type 7,
        // startValue is 11, so types 0 to 10 become pending.
        if (startValue > hintLength)
            hintLength = startValue;

        int px = -1, py = -1;
        for (int k = 0; k < hintLength; k++) {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cells[i][j].getType() == k) {

                        boolean left = false;
                        boolean right = false;
                        boolean bottom = false;
                        boolean top = false;

                        // Each direction flag compares the tile with the previous path tile, so
                        // the first tile keeps all four false.
                        if (px >= 0 && py >= 0) {
                            // Example: a previous tile (2,3) and a current tile (1,3) give px > i,
                            // so left is set; an x change is checked before a y change.
                            if (px > i) {
                                left = true;
                                right = false;
                                bottom = false;
                                top = false;
                            } else if (px < i) {
                                left = false;
                                right = true;
                                bottom = false;
                                top = false;
                            } else if (py > j) {
                                left = false;
                                right = false;
                                bottom = true;
                                top = false;
                            } else if (py < j) {
                                left = false;
                                right = false;
                                bottom = false;
                                top = true;
                            }
                        }

                        // The arguments go in the order right, left, top, bottom.
                        cells[i][j].setPending(right, left, top, bottom);

                        px = i;
                        py = j;
                    }
                }
            }
        }
    }

    public Vector2[] getPathPoints() {
        // One entry per order from 0 to lastOrder; an order with no matching tile stays null.
        Vector2[] res = new Vector2[lastOrder + 1];

        for (int k = 0; k < lastOrder + 1; k++) {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cells[i][j].getType() == k) {
                        res[k] = new Vector2(cells[i][j].getX(Align.center), cells[i][j].getY(Align.center));
                    }
                }
            }
        }
        return res;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getCurrentY() {
        return currentY;
    }

    public FillTile getCell(int x, int y) {
        // Null columns or tiles give null, but an index outside the array still throws
        // ArrayIndexOutOfBoundsException.
        if (cells[x] != null && cells[x][y] != null)
            return cells[x][y];
        else return null;
    }
}
