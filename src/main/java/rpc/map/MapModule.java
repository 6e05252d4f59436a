/*
 * Keeps a 512 by 512 tile map with 7 layers per cell, plus three byte grids that flag each cell as
 * blocking, invulnerable or light-blocking from whatever its layers hold. initModule creates the
 * tile loader, generator and flag grids; loadPlay then fills the map and derives every flag, and
 * render needs that map before it can draw. The pixel offset mapX/mapY is shared by all drawing:
 * update eases it toward centring the snake's head and applies screen shake, while the corner
 * getters turn it into the visible window. Tile edits through removeTile and addTile refresh the
 * flags for that cell.
 */
package rpc.map;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

import rpc.ModuleBase;
import rpc.map.generator.MapGenerator;
import rpc.map.tileSets.TileSetBase;
import rpc.states.StateBase;
import rpc.system.ScaleControl;
import rpc.utilities.ArrayFillUtil;
import rpc.utilities.Utilities;

public class MapModule extends ModuleBase {

  // ----------
    // Statics
    // ----------

    private static final int MAP_HEIGHT = 512;
    private static final int MAP_WIDTH = 512;
    /**
     * levelColors holds MAP_LAYERS + 3 entries (10), but render only tints with indices 0 to 6.
     */
    private static final int MAP_LAYERS = 7;

    private static final int MAP_TILE_WIDTH = 8;
    private static final int MAP_TILE_HEIGHT = 8;

    /**
     * Whole map size in pixels: 8 * 512 = 4096 on each axis.
     */
    private static final int MAP_FULL_WIDTH = MAP_TILE_WIDTH * MAP_WIDTH;
    private static final int MAP_FULL_HEIGHT = MAP_TILE_HEIGHT * MAP_HEIGHT;

    // ----------
    // Variables
    // ----------

    private MapGenerator generator;
    private MapTilesLoader mtl;
    /**
     * Indexed [x][y][layer]; 0 means an empty layer, and any other value is a tile id used as a
     * key into the loader's tiles.
     */
    private int[][][] mapArray;
    /**
     * Each flag grid holds 1 when any layer of the cell has that property and 0 otherwise.
     */
    private byte[][] blockMap;
    private byte[][] invulnerableMap;
    private byte[][] lightBlockMap;

    /**
     * Screen position of map tile (x, y) is mapX + x * 8; the offset goes negative as the view
     * moves right or down.
     */
    private float mapX = 0;
    private float mapY = 0;

    private boolean screenShaking;
    private boolean screenShakeFlip;
    /**
     * Kept between calls so the second frame of a shake pair can undo the direction chosen in the
     * first.
     */
    private int screenShakeDirection;
    private float screenShakeAmount;

    private Color[] levelColors = new Color[MAP_LAYERS + 3];

    @Override
    public void initModule(StateBase stateBase) throws SlickException {
        super.initModule(stateBase);
        // Null checks let a repeated init keep the existing loader, generator and grids instead of
        // reallocating them.
        if (mtl == null) {
            mtl = new MapTilesLoader();
        }
        if (generator == null) {
            generator = new MapGenerator();
        }
        if (blockMap == null) {
            blockMap = new byte[MAP_WIDTH][MAP_HEIGHT];
        }
        if (invulnerableMap == null) {
            invulnerableMap = new byte[MAP_WIDTH][MAP_HEIGHT];
        }
        if (lightBlockMap == null) {
            lightBlockMap = new byte[MAP_WIDTH][MAP_HEIGHT];
        }
        // Each tint starts with three random channels, then one randomly chosen channel is forced
        // to full intensity.
        for (int i = 0; i < levelColors.length; i++) {
            levelColors[i] = new Color(Utilities.randomFloat(), Utilities.randomFloat(), Utilities.randomFloat());
            switch (Utilities.randomInt(3)) {
                case 0:
                    levelColors[i].r = 1;
                    break;
                case 1:
                    levelColors[i].g = 1;
                    break;
                case 2:
                    levelColors[i].b = 1;
                    break;
            }
        }
        initLoad();
    }

    @Override
    public void resetModule() throws SlickException {
        super.resetModule();
        // Only flags and camera are cleared here; mapArray is left as it is until loadPlay
        // replaces it.
        ArrayFillUtil.fill(blockMap, (byte) 0);
        ArrayFillUtil.fill(invulnerableMap, (byte) 0);
        ArrayFillUtil.fill(lightBlockMap, (byte) 0);
        mapX = 0;
        mapY = 0;
    }

    @Override
    protected void loadPlay() throws SlickException {
        // The generated array replaces the old map, so every cell's flags are rebuilt from it.
        mapArray = generator.generateMap();
        for (int x = 0; x < mapArray.length; x++) {
            for (int y = 0; y < mapArray[x].length; y++) {
                updateTileFlags(x, y);
            }
        }
    }

    public void render() throws SlickException {
        // One extra tile of padding on each side covers tiles only partly on screen; with mapX =
        // -100 the first tile is 100 / 8 = 12, so drawing starts at 11.
        int startX = getMapRenderTileTopLeftX() - 1;
        int startY = getMapRenderTileTopLeftY() - 1;
        int endX = getMapRenderTileBottomRightX() + 1;
        int endY = getMapRenderTileBottomRightY() + 1;

        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                // Padding and the 256 pixel camera margin can put indices outside the grid, so
                // those cells are skipped.
                if (x >= 0 && x <= mapArray.length - 1 && y >= 0 && y <= mapArray[x].length - 1) {
                    for (int l = 0; l < MAP_LAYERS; l++) {
                        if (mapArray[x][y][l] != 0) {
                            // If the loader has a tile at id + 10, that variant is drawn when the
                            // cell below on the same layer is empty or the cell is on the bottom
                            // row; otherwise the plain id is drawn. Checking y first keeps y + 1
                            // inside the array.
                            if (mtl.getTiles().get(mapArray[x][y][l] + 10) != null) {
                                if (y > (mapArray[x].length - 2) || mapArray[x][y + 1][l] == 0) {
                                    mtl.getTiles().get(mapArray[x][y][l] + 10).draw(mapX + (x * MAP_TILE_WIDTH), mapY + (y * MAP_TILE_HEIGHT), levelColors[l]);
                                } else {
                                    mtl.getTiles().get(mapArray[x][y][l]).draw(mapX + (x * MAP_TILE_WIDTH), mapY + (y * MAP_TILE_HEIGHT), levelColors[l]);
                                }
                            } else {
                                mtl.getTiles().get(mapArray[x][y][l]).draw(mapX + (x * MAP_TILE_WIDTH), mapY + (y * MAP_TILE_HEIGHT), levelColors[l]);
                            }
                        }
                    }
                }
            }
        }
    }

    public void update() throws SlickException {
        // Target offset puts the head tile at the screen centre: with width 640 and head at tile
        // 100, headX = 320 - 800 = -480. An axis moves only when more than 8 pixels off, by the
        // full distance / 40, so mapX = 0 with dy = 0 gives a step of 480 / 40 = 12, and steps
        // shrink as the camera closes in.
        int cameraCenterX = ScaleControl.getWidth() / 2;
        int cameraCenterY = ScaleControl.getHeight() / 2;
        int headX = (((snake.getHeadX()) * MAP_TILE_WIDTH) * -1) + cameraCenterX;
        int headY = (((snake.getHeadY()) * MAP_TILE_HEIGHT) * -1) + cameraCenterY;
        double dx = cameraCenterX - (snake.getHeadX() * MAP_TILE_WIDTH) - mapX;
        double dy = cameraCenterY - (snake.getHeadY() * MAP_TILE_HEIGHT) - mapY;
        double hValue = Math.sqrt((dx * dx) + (dy * dy));

        if (mapX - headX > 8) {
            mapX -= hValue / 40d;
        } else if (mapX - headX < -8) {
            mapX += hValue / 40d;
        }

        if (mapY - headY > 8) {
            mapY -= hValue / 40d;
        } else if (mapY - headY < -8) {
            mapY += hValue / 40d;
        }

        miniMap.update();

        if (screenShaking) {
            screenShake();
        }
    }

    public void screenShake() {
        // Jolt size is the current shake amount plus four times the difference of two random
        // floats, drawn anew on each call.
        float amount = screenShakeAmount + ((Utilities.randomFloat() - Utilities.randomFloat()) * 4);

        // Shakes run in pairs of calls: the first picks one of eight directions and moves that
        // way, the second moves the opposite way and then lowers the amount by 0.5, so a full
        // shake of 10 ends after 20 pairs.
        if (screenShakeFlip) {
            screenShakeDirection = Utilities.randomInt(8);
            if (screenShakeDirection == 0) {
                mapX -= amount;
                mapY -= amount;
            } else if (screenShakeDirection == 1) {
                mapX += amount;
                mapY += amount;
            } else if (screenShakeDirection == 2) {
                mapX -= amount;
                mapY += amount;
            } else if (screenShakeDirection == 3) {
                mapX += amount;
                mapY -= amount;
            } else if (screenShakeDirection == 4) {
                mapX -= amount;
            } else if (screenShakeDirection == 5) {
                mapY -= amount;
            } else if (screenShakeDirection == 6) {
                mapX += amount;
            } else if (screenShakeDirection == 7) {
                mapY += amount;
            }
        } else {
            if (screenShakeDirection == 0) {
                mapX += amount;
                mapY += amount;
            } else if (screenShakeDirection == 1) {
                mapX -= amount;
                mapY -= amount;
            } else if (screenShakeDirection == 2) {
                mapX += amount;
                mapY -= amount;
            } else if (screenShakeDirection == 3) {
                mapX -= amount;
                mapY += amount;
            } else if (screenShakeDirection == 4) {
                mapX += amount;
            } else if (screenShakeDirection == 5) {
                mapY += amount;
            } else if (screenShakeDirection == 6) {
                mapX -= amount;
            } else if (screenShakeDirection == 7) {
                mapY -= amount;
            }
            screenShakeAmount -= 0.5f;
        }
        screenShakeFlip = !screenShakeFlip;
        // Once the amount reaches zero it is pinned at 0 and shaking stops until initSreenShake is
        // called again.
        if (screenShakeAmount <= 0) {
            screenShakeAmount = 0;
            screenShaking = false;
        }
    }

    public void initSreenShake(float amount) {
        screenShaking = true;
        // Amounts add up but are capped at 10: 8 + 5 gives 13, clamped to 10; at 10 a call only
        // restarts shaking.
        if (screenShakeAmount < 10) {
            screenShakeAmount += amount;
        }
        if (screenShakeAmount > 10) {
            screenShakeAmount = 10;
        }
    }

    public void removeTile(int tileX, int tileY) throws SlickException {
        for (int l = 0; l < MAP_LAYERS; l++) {
            mapArray[tileX][tileY][l] = 0;
        }
        updateTileFlags(tileX, tileY);
    }

    public void addTile(int tileX, int tileY, TileSetBase.TileSet tileSet) throws SlickException {
        // The tile set's GID is the base id, and a random offset from Utilities.randomInt(10) is
        // added to pick the tile; the set is loaded before its id is stored.
        int tileRange = mtl.getTileSetGID(tileSet);
        mtl.checkAndloadTileset(mtl.getTileSetGID(tileSet));
        int layer = mtl.getTileLayer(tileRange);
        // Only the layer the loader assigns to this range is overwritten; other layers of the cell
        // keep their tiles.
        mapArray[tileX][tileY][layer] = Utilities.randomInt(10) + tileRange;
        updateTileFlags(tileX, tileY);
    }

    private void updateTileFlags(int tileX, int tileY) throws SlickException {
        // Flags are zeroed first so a cell whose blocking tile was removed loses its flag; any
        // single layer can set each flag back to 1.
        blockMap[tileX][tileY] = 0;
        invulnerableMap[tileX][tileY] = 0;
        lightBlockMap[tileX][tileY] = 0;
        for (int l = 0; l < MAP_LAYERS; l++) {
            if (mtl.isTileBlock(mapArray[tileX][tileY][l])) {
                blockMap[tileX][tileY] = 1;
            }
            if (mtl.isTileInvulnerable(mapArray[tileX][tileY][l])) {
                invulnerableMap[tileX][tileY] = 1;
            }
            if (mtl.isTileBlockLight(mapArray[tileX][tileY][l])) {
                lightBlockMap[tileX][tileY] = 1;
            }
        }
    }

    public void eatGrass(int tileX, int tileY) throws SlickException {
        // Only layer 0 is cleared, and the flag grids are not recomputed here.
        mapArray[tileX][tileY][0] = 0;
    }

    /* Getters and setters */
    public int[][][] getMap() {
        // Returns the array itself, so callers writing into it bypass the flag updates done by
        // addTile and removeTile.
        return mapArray;
    }

    public float getMapX() {
        return mapX;
    }

    public float getMapY() {
        return mapY;
    }

    public int getMapHeight() {
        return MAP_HEIGHT;
    }

    public int getMapWidth() {
        return MAP_WIDTH;
    }

    public int getMapLayers() {
        return MAP_LAYERS;
    }

    public int getTileHeight() {
        return MAP_TILE_HEIGHT;
    }

    public int getTileWidth() {
        return MAP_TILE_WIDTH;
    }

    public int getMapFullHeight() {
        return MAP_FULL_HEIGHT;
    }

    public int getMapFullWidth() {
        return MAP_FULL_WIDTH;
    }

    public int getMapRenderTopLeftX() {
        // Negating the offset gives the world pixel at the screen's top-left corner: mapX = -100
        // gives 100. The other corners add the screen width or height.
        return (int) (mapX * -1);
    }

    public int getMapRenderTopLeftY() {
        return (int) (mapY * -1);
    }

    public int getMapRenderTopRightX() {
        return (int) (mapX * -1 + ScaleControl.getWidth());
    }

    public int getMapRenderTopRightY() {
        return (int) (mapY * -1);
    }

    public int getMapRenderBottomLeftX() {
        return (int) (mapX * -1);
    }

    public int getMapRenderBottomLeftY() {
        return (int) (mapY * -1 + ScaleControl.getHeight());
    }

    public int getMapRenderBottomRightX() {
        return (int) (mapX * -1 + ScaleControl.getWidth());
    }

    public int getMapRenderBottomRightY() {
        return (int) (mapY * -1 + ScaleControl.getHeight());
    }

    public int getMapRenderTileTopLeftX() {
        // The cast happens before the integer division, which truncates toward zero: mapX = 20
        // gives -20 / 8 = -2.
        return (int) (mapX * -1) / MAP_TILE_WIDTH;
    }

    public int getMapRenderTileTopLeftY() {
        return (int) (mapY * -1) / MAP_TILE_HEIGHT;
    }

    public int getMapRenderTileTopRightX() {
        return (int) (mapX * -1 + ScaleControl.getWidth()) / MAP_TILE_WIDTH;
    }

    public int getMapRenderTileTopRightY() {
        return (int) (mapY * -1) / MAP_TILE_HEIGHT;
    }

    public int getMapRenderTileBottomLeftX() {
        return (int) (mapX * -1) / MAP_TILE_WIDTH;
    }

    public int getMapRenderTileBottomLeftY() {
        return (int) (mapY * -1 + ScaleControl.getHeight()) / MAP_TILE_HEIGHT;
    }

    public int getMapRenderTileBottomRightX() {
        return (int) (mapX * -1 + ScaleControl.getWidth()) / MAP_TILE_WIDTH;
    }

    public int getMapRenderTileBottomRightY() {
        return (int) (mapY * -1 + ScaleControl.getHeight()) / MAP_TILE_HEIGHT;
    }

    public int getTileId(int tileX, int tileY, int layer) {
        // No bounds check; indices outside 0 to 511 or layers outside 0 to 6 throw
        // ArrayIndexOutOfBoundsException.
        return mapArray[tileX][tileY][layer];
    }

    public byte[][] getBlockMap() {
        // The flag grids are handed out by reference and are updated in place, so callers always
        // see current flags.
        return blockMap;
    }

    public byte[][] getInvulnerableMap() {
        return invulnerableMap;
    }

    public byte[][] getLightBlockMap() {
        return lightBlockMap;
    }

    public void realignMapPosition() {
        // Runs the current offset through the clamp again, using the present screen size.
        setMapPosition(mapX, mapY);
    }

    public void setMapPosition(float x, float y) {
        // The view may show at most 256 pixels beyond any map edge. With width 640 the lowest mapX
        // is -4096 + 640 - 256 = -3712. update and screenShake change the offset without this
        // clamp.
        if (x > 256) {
            mapX = 256;
        } else if (x < -MAP_FULL_WIDTH + ScaleControl.getWidth() - 256) {
            mapX = -MAP_FULL_WIDTH + ScaleControl.getWidth() - 256;
        } else {
            mapX = x;
        }

        if (y > 256) {
            mapY = 256;
        } else if (y < -MAP_FULL_HEIGHT + ScaleControl.getHeight() - 256) {
            mapY = -MAP_FULL_HEIGHT + ScaleControl.getHeight() - 256;
        } else {
            mapY = y;
        }
    }

    public MapTilesLoader getMapTileLoader() {
        return mtl;
    }

    public Color getLevelColor(int i) {
        // Valid indices are 0 to 9; only 0 to 6 match map layers.
        return levelColors[i];
    }
}
