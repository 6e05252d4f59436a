/*
 * Builds a random tile grid indexed by x, y and layer by laying down floor, grass, wall, erase,
 * apple and barrel patches, framing the border with unbreakable walls, and then stamping room
 * templates read from images. Each patch grows out from a seed cell in a cost-bounded flood over a
 * grid of reusable PathNode objects, drawn from a priority queue. createPath runs an A*-style
 * search over the same nodes and the map's block map. Both searches share openPathNodes,
 * resettablePathNodes and basePathNode, so one must finish before the other starts. Tiles are
 * written to mapOut, while items go straight to the item module.
 */
package rpc.map.generator;

import java.io.File;
import java.util.ArrayList;
import java.util.PriorityQueue;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.ImageLoader;
import rpc.item.ItemModule;
import rpc.item.ItemModule.ItemType;
import rpc.map.MapModule;
import rpc.map.MapTilesLoader;
import rpc.map.tileSets.TileSetBase.TileSet;
import rpc.states.StateBase;
import rpc.utilities.OrderedPair;
import rpc.utilities.Utilities;

public class MapGenerator {

	// ~~~~~~~~~~~~~
	//     VARS
	// ~~~~~~~~~~~~~

	private static final int BASE_MOVEMENT_COST = 1000;

	private MapModule map = StateBase.getMapModule();
	private ItemModule item = StateBase.getItemModule();

	/**
	 * Frontier ordered by PathNode.compareTo, so poll returns the node with the smallest F.
	 */
	private PriorityQueue<PathNode> openPathNodes = new PriorityQueue<PathNode>();
	/**
	 * Every node touched by the last search. resetOldPathNodes flags them so the next search
	 * resets each one on first touch, instead of clearing the whole grid.
	 */
	private ArrayList<PathNode> resettablePathNodes = new ArrayList<PathNode>();
	
	MapTilesLoader mtl;
	private PathNode basePathNode;
	private int mapWidth;
	private int mapHeight;

	/**
	 * Indexed [x][y][layer], where 0 means nothing on that layer; generateMap replaces it on each
	 * call.
	 */
	private int mapOut[][][];
	/**
	 * One node per cell, indexed [x][y], allocated once for the map size read at construction and
	 * reused by every search.
	 */
	private PathNode pathNodes[][];

	// ~~~~~~~~~~~~~
	//  CONSTRUCTOR
	// ~~~~~~~~~~~~~

	public MapGenerator() throws SlickException {
		mapWidth = map.getMapWidth();
		mapHeight = map.getMapHeight();
		
		pathNodes = new PathNode[mapWidth][mapHeight];
		for (int x = 0; x < pathNodes.length; x++) {
			for (int y = 0; y < pathNodes[x].length; y++) {
				pathNodes[x][y] = new PathNode(x, y);
			}
		}
		
		mtl = map.getMapTileLoader();

	}

	// ~~~~~~~~~~~~~
	//  GENERATION
	// ~~~~~~~~~~~~~

	/**
	 * Generates a random map
	 * @return The generated map
	 * @throws SlickException
	 */
	public int[][][] generateMap() throws SlickException {
		// A fresh grid, so each later step in this method works on top of the ones before it and
		// may overwrite them.
		mapOut = new int[map.getMapWidth()][map.getMapHeight()][map.getMapLayers()];

		//put some larger floor fields down
		for(int i = 0; i < 64; i++) {
			// Floor patches with a 256-step budget and allowOverwrite false, so they fill only
			// cells whose floor layer is still 0.
			createPatch( Utilities.randomInt(map.getMapWidth()), Utilities.randomInt(map.getMapHeight()), 1, 256, 1, false, TileSet.FLOOR );
		}

		//create some grass fields
		for(int i = 0; i < 64; i++) {
			// Item patches pass a null tileSet, so createPatch's overwrite test looks at layer 0;
			// with allowOverwrite true that test is skipped anyway.
			createPatch( Utilities.randomInt(map.getMapWidth()), Utilities.randomInt(map.getMapHeight()), 500 + Utilities.randomInt(50), 16, 3, true, ItemModule.ItemType.GRASS );
		}

		//create some more grass fields
		for(int i = 0; i < 12; i++) {
			createPatch( Utilities.randomInt(map.getMapWidth()), Utilities.randomInt(map.getMapHeight()), 100 + Utilities.randomInt(100), 128, 8, true, ItemModule.ItemType.GRASS );
		}

		//add some blobby walls
		for(int i = 0; i < 512; i++) {
			// The wide random variance of 500 to 5499 per step makes the cost budget run out
			// unevenly, which gives the walls ragged, blobby edges.
			createPatch( Utilities.randomInt(map.getMapWidth()), Utilities.randomInt(map.getMapHeight()), 500+Utilities.randomInt(5000), 32, -1, false, TileSet.WALL );
		}

		//erase some blobby areas
		for(int i = 0; i < 512; i++) {
			// Passing both tileSet and itemType as null selects erase mode, which clears every
			// layer and removes items across the patch. The eight-argument overload is needed
			// because a bare null would match both seven-argument overloads.
			createPatch( Utilities.randomInt(map.getMapWidth()), Utilities.randomInt(map.getMapHeight()), 500+Utilities.randomInt(5000), 16, -1, true, null, null );
		}
		
		//add some apples
		for(int i = 0; i < 2048; i++) {
			// distance 1 gives a budget of 1000, and a neighbour joins only if its step cost stays
			// under that. Each step costs 1000 plus randomInt(1), so in practice only the seed
			// cell gets an apple.
			createPatch( Utilities.randomInt(map.getMapWidth()), Utilities.randomInt(map.getMapHeight()), 1, 1, -1, true, ItemModule.ItemType.APPLE );
		}
		
		//put some exploding barrels down
		for(int i = 0; i < 64; i++) {
			// With sparsity 32, a reached cell gets a barrel only when randomInt(32) returns 0.
			createPatch( Utilities.randomInt(map.getMapWidth()), Utilities.randomInt(map.getMapHeight()), 500 + Utilities.randomInt(50), 16, 32, true, ItemModule.ItemType.EXPLODING_BARREL );
		}

		//add unbreakable walls along the map border
		for(int x = 0; x < map.getMapWidth(); x++) {
			//top and bottom walls
			addTile(x, 0, TileSet.UNBREAKABLE_WALL);
			// The first and last rows get a wall on the unbreakable wall's layer, whatever was
			// there before.
			addTile(x, map.getMapHeight()-1, TileSet.UNBREAKABLE_WALL);

			// Grows a band of unbreakable wall up to about 6 steps in from each edge cell.
			// allowOverwrite is false, so cells that already hold that layer keep their tile.
			createPatch( x, 0, 500+Utilities.randomInt(5000), 6, -1, false, TileSet.UNBREAKABLE_WALL );
			createPatch( x, map.getMapHeight()-1, 500+Utilities.randomInt(5000), 6, -1, false, TileSet.UNBREAKABLE_WALL );
		}
		for(int y = 0; y < map.getMapHeight(); y++) {
			//left and right walls
			addTile(0, y, TileSet.UNBREAKABLE_WALL);
			addTile(map.getMapWidth()-1, y, TileSet.UNBREAKABLE_WALL);

			createPatch( 0, y, 500+Utilities.randomInt(5000), 6, -1, false, TileSet.UNBREAKABLE_WALL );
			createPatch( map.getMapWidth()-1, y, 500+Utilities.randomInt(5000), 6, -1, false, TileSet.UNBREAKABLE_WALL );
		}
		
		//add some rooms
		ArrayList<Image> rooms = new ArrayList<Image>();
		// Loads every regular file in res/rooms as a room image and skips subdirectories. If the
		// folder is missing, listFiles returns null and the loop throws.
		File folder = new File("res/rooms");
		File[] listOfFiles = folder.listFiles(); 

		for (int i = 0; i < listOfFiles.length; i++) 
		{
			if (listOfFiles[i].isFile()) 
			{
				rooms.add(ImageLoader.getImage("res/rooms/"+ listOfFiles[i].getName()) );
			}
		}

 		// Set to 1 for each cell taken by a non-transparent cell of a placed room, so later rooms
 		// avoid those cells.
 		int[][] roomsPlaced = new int[map.getMapWidth()][map.getMapHeight()];


		// Places 16 rooms, each picked at random from the loaded images, so the same image can be
		// used more than once.
		for(int i = 0; i < 16; i++)
		{

			Image room = rooms.get(Utilities.randomInt(rooms.size()));

			// Codes: -1 is transparent, 1 floor, 2 wall, 3 apple, 4 barrel, 5 grass. Any other
			// colour stays 0, so that cell is cleared but nothing is built on it.
			byte[][] rawData = new byte[room.getWidth()][room.getHeight()];
			for(int x = 0; x < room.getWidth(); x++)
			{
				for(int y = 0; y < room.getHeight(); y++)
				{
					Color pixel = room.getColor(x, y);
					// Colours must match exactly through Color.equals; a pixel that is off by one
					// channel level falls through to code 0.
					if( pixel.equals(new Color(255, 0, 255)) )
					{
						//magenta
						rawData[x][y] = -1;
					}
					else if( pixel.equals(new Color(50,50,50)))
					{
						//floor
						rawData[x][y] = 1;
					}
					else if( pixel.equals(new Color(255,255,255)))
					{
						//wall
						rawData[x][y] = 2;
					}
					else if( pixel.equals(new Color(0,255,0)))
					{
						//apple
						rawData[x][y] = 3;
					}
					else if( pixel.equals(new Color(255,0,0)))
					{
						//barrel
						rawData[x][y] = 4;
					}
					else if( pixel.equals(new Color(255,255,0)))
					{
						//grass
						rawData[x][y] = 5;
					}
				}
			}
			
			// Only rawData is used from here on, so the image's cached pixel data can be dropped.
			room.flushPixelData();
			// Picks one of eight orientations. Case 7 keeps the image as drawn, and cases 3 to 6
			// turn it on its side, so their footprint is the image's height wide.
			int orientation = Utilities.randomInt(8);
			byte[][] finalData = (orientation >= 3 && orientation <= 6) ? new byte[room.getHeight()][room.getWidth()] : new byte[room.getWidth()][room.getHeight()];
			// For example, a 10 by 6 image in orientation 4 gives roomWidth 6 and roomHeight 10.
			int roomWidth = finalData.length;
			int roomHeight = finalData[0].length;

			switch(orientation)
			{
				case 0:
					//horizontal flip
					for(int x = 0; x < room.getWidth(); x++)
					{
						// Swaps whole columns, so in a 5-wide room finalData[0] becomes
						// rawData[4]. The column arrays are shared with rawData, which is only
						// read here.
						finalData[x] = rawData[room.getWidth()-1-x];
					}
					break;
					
				case 1:
					//rotate 180 degrees
					for(int x = 0; x < room.getWidth(); x++)
					{
						for(int y = 0; y < room.getHeight(); y++)
						{
							finalData[x][y] = rawData[room.getWidth()-1-x][room.getHeight()-1-y];
						}
					}
					break;
					
				case 2:
					//vertical flip
					for(int x = 0; x < room.getWidth(); x++)
					{
						for(int y = 0; y < room.getHeight(); y++)
						{
							finalData[x][y] = rawData[x][room.getHeight()-1-y];
						}
					}
					break;
					
				case 3:
					//mirror along the diagonal
					for(int x = 0; x < room.getWidth(); x++)
					{
						for(int y = 0; y < room.getHeight(); y++)
						{
							// Cell (x, y) moves to (y, x), so a 10 by 6 source becomes 6 by 10.
							finalData[y][x] = rawData[x][y];
						}
					}
					break;				   

				case 4:
					//rotate 90 degrees
					for(int x = 0; x < room.getWidth(); x++)
					{
						for(int y = 0; y < room.getHeight(); y++)
						{
							// Source cell (x, y) lands at (y, x) after first flipping y; with
							// height 6, cell (2, 0) goes to (5, 2).
							finalData[y][x] = rawData[x][room.getHeight()-1-y];
						}
					}
					break;
					
				case 5:
					//rotate 90 degrees the other way
					for(int x = 0; x < room.getWidth(); x++)
					{
						for(int y = 0; y < room.getHeight(); y++)
						{
							finalData[y][x] = rawData[room.getWidth()-1-x][y];
						}
					}
					break;
				   
				   
				case 6:
					//vertical flip and rotate 90 degrees
					for(int x = 0; x < room.getWidth(); x++)
					{
						for(int y = 0; y < room.getHeight(); y++)
						{
							finalData[y][x] = rawData[room.getWidth()-1-x][room.getHeight()-1-y];
						}
					}
					break;
					
				case 7:
					//unflipped and unrotated
					finalData = rawData;
					break;
			}
			
			// The bound is the map size minus the room size, so for any randomInt result below
			// that bound x+randomX stays inside the map.
			int randomX = Utilities.randomInt(map.getMapWidth()-roomWidth);
			int randomY = Utilities.randomInt(map.getMapHeight()-roomHeight);

			//pick new random positions until the room does not overlap an earlier one
			boolean safeSpot = false;
			// A conflict abandons the scan and retests at a fresh position, with no retry limit.
			// Only non-transparent cells are tested against cells marked by earlier rooms, so
			// transparent margins may overlap.
			findSpot:
			while(!safeSpot)
			{
				for(int x = 0; x < roomWidth; x++)
				{
					for(int y = 0; y < roomHeight; y++)
					{
						if( roomsPlaced[x+randomX][y+randomY] == 1 && finalData[x][y] != -1 )
						{
							randomX = Utilities.randomInt(map.getMapWidth()-roomWidth);
							randomY = Utilities.randomInt(map.getMapHeight()-roomHeight);
							continue findSpot;
						}
					}
				}
				safeSpot = true;
			}
			
			//clear out a spot for the room
			for(int x = 0; x < roomWidth; x++) 
			{
				for(int y = 0; y < roomHeight; y++) 
				{
					if( finalData[x][y] != -1 )
					{
						// Clears every layer and the item at the cell before building, so earlier
						// patches leave nothing behind under the room. Transparent cells keep what
						// the patches put there.
						eraseTile(x+randomX,y+randomY);
						item.removeItem(x+randomX, y+randomY);
						roomsPlaced[x+randomX][y+randomY] = 1;
					}
				}
			}
			
			//now build the room
			for(int x = 0; x < roomWidth; x++) 
			{
				for(int y = 0; y < roomHeight; y++) 
				{
					// Walls are built as unbreakable walls, and items go to the item module
					// instead of mapOut.
					if( finalData[x][y] == 1 )
					{
						//floor
						addTile(x+randomX,y+randomY, TileSet.FLOOR);
					}
					else if( finalData[x][y] == 2 )
					{
						//wall
						addTile(x+randomX,y+randomY, TileSet.UNBREAKABLE_WALL);
					}
					else if( finalData[x][y] == 3 )
					{
						//apple
						item.addItem(x+randomX, y+randomY, ItemModule.ItemType.APPLE);
					}
					else if( finalData[x][y] == 4 )
					{
						//barrel
						item.addItem(x+randomX, y+randomY, ItemModule.ItemType.EXPLODING_BARREL);
					}
					else if( finalData[x][y] == 5 )
					{
						//grass
						item.addItem(x+randomX, y+randomY, ItemModule.ItemType.GRASS);
					}
					
				}
			}
		}

		
		
		
		// The returned grid holds only tiles; apples, barrels and grass were handed to the item
		// module as they were placed.
		return mapOut;
	}



	/**
	 * A*-style search over the eight neighbours of each cell. It returns the cells from goal back
	 * to start, or null if the goal is off the map or no route is found. Each step costs
	 * randomInt(randomVariance) with no base cost. With allowBlocked, a failed first pass is
	 * followed by a second pass that ignores blocked cells.
	 */
	private ArrayList<OrderedPair> createPath(int startX, int startY, int goalX, int goalY, int randomVariance, boolean allowBlocked)
	{
		if( goalX < 0 || goalX > map.getMapWidth()-1 || goalY < 0 || goalY > map.getMapHeight()-1 )
		{
			return null;
		}

		// When start and goal are the same, the result is a one-cell path.
		if(startX == goalX && startY == goalY)
		{
			ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
			returnedPath.add(OrderedPair.getOrderedPair(goalX, goalY));
			return returnedPath;
		}

		boolean running = true;
		boolean searchBlocked = false;
		
		int pathVariance = Utilities.randomInt(100)+1;
		
		while(running)
		{
			// Each pass begins by flagging the previous search's nodes and emptying the frontier.
			resetOldPathNodes();
			openPathNodes.clear();

			basePathNode = pathNodes[startX][startY];
			openPathNodes.add(pathNodes[startX][startY]);

			pathNodes[startX][startY].openNode();
			// Measuring from the goal makes H the truncated straight-line distance to it.
			pathNodes[startX][startY].resetNode(goalX, goalY);

			resettablePathNodes.add(pathNodes[startX][startY]);
			boolean foundPath = false;

			while(!foundPath)
			{
				basePathNode = openPathNodes.poll();
				int thisX = basePathNode.getX();
				int thisY = basePathNode.getY();

				for(int x = -1; x < 2; x++)
				{
					for(int y = -1; y < 2; y++)
					{
						if(x!=0 || y!=0)
						{
							int checkX = thisX + x;
							int checkY = thisY + y;

							// Neighbours are limited to 2 through width-2 and height-2, so the ±1
							// corner checks below stay inside the block map.
							if(checkX > map.getMapWidth()-2 || checkX < 2 || checkY > map.getMapHeight()-2 || checkY < 2)
							{
								continue;
							}

							// Lazy reset: a node left over from an earlier search is cleared when
							// first reached.
							if( pathNodes[checkX][checkY].isResettable() )
							{
								pathNodes[checkX][checkY].resetNode(goalX, goalY);
							}

							if(pathNodes[checkX][checkY].isClosed())
							{
								continue;
							}

							resettablePathNodes.add(pathNodes[checkX][checkY]);

							//skip blocked nodes and diagonal moves that cut a blocked corner
							if( (map.getBlockMap()[checkX][checkY] > 0 && !searchBlocked ) ||
								((checkX > thisX && checkY > thisY) && (map.getBlockMap()[checkX-1][checkY] > 0 || map.getBlockMap()[checkX][checkY-1] > 0)) ||
								((checkX < thisX && checkY < thisY) && (map.getBlockMap()[checkX+1][checkY] > 0 || map.getBlockMap()[checkX][checkY+1] > 0)) ||
								((checkX > thisX && checkY < thisY) && (map.getBlockMap()[checkX-1][checkY] > 0 || map.getBlockMap()[checkX][checkY+1] > 0)) ||
								((checkX < thisX && checkY > thisY) && (map.getBlockMap()[checkX+1][checkY] > 0 || map.getBlockMap()[checkX][checkY-1] > 0))
								)
							{
								continue;
							}

							PathNode checkNode = pathNodes[checkX][checkY];

							int movementCost = Utilities.randomInt(randomVariance);

							if( (checkX > thisX && checkY > thisY) || (checkX < thisX && checkY < thisY) || (checkX > thisX && checkY < thisY) || (checkX < thisX && checkY > thisY) )
							{
								// Diagonal steps cost 1.4 times as much, truncated: a random cost
								// of 7 becomes 7 + 2.8 = 9.8, stored as 9.
								movementCost = (int)(movementCost + (movementCost * 0.4) );
							}

							if(checkNode.isOpen())
							{
								int gValueCheck = basePathNode.getG() + movementCost;
								// Takes the cheaper route into an already-open node and points its
								// parent at the current node.
								if( gValueCheck < checkNode.getG() )
								{
									checkNode.setParent(basePathNode);
									checkNode.setG(gValueCheck);
									checkNode.calcF();
									// Queued again so the queue orders it by its new F.
									openPathNodes.remove(checkNode);
									openPathNodes.add(checkNode);
								}
							}
							else
							{
								checkNode.openNode();
								checkNode.setParent(basePathNode);

								checkNode.setG(basePathNode.getG() + movementCost);
								checkNode.calcF();

								openPathNodes.add(checkNode);

								// The search ends as soon as the goal is first discovered as a
								// neighbour.
								if(checkX == goalX && checkY == goalY)
								{
									//SUCCESS
									return buildPath(checkNode);
								}
							}
						}
					}
				}
				basePathNode.closeNode();
				if(openPathNodes.size() <= 0) break;
			}

			// After the first failed pass, a second pass runs only if allowBlocked is set;
			// otherwise the method gives up and returns null.
			if(allowBlocked && !searchBlocked)
			{
				searchBlocked = true;
			}
			else
			{
				running = false;
			}
		}
		return null;
	}



	/**
	 * Follows parent links from node until it reaches a node with no parent, which is the search's
	 * start node after resetNode. The list therefore runs from node back to the start.
	 */
	public ArrayList<OrderedPair> buildPath(PathNode node)
	{
		ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();

		PathNode nextNode = node;
		OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(), node.getY());
		returnedPath.add(nextPair);

		while(nextNode.getParent() != null)
		{
			nextNode = nextNode.getParent();
			nextPair = OrderedPair.getOrderedPair(nextNode.getX(), nextNode.getY());
			returnedPath.add(nextPair);
		}

		return returnedPath;
	}


	/**
	 * Tile mode: no item is placed.
	 */
	private void createPatch(int startX, int startY, int randomVariance, int distance, int sparsity, boolean allowOverwrite, TileSet tileSet) throws SlickException
	{
		createPatch(startX, startY, randomVariance, distance, sparsity, allowOverwrite, tileSet, null);
	}

	/**
	 * Item mode: the null tileSet leaves the layer at 0 for the overwrite test.
	 */
	private void createPatch(int startX, int startY, int randomVariance, int distance, int sparsity, boolean allowOverwrite, ItemType itemType) throws SlickException
	{
		createPatch(startX, startY, randomVariance, distance, sparsity, allowOverwrite, null, itemType);
	}

	/**
	 * Grows a patch from the seed through a flood bounded by cost. A neighbour joins when its
	 * summed step cost stays below distance times 1000. Each joined cell gets the tile or item,
	 * subject to sparsity and allowOverwrite. With both tileSet and itemType null, the cells are
	 * erased instead.
	 */
	private void createPatch(int startX, int startY, int randomVariance, int distance, int sparsity, boolean allowOverwrite, TileSet tileSet, ItemType itemType) throws SlickException
	{
		if( Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), startX, startY) )
		{
			return;
		}

		resetOldPathNodes();
		openPathNodes.clear();

		basePathNode = pathNodes[startX][startY];
		openPathNodes.add(pathNodes[startX][startY]);

		pathNodes[startX][startY].openNode();
		// calcF is never called in this method, so F stays 0 on every node, and the queue order
		// does not follow distance.
		pathNodes[startX][startY].resetNode(startX, startY);

		resettablePathNodes.add(pathNodes[startX][startY]);


		// For example, distance 32 gives a budget of 32000, about 32 orthogonal steps or about 22
		// diagonal ones.
		int movementCostMax = (distance * BASE_MOVEMENT_COST);

		int layer = 0;

		if(tileSet != null)
		{
			int tileRange = mtl.getTileSetGID(tileSet);
			mtl.checkAndloadTileset( mtl.getTileSetGID(tileSet) );
			layer = mtl.getTileLayer(tileRange);
		}

		//erase
		if(tileSet == null && itemType == null)
		{
			// The seed cell is erased on every layer; its item is not removed here.
			eraseTile(startX, startY);
		}

		//add a tile to the starting map position
		if(tileSet != null)
		{
			if(allowOverwrite || mapOut[startX][startY][layer] == 0)
			{
				addTile(startX, startY, tileSet);
			}
		}
		if(itemType != null)
		{
			// For item patches the layer is 0, so the overwrite test looks at layer 0 of mapOut.
			if(allowOverwrite || mapOut[startX][startY][layer] == 0)
			{
				item.addItem(startX, startY, itemType);
			}
		}


		while( openPathNodes.size() > 0 )
		{
			basePathNode = openPathNodes.poll();
			int thisX = basePathNode.getX();
			int thisY = basePathNode.getY();

			for(int x = -1; x < 2; x++)
			{
				for(int y = -1; y < 2; y++)
				{
					if(x!=0 || y!=0)
					{
						int checkX = thisX + x;
						int checkY = thisY + y;

						// Growth stays within 1 through width-1 and 1 through height-1. Row 0 and
						// column 0 are reached only when they are the seed.
						if(checkX > map.getMapWidth()-1 || checkX < 1 || checkY > map.getMapHeight()-1 || checkY < 1 )
						{
							continue;
						}

						if( pathNodes[checkX][checkY].isResettable() )
						{
							pathNodes[checkX][checkY].resetNode(startX, startY);
						}

						if(pathNodes[checkX][checkY].isClosed())
						{
							continue;
						}

						resettablePathNodes.add(pathNodes[checkX][checkY]);

						PathNode checkNode = pathNodes[checkX][checkY];

						// Every step costs 1000 plus a random part. With variance 16, a step costs
						// 1000 to 1015, and a diagonal step about 1400 to 1421.
						int movementCost = Utilities.randomInt(randomVariance) + BASE_MOVEMENT_COST;

						//adjust diagonal movement
						if( (checkX > thisX && checkY > thisY) || (checkX < thisX && checkY < thisY) || (checkX > thisX && checkY < thisY) || (checkX < thisX && checkY > thisY) )
						{
							movementCost = (int)(movementCost + (movementCost * 0.4) );
						}

						// G is set only on first discovery and is never lowered later. A node over
						// budget is left neither open nor closed, so another neighbour can test it
						// again.
						if(!checkNode.isOpen())
						{
							//add to the frontier, if mcost is valid
							checkNode.setG(basePathNode.getG() + movementCost);

							if(checkNode.getG() < movementCostMax)
							{
								checkNode.openNode();
								openPathNodes.add(checkNode);

								//add tile
								if(sparsity == -1 || Utilities.randomInt(sparsity) == 0 )
								{
									if(tileSet == null && itemType == null)
									{
										eraseTile(checkX, checkY);
										item.removeItem(checkX,checkY);
									}
									else
									{
										if(tileSet != null)
										{
											if(allowOverwrite || mapOut[checkX][checkY][layer] == 0)
											{
												addTile(checkX, checkY, tileSet);
											}
										}
										if(itemType != null)
										{
											if(allowOverwrite || mapOut[checkX][checkY][layer] == 0)
											{
												item.addItem(checkX, checkY, itemType);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Closed nodes are skipped for the rest of this patch.
			basePathNode.closeNode();
		}
	}

	/**
	 * Only flags the nodes; each one is actually reset when a later search first touches it, so
	 * this costs time in proportion to the previous search, not the map.
	 */
	private void resetOldPathNodes()
	{
		for(PathNode p : resettablePathNodes)
		{
			p.flagResettable();
		}
		resettablePathNodes.clear();
	}

	// ~~~~~~~~~~~~~
	//    TILES
	// ~~~~~~~~~~~~~

	/**
	 * Erase a tile from the map generator tilemap at the given position
	 * @param tileX x coordinate of the tile to erase
	 * @param tileY y coordinate of the tile to erase
	 * @throws SlickException
	 */
	public void eraseTile(int tileX, int tileY) throws SlickException {
		// Sets the cell to 0 on every layer; items are handled separately.
		for(int l = 0; l < map.getMapLayers(); l++) {
			mapOut[tileX][tileY][l] = 0;
		}
	}

	/**
	 * Add a tile to the map generator tilemap at the given position
	 * @param tileX x coordinate of the tile to add
	 * @param tileY y coordinate of the tile to add
	 * @param tileSet The type of tile to add from TileSet
	 * @throws SlickException
	 */
	public void addTile(int tileX, int tileY, TileSet tileSet) throws SlickException {
		int tileRange = mtl.getTileSetGID(tileSet);
		mtl.checkAndloadTileset( mtl.getTileSetGID(tileSet) );
		int layer = mtl.getTileLayer(tileRange);
		// Stores the tile set's GID plus randomInt(10) on that set's layer, replacing whatever id
		// the cell had on that layer.
		mapOut[tileX][tileY][layer] = Utilities.randomInt(10) + tileRange;
	}
}
