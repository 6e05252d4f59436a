/*
 * Fills in the inherited tile set fields for a floor-type tile drawn on layer zero.
 */
package rpc.map.tileSets.terrain;

import rpc.map.tileSets.TileSetBase;

public class Floor extends TileSetBase {
	public Floor() {
		name       = "Floor";
		fileName   = "floor";
		systemName = TileSet.FLOOR;
		type       = TileType.FLOOR;
		layer      = 0;
	}
}
