package rpc.lighting;

import rpc.map.generator.PathNode;

/**
 * The per-tile search node of a Light. Light only sets G, so nodes are ordered by G.
 */
public class LightNode extends PathNode {

	public LightNode(int x, int y) {
		super(x, y);
	}

	/**
	 * Clears the search state; a light's search has no goal.
	 */
	public void resetNode() {
		resetNode(getX(), getY());
	}

	@Override
	public int compareTo(PathNode n) {
		return getG() - n.getG();
	}
}
