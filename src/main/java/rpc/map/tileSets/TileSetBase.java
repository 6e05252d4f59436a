package rpc.map.tileSets;

/**
 * Subclasses fill these fields in their constructors, and this class only reads them back. A field
 * a subclass leaves unset keeps its Java default: false, zero or null.
 */
public class TileSetBase {
	
	public enum TileSet  {
		HIGH_WALL,
		WALL,
		FLOOR,
		UNBREAKABLE_WALL,
		HIGH_UNBREAKABLE_WALL,
	}
	
	public enum TileType {
		FLOOR,
		WALL,
	}
	
	/* Name of the Tile Set */
	protected String name;
	
	/* Filename of the image */
	protected String fileName;
	
	/* System name of the tile set */
	protected TileSet systemName;
	
	/* Type of tile set */
	protected TileType type;
	
	/* Layer that the tile set appears on */
	protected byte layer;
	
	/* Does this tile have a collision box? */
	protected boolean hasCollision;
	
	/* Does this tile set have any particle effects associated with it? */
	protected boolean hasParticles;
	
	public String getName() {
		return name;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public TileSet getSystemName() {
		return systemName;
	}
	
	public byte getLayer() {
		return layer;
	}
	
	public boolean hasCollision() {
		return hasCollision;
	}
	
	public boolean hasParticles() {
		return hasParticles;
	}
}
