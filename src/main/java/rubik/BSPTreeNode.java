package rubik;

import java.util.HashMap;
import java.util.Map;

/**
 * A node in a binary space partition. Holds an element and two subtrees. 
 * Each subtree holds only elements clearly on one side or the other of this
 * node's element's plane;
 * in front (in the direction of the normal vector) or in the back. 
 */

class BSPTreeNode
{
	/**
	 * Each axis has one shared tree; FRONT and BACK both map to xRoot, LEFT and RIGHT to yRoot, UP
	 * and DOWN to zRoot, so opposite planes draw from the same tree.
	 */
	static final BSPTreeNode xRoot = new BSPTreeNode();
	static final BSPTreeNode yRoot = new BSPTreeNode();
	static final BSPTreeNode zRoot = new BSPTreeNode();
	static final Map<State.Plane,BSPTreeNode> roots
		= new HashMap<State.Plane,BSPTreeNode>();
	static {
		roots.put(State.Plane.FRONT,xRoot);
		roots.put(State.Plane.BACK,xRoot);
		roots.put(State.Plane.LEFT,yRoot);
		roots.put(State.Plane.RIGHT,yRoot);
		roots.put(State.Plane.UP,zRoot);
		roots.put(State.Plane.DOWN,zRoot);
	}
	
	private Square data;
	private BSPTreeNode back;
	private BSPTreeNode front;
	
	/** Create a new BSPTreeNode that holds the given element.
	 *  
	 */
	public BSPTreeNode(Square s) {
		this.data = s;
		this.back = null;
		this.front = null;
	}
	
	/** Create a new empty BSPTree.
	 *
	 */
	public BSPTreeNode() {
		this.data = null;
		this.back = null;
		this.front = null;
	}
	
	/** Insert an item into a BSPTree.
	 *  
	 *  @modifies this.data, this.back, this.front
	 */
	public void insert(Square s) {
		// An empty node takes the first element itself; later elements go to a child, so the node
		// holding data is never replaced.
		if (data == null) {
		    data = s;
		} else if (data.behind(s.center)) {
	        if (front == null) {
	            front = new BSPTreeNode(s);
	        } else {
	        	front.insert(s);
	        }
        } else {
            if (back == null) {
                back = new BSPTreeNode(s);
            } else {
            	back.insert(s);
            }
        }
	}
	
	/** Enumerates through a BSPTree relative to the viewpoint given by the visitor.
	 * 
	 * Traverses the binary space partition in a back-to-front order relative to the VIEWPOINT
	 * returned by VISITOR.viewpoint.
	 * For each item in the BSPTree, calls VISITOR.visit with that item and ACCUM.
	 * The result becomes the value of ACCUM for the next item.
	 * Returns the final value of ACCUM.
	 */
	public <T> T enumerate(BSPVisitor<T> visitor, T accum) {
		// The data must not be null, so enumerate an empty tree and this throws
		// NullPointerException. When the viewpoint is behind this plane the back subtree is
		// visited first, so items farther from the viewer come earlier.
		if (data.behind(visitor.viewpoint(data))) {
			if (back != null) accum = back.enumerate(visitor, accum);
			accum = visitor.visit(data,accum);
			if (front != null) accum = front.enumerate(visitor,accum);
		} else {
			if (front != null) accum = front.enumerate(visitor,accum);
			accum = visitor.visit(data,accum);
			if (back != null) accum = back.enumerate(visitor,accum);
		}
		return accum;
	}
}
