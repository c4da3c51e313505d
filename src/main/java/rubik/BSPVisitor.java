/*
 * Callback for BSPTreeNode.enumerate: viewpoint sets each node's visiting order, and visit folds
 * squares, back to front, into an accumulator.
 */
package rubik;

import rubik.geometry.ThreeDPoint;

/**
 * BSPVisitor interface
 * 
 */
public interface BSPVisitor<T> {
	public ThreeDPoint viewpoint(Square s);
	/**
	 * The returned value becomes accum for the next square that enumerate visits.
	 */
	public T visit(Square s, T accum);
}
