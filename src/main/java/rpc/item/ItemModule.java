/*
 * Owns every item on the map. It keeps a tile-indexed grid for lookup by position, a list for
 * iteration, and the sprite sheet whose rows hold ten variants per item type. initModule loads the
 * sheet and sprites once and sizes the grid to the map. render and update visit only the tiles
 * around the visible area. addItem and removeItem change grid and list together.
 */
package rpc.item;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rpc.ImageLoader;
import rpc.ModuleBase;
import rpc.states.StateBase;
import rpc.utilities.Utilities;

public class ItemModule extends ModuleBase {

	public static enum ItemType {
		APPLE,
		GRASS,
		EXPLODING_BARREL
	}

	private SpriteSheet itemSheet;

	/**
	 * Ten variants per type, one per sheet column: grass from row 0, apples from row 1, barrels
	 * from row 4.
	 */
	private THashMap<ItemType, ArrayList<Image>> itemSprites;

	 private ItemBase[][] items;
	 private ArrayList<ItemBase> itemsList;

	@Override
	public void initModule(StateBase state) throws SlickException {
		super.initModule(state);
		// The null checks mean loading happens only on the first call; later calls keep the
		// existing sheet, grid and sprites. Clearing items is done by resetModule.
		if (itemSheet == null) itemSheet = new SpriteSheet(ImageLoader.getImage("/res/itemSheet.png"), map.getTileWidth(), map.getTileHeight());

		if (items == null){
			items = new ItemBase[map.getMapWidth()][map.getMapHeight()];
			itemsList = new ArrayList<ItemBase>();
		}

		if(itemSprites == null){
			itemSprites = new THashMap<ItemType, ArrayList<Image>>();

			itemSprites.put(ItemType.GRASS, new ArrayList<Image>());
			for (int i = 0; i < 10; i++){
				itemSprites.get(ItemType.GRASS).add(itemSheet.getSprite(i, 0));
			}

			itemSprites.put(ItemType.APPLE, new ArrayList<Image>());
			for (int i = 0; i < 10; i++){
				itemSprites.get(ItemType.APPLE).add(itemSheet.getSprite(i, 1));
			}

			itemSprites.put(ItemType.EXPLODING_BARREL, new ArrayList<Image>());
			for (int i = 0; i < 10; i++){
				itemSprites.get(ItemType.EXPLODING_BARREL).add(itemSheet.getSprite(i, 4));
			}
		}
	}

	@Override
	public void resetModule() throws SlickException {
		super.resetModule();

		// A fresh grid is sized to the current map dimensions, and the same list object is
		// emptied.
		items = new ItemBase[map.getMapWidth()][map.getMapHeight()];
		itemsList.clear();
	}

	public void render(){
		itemSheet.startUse();

			// The range starts one tile before the top-left render tile. Because the end bound is
			// exclusive, it stops at the bottom-right tile; visible tiles 5 to 9 give x from 4 to
			// 9.
			int startX = map.getMapRenderTileTopLeftX() - 1;
			int startY = map.getMapRenderTileTopLeftY() - 1;
			int endX = map.getMapRenderTileBottomRightX() + 1;
			int endY = map.getMapRenderTileBottomRightY() + 1;

				for (int x = startX; x < endX; x++){
					for (int y = startY; y < endY; y++){
						// The bounds check skips indices past the map edge, which the widened
						// range produces at the borders.
						if (x >= 0 && x <= items.length - 1 && y >= 0 && y <= items[x].length - 1 && items [x][y] !=null){
							items[x][y].render();
						}
					}
				}

		itemSheet.endUse();
	}

	public void update() throws SlickException{
		int startX = map.getMapRenderTileTopLeftX() - 1;
		int startY = map.getMapRenderTileTopLeftY() - 1;
		int endX = map.getMapRenderTileBottomRightX() + 1;
		int endY = map.getMapRenderTileBottomRightY() + 1;

			for (int x = startX; x < endX; x++){
				for (int y = startY; y < endY; y++){
					if (x >= 0 && x <= items.length - 1 && y >= 0 && y <= items[x].length - 1 && items [x][y] !=null){
						// An exploding barrel may call removeItem during this loop. The null check
						// skips any cell it has cleared before the loop reaches it.
						items[x][y].update();
					}
				}
			}
	}

	/**
	 * The type chooses which subclass is built at the tile.
	 */
	public void addItem(int x, int y, ItemType t){
		if (t == ItemType.APPLE){
			items[x][y] = new ItemApple(x, y);
		}
		if (t == ItemType.GRASS){
			items[x][y] = new ItemGrass(x, y);
		}
		if (t == ItemType.EXPLODING_BARREL){
			items[x][y] = new ItemExplodingBarrel(x, y);
		}
		itemsList.add(items[x][y]);
	}

	/**
	 * List removal looks up the object through the grid cell, so it has to run before the cell is
	 * cleared.
	 */
	public void removeItem(int x, int y){
		itemsList.remove(items[x][y]);
		items[x][y] = null;
	}

	public ItemBase getItem(int x, int y){
		return items[x][y];
	}

	/**
	 * Each call picks one of the type's ten variants at random, so items of one type can look
	 * different.
	 */
	public Image getSprite(ItemType t){
		return itemSprites.get(t).get(Utilities.randomInt(10));
	}

	public ArrayList<ItemBase> getItems(){
		return itemsList;
	}
}
