/*
 * Keeps a cache of OrderedPair instances for every cell of a 512x512 grid, keyed by x + y * 512,
 * so a lookup returns the same shared object for the same coordinates. The first call to
 * getOrderedPair fills the whole grid.
 */
package rpc.utilities;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrderedPair {
	
	private static final int MAP_SIZE = 512;
	
	private static TIntObjectHashMap<OrderedPair> orderedPairMap;
	/**
	 * False until the first getOrderedPair call builds all 262,144 pairs.
	 */
	private static boolean init;

	private int x;
	private int y;
	
	static {
		orderedPairMap = new TIntObjectHashMap<OrderedPair>();
	}
	
	public OrderedPair(int x, int y) {
		this.x = x;
		this.y = y;
	}
		
	private static void initOrderedPairs() {
		for (int x = 0; x < MAP_SIZE; x++) {
			for (int y = 0; y < MAP_SIZE; y++) {
				// Example: (3, 2) gets key 3 + 2 * 512 = 1027.
				orderedPairMap.put((x + (y * MAP_SIZE)), new OrderedPair(x, y));
			}
		}
	}
	
	/**
	 * Returns the cached instance for in-range coordinates, so a setX or setY on the result
	 * changes what every later lookup of that key returns.
	 */
	public static OrderedPair getOrderedPair(int x, int y) {
		if (!init) {
			initOrderedPairs();
			init = true;
		}
		
		// Off the grid there is no pair; the key alone would wrap to the other side.
		if (Utilities.isOutOfBounds(MAP_SIZE, MAP_SIZE, x, y)) return null;
		return orderedPairMap.get((x + (y * MAP_SIZE)));
	}
	
	/**
	 * Sorts the given list in place by truncated Euclidean distance from (tileX, tileY), nearest
	 * first, and returns that same list; for example, from (0,0) the pair (3,4) has distance 5 and
	 * sorts after (1,1), which has distance 1.
	 */
	public static ArrayList<OrderedPair> sortPairsDistance(final int tileX, final int tileY, ArrayList<OrderedPair> list) {
		
		Collections.sort(list, new Comparator<OrderedPair>() {
	    	public int compare(OrderedPair m1, OrderedPair m2) {		    		
				int dx1 = m1.getX() - tileX;
				int dy1 = m1.getY() - tileY;
				
				// Truncating to int makes nearby distances compare equal, e.g. 1.4 and 1.9 both
				// become 1.
				int hValue1 = (int) Math.sqrt((dx1 * dx1) + (dy1 * dy1));
				
				int dx2 = m2.getX() - tileX;
				int dy2 = m2.getY() - tileY;
				
				int hValue2 = (int) Math.sqrt((dx2 * dx2) + (dy2 * dy2));
				
				if (m1 == m2)  return 0;
				
				return hValue1 - hValue2;
		    }
		});
		
		return list;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public void setY(int y) {
		this.y = y;
	}

}
