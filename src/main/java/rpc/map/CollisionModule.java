package rpc.map;

import rpc.ModuleBase;
import rpc.utilities.Utilities;

/**
 * Answers collisions per map pixel from the collision tiles the tile loader builds. The codes are
 * the loader's: 0 none, then low, medium and high for north 1-3, east 4-6, south 7-9, west 10-12
 * and all sides 13-15.
 */
public class CollisionModule extends ModuleBase {

	/**
	 * A height ignores codes weaker than it; ANY takes every code.
	 */
	public enum CollisionHeight {
		MEDIUM(1), ANY(0);

		private final int minimumStrength;

		CollisionHeight(int minimumStrength) {
			this.minimumStrength = minimumStrength;
		}
	}

	/**
	 * The code at map pixel (px, py) from the first layer whose tile holds one strong enough. A
	 * pixel off the map collides with nothing.
	 */
	public byte checkParticleCollision(int px, int py, CollisionHeight height) {
		if (px < 0 || py < 0) {
			return getCollisionNone();
		}
		int tileX = px / map.getTileWidth();
		int tileY = py / map.getTileHeight();
		if (Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), tileX, tileY)) {
			return getCollisionNone();
		}
		for (int l = 0; l < map.getMapLayers(); l++) {
			byte[][] tile = map.getMapTileLoader().getCollisionTiles().get(map.getTileId(tileX, tileY, l));
			if (tile != null) {
				byte code = tile[px % map.getTileWidth()][py % map.getTileHeight()];
				// Codes run low, medium, high within each side, so (code - 1) % 3 is the strength.
				if (code != getCollisionNone() && (code - 1) % 3 >= height.minimumStrength) {
					return code;
				}
			}
		}
		return getCollisionNone();
	}

	public byte getCollisionNone() {
		return 0;
	}

	public byte getCollisionNorthLow() {
		return 1;
	}

	public byte getCollisionNorthMedium() {
		return 2;
	}

	public byte getCollisionNorthHigh() {
		return 3;
	}

	public byte getCollisionEastLow() {
		return 4;
	}

	public byte getCollisionEastMedium() {
		return 5;
	}

	public byte getCollisionEastHigh() {
		return 6;
	}

	public byte getCollisionSouthLow() {
		return 7;
	}

	public byte getCollisionSouthMedium() {
		return 8;
	}

	public byte getCollisionSouthHigh() {
		return 9;
	}

	public byte getCollisionWestLow() {
		return 10;
	}

	public byte getCollisionWestMedium() {
		return 11;
	}

	public byte getCollisionWestHigh() {
		return 12;
	}

	public byte getCollisionAllLow() {
		return 13;
	}

	public byte getCollisionAllMedium() {
		return 14;
	}

	public byte getCollisionAllHigh() {
		return 15;
	}
}
