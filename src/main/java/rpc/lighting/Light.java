/*
 * Computes a square brightness map around a tile by flooding outward through LightingModule's
 * shared grid of LightNode objects, taking nodes from a priority queue. A straight step costs 10
 * and a diagonal 14, and entering a light-blocking tile adds 30; nodes whose cost reaches radius
 * times 10 are not lit. Brightness on a tile is intensity plus radius minus cost/10. Because every
 * light shares the node grid, each run first resets nodes touched earlier and records every node
 * it touches for the next reset. The duration field is decremented by update.
 */
package rpc.lighting;

import java.util.Arrays;
import java.util.PriorityQueue;

import rpc.map.MapModule;
import rpc.states.StateBase;
import rpc.utilities.Utilities;

public class Light {

	private MapModule map = StateBase.getMapModule();
	private LightingModule lighting = StateBase.getLightingModule();

	/**
	 * The map is indexed relative to the light: map tile (x, y) sits at [x - lightX + radius][y -
	 * lightY + radius], so the centre is [radius][radius].
	 */
	private byte[][] lightMap;

	private byte lightRadius;
	private byte lightIntensity;
	private int lightX, lightY;
	private int lightDuration;

	private PriorityQueue<LightNode> openLightNodes = new PriorityQueue<LightNode>();
	private LightNode baseLightNode;
	private LightNode[][] lightNodes = lighting.getLightNodes();

	public Light(int x, int y, byte radius){
		this(x, y, radius, (byte) 1);
	}

	public Light(int x, int y, byte radius, byte intensity){
		this(x, y, radius, intensity, -1);
	}

	/***
	 * Takes an x, y and radius provided
	 * @param x
	 * @param y
	 * @param radius
	 * @param intensity
	 * @param duration
	 */
	public Light(int x, int y, byte radius, byte intensity, int duration){
		// The side is 2·radius+1; radius 4 gives a 9×9 map.
		lightMap = new byte[radius * 2 + 1][radius * 2 + 1];
		lightRadius = radius;
		lightIntensity = intensity;
		lightX = x;
		lightY = y;
		lightDuration = duration;

		generateLight();
	}

	public void resetLight(){
		for (int i = 0; i < lightMap.length; i++){
			Arrays.fill(lightMap[i], (byte) 0);
		}

		generateLight();
	}

	private void generateLight(){
		// A light off the map leaves lightMap unchanged, all zero after construction or
		// resetLight.
		if (Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), lightX, lightY))	return;

		lighting.resetOldLightNodes();

		openLightNodes.clear();

		baseLightNode = lightNodes[lightX][lightY];
		openLightNodes.add(lightNodes[lightX][lightY]);
		lightNodes[lightX][lightY].openNode();
		lightNodes[lightX][lightY].resetNode();
		// The light's own tile is the brightest, at cost 0.
		lightMap[lightRadius][lightRadius] = (byte) (lightIntensity + lightRadius);
		// Every node touched is recorded so the next run's resetOldLightNodes can restore it.
		lighting.getResettableLightNodes().add(lightNodes[lightX][lightY]);

		// Cost cap. Radius 4 gives 40, so three straight steps (cost 30) are lit and four (cost
		// 40) are not.
		int movementCostMax = lightRadius * 10;

		while (openLightNodes.size() > 0){
			baseLightNode = openLightNodes.poll();
			int thisX = baseLightNode.getX();
			int thisY = baseLightNode.getY();

			for (int x = -1; x < 2; x++){
				for (int y = -1; y < 2; y++){
					if (x != 0 || y != 0){
						int checkX = thisX + x;
						int checkY = thisY + y;

						if (checkX <= map.getMapWidth() - 1 && checkX >= 0 && checkY <= map.getMapHeight() - 1 && checkY >= 0){

							// A node flagged resettable is reset before it is examined, which
							// clears state left from another run.
							if (lightNodes[checkX][checkY].isResettable()) lightNodes[checkX][checkY].resetNode();
							if (!lightNodes[checkX][checkY].isClosed()){

								lighting.getResettableLightNodes().add(lightNodes[checkX][checkY]);

								// A diagonal move is allowed only when neither orthogonal tile
								// beside the step blocks light, so light cannot pass between two
								// walls that meet at a corner. Each clause covers one diagonal
								// direction and holds trivially for straight moves, which also
								// keeps the side lookups inside the map.
								if ((checkX <= thisX || checkY <= thisY || map.getLightBlockMap()[checkX-1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY-1] <= 0)
									&& (checkX >= thisX || checkY >= thisY || map.getLightBlockMap()[checkX+1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY+1] <= 0)
									&& (checkX <= thisX || checkY >= thisY || map.getLightBlockMap()[checkX-1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY+1] <= 0)
									&& (checkX >= thisX || checkY <= thisY || map.getLightBlockMap()[checkX+1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY-1] <= 0)) {

									LightNode checkNode = lightNodes[checkX][checkY];
									int movementCost = 0;

									// A blocking tile is still reached if the budget allows, but
									// it costs at least 4 brightness instead of 1 (30 plus the
									// step).
									if (map.getLightBlockMap()[checkX][checkY] > 0)	movementCost += 30;
									if (checkX > thisX && checkY > thisY || checkX < thisX && checkY < thisY || checkX > thisX && checkY < thisY || checkX < thisX && checkY > thisY){
										movementCost += 14;
									} else {
										movementCost += 10;
									}

									// A node's cost is set only when it is first opened; a cheaper
									// path found afterwards does not lower it.
									if (!checkNode.isOpen()){
										checkNode.setG(baseLightNode.getG() + movementCost);

										// A node at or over the cap stays unopened, so a cheaper
										// path found later can still open it.
										if (checkNode.getG() < movementCostMax){
											checkNode.openNode();
											openLightNodes.add(checkNode);

											// For example, intensity 8 and radius 4 give a
											// diagonal neighbour (cost 14) brightness 11 and a
											// tile three straight steps away brightness 9. Every
											// step costs at least 10, so a lit tile is fewer than
											// radius steps away and its index stays inside
											// lightMap.
											lightMap[checkX - lightX + lightRadius][checkY - lightY + lightRadius] = (byte) (lightIntensity + lightRadius - (checkNode.getG() / 10));

										}
									}

								}
							}
						}
					}
				}
			}

			// Closing the node after expanding it keeps it from being examined again in this run.
			baseLightNode.closeNode();
		}
	}

	private void generateLight2(){
		if (Utilities.isOutOfBounds(map.getMapWidth(), map.getMapHeight(), lightX, lightY))	return;

		for (int x = lightX - lightRadius; x < lightX + lightRadius; x++){
			for (int y = lightY - lightRadius; y < lightY + lightRadius; y++){
				if (x <= map.getMapWidth() - 1 && x >= 0 && y <= map.getMapHeight() - 1 && y >= 0){
					lightNodes[x][y].flagResettable();
				}
			}
		}

		openLightNodes.clear();

		baseLightNode = lightNodes[lightX][lightY];
		openLightNodes.add(lightNodes[lightX][lightY]);
		lightNodes[lightX][lightY].openNode();
		lightNodes[lightX][lightY].resetNode();
		lightMap[lightRadius][lightRadius] = (byte) (lightIntensity + lightRadius);

		int movementCostMax = lightRadius * 10;

		while (openLightNodes.size() > 0){
			baseLightNode = openLightNodes.poll();
			int thisX = baseLightNode.getX();
			int thisY = baseLightNode.getY();

			for (int x = -1; x < 2; x++){
				for (int y = -1; y < 2; y++){
					if (x != 0 || y != 0){
						int checkX = thisX + x;
						int checkY = thisY + y;

						if (checkX <= map.getMapWidth() - 1 && checkX >= 0 && checkY <= map.getMapHeight() - 1 && checkY >= 0){

							if (lightNodes[checkX][checkY].isResettable()) lightNodes[checkX][checkY].resetNode();
							if (!lightNodes[checkX][checkY].isClosed()){

								if ((checkX <= thisX || checkY <= thisY || map.getLightBlockMap()[checkX-1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY-1] <= 0)
									&& (checkX >= thisX || checkY >= thisY || map.getLightBlockMap()[checkX+1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY+1] <= 0)
									&& (checkX <= thisX || checkY >= thisY || map.getLightBlockMap()[checkX-1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY+1] <= 0)
									&& (checkX >= thisX || checkY <= thisY || map.getLightBlockMap()[checkX+1][checkY] <= 0 && map.getLightBlockMap()[checkX][checkY-1] <= 0)) {

									LightNode checkNode = lightNodes[checkX][checkY];
									int movementCost = 0;

									if (map.getLightBlockMap()[checkX][checkY] > 0)	movementCost += 30;
									if (checkX > thisX && checkY > thisY || checkX < thisX && checkY < thisY || checkX > thisX && checkY < thisY || checkX < thisX && checkY > thisY){
										movementCost += 14;
									} else {
										movementCost += 10;
									}

									if (!checkNode.isOpen()){
										checkNode.setG(baseLightNode.getG() + movementCost);

										if (checkNode.getG() < movementCostMax){
											checkNode.openNode();
											openLightNodes.add(checkNode);

											lightMap[checkX - lightX + lightRadius][checkY - lightY + lightRadius] = (byte) (lightIntensity + lightRadius - (checkNode.getG() / 10));

										}
									}

								}
							}
						}
					}
				}
			}

			baseLightNode.closeNode();
		}
	}

	/**
	 * A light built without a duration starts at -1 and only goes further negative.
	 */
	public void update(){
		lightDuration--;
	}

	public byte[][] getLightMap(){
		return lightMap;
	}

	public int getLightX(){
		return lightX;
	}

	/**
	 * The map is cleared and rebuilt only when the coordinate actually changes.
	 */
	public void setLightX(int x){
		if (lightX != x){
			lightX = x;
			resetLight();
			generateLight();
		}
	}

	public int getLightY(){
		return lightY;
	}

	public void setLightY(int y){
		if (lightY != y){
			lightY = y;
			resetLight();
			generateLight();
		}
	}

	/**
	 * Returns the radius, which also bounds how far the light can reach.
	 */
	public int getLightAmount(){
		return lightRadius;
	}

	public int getLightDuration(){
		return lightDuration;
	}
}
