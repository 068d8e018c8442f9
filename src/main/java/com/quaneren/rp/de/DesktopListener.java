package com.quaneren.rp.de;

import java.awt.Point;

/**
 * Desktop Listener.
 */
public interface DesktopListener
{
	/**
	 * Request to create a node in specified location.
	 * 
	 * @param p location
	 */
	public void requestNode( Point p );

	/**
	 * Request to link source node to target node.
	 * 
	 * @param sn source node
	 * @param tn target node
	 */
	public void requestLink( Node sn, Node tn );

	/**
	 * Action performed.
	 * 
	 * @param n node
	 */
	public void nodeActionPerformed( Node n );

	/**
	 * Action performed.
	 * 
	 * @param l link
	 */
	public void linkActionPerformed( Link l );

	/**
	 * Remove specified node.
	 * 
	 * @param n node
	 */
	public void removeNode( Node n );

	/**
	 * Remove specified link.
	 * 
	 * @param l link
	 */
	public void removeLink( Link l );
}
