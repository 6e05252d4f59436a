/*
 * Fills in the inherited tile set fields for a wall-type tile on layer two, one above the plain
 * wall.
 */
package rpc.map.tileSets.terrain;

import rpc.map.tileSets.TileSetBase;

public class UnbreakableWall extends TileSetBase {
	public UnbreakableWall() {
		name       = "Unbreakable Wall";
		fileName   = "unbreakableWall";
		systemName = TileSet.UNBREAKABLE_WALL;
		type       = TileType.WALL;
		layer      = 2;
	}
}
