/*
 * Holds one grid cell's search state: the cost so far (G), the estimate (H), and their sum (F). It
 * also keeps open and closed flags, a parent link for rebuilding paths, and a resettable flag that
 * lets MapGenerator reuse nodes across searches without clearing the grid.
 */
package rpc.map.generator;

import java.util.Comparator;

import rpc.map.MapModule;
import rpc.states.StateBase;

public class PathNode implements Comparable<PathNode>, Comparator<PathNode>
{
	MapModule map = StateBase.getMapModule();

	int hValue;
	int gValue;
	int fValue;
	int nodeX;
	int nodeY;
	boolean open;
	boolean closed;
	boolean resettable;
	
	PathNode parent;
	
	public PathNode(int x, int y)
	{
		nodeX = x;
		nodeY = y;
	}
	
	public void flagResettable()
	{
		// Marks the node as stale; the fields are cleared only when resetNode is called.
		resettable = true;
	}
	
	public boolean isResettable()
	{
		return resettable;
	}
	
	public void resetNode(int gX, int gY)
	{
		gValue = 0;
		fValue = 0;
		
		int dx = gX-nodeX;
		int dy = gY-nodeY;
		
		// Truncated straight-line distance in cells: dx 3 and dy 4 give 5, and dx 1 and dy 1 give
		// 1.
		hValue = (int) Math.sqrt( (dx*dx) + (dy*dy) );
		
		open = false;
		closed = false;
		parent = null;
		resettable = false;
	}
	
	public int getH()
	{
		return hValue;
	}
	
	public void setH(int h)
	{
		hValue = h;
	}
	
	public int getG()
	{
		return gValue;
	}
	
	public void setG(int g)
	{
		gValue = g;
	}
	
	public int getF()
	{
		return fValue;
	}
	
	public void setF(int f)
	{
		fValue = f;
	}
	
	public void calcF()
	{
		fValue = gValue + hValue;
	}
	
	public int getX()
	{
		return nodeX;
	}
	
	public int getY()
	{
		return nodeY;
	}
	
	public void openNode()
	{
		open = true;
		closed = false;
	}
	
	public void closeNode()
	{
		open = false;
		closed = true;
	}
	
	public boolean isOpen()
	{
		return open;
	}
	
	public boolean isClosed()
	{
		return closed;
	}
	
	public PathNode getParent()
	{
		return parent;
	}
	
	public void setParent(PathNode node)
	{
		parent = node;
	}
	
	@Override
	public int compareTo(PathNode n)
	{
		// Orders by ascending F, so a PriorityQueue polls the lowest F first.
		return fValue - n.getF();
	}
	

	@Override
	public int compare(PathNode n1, PathNode n2)
	{
		if(n1.getF() == n2.getF())
		{
			return n1.getF();
		}
		return n1.getF() - n2.getF();
	}
}
