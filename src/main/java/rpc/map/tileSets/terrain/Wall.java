/*
 * Fills in the inherited tile set fields for a wall-type tile drawn on layer one.
 */
package rpc.map.tileSets.terrain;

import rpc.map.tileSets.TileSetBase;

public class Wall extends TileSetBase {
	public Wall() {
		name       = "Wall";
		fileName   = "wall";
		systemName = TileSet.WALL;
		type       = TileType.WALL;
		layer      = 1;
	}
}
