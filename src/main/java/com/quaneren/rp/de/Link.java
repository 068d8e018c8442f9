/*
 * Connects two nodes with a straight line between their locations. Labels are off by default. Hit
 * testing compares slopes, and drawArrow is a static helper that adds two wing lines at the second
 * end.
 */
package com.quaneren.rp.de;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.DataInput;
import java.io.DataOutput;

public class Link extends Element
{
	protected Node srcNode;
	protected Node dstNode;

	public Link( String si, Node src, Node dst )
	{
		super( si );
		srcNode = src;
		dstNode = dst;
		labelEnabled = false;
	}

	public Link( Node src, Node dst )
	{
		srcNode = src;
		dstNode = dst;
		labelEnabled = false;
	}

	public void store( DataOutput dos ) throws Exception
	{
	}

	public void load( DataInput dis ) throws Exception
	{
	}

	public Node getSrcNode()
	{
		return srcNode;
	}

	public Node getDstNode()
	{
		return dstNode;
	}

	protected void paint( Graphics g )
	{
		Point srcp = srcNode.getLocation();
		Point dstp = dstNode.getLocation();

		g.setColor( color );
		drawLink( g, srcp.x, srcp.y, dstp.x, dstp.y );

		if( labelEnabled == true )
		{
			g.setColor( Color.blue );
			g.setFont( font );

			Dimension d = getDimension( g, description );
			// The label is centred horizontally on the midpoint, with its baseline half a text
			// height below it; a 40-pixel-wide label on a link from (0,0) to (100,60) starts at
			// x=30.
			g.drawString( description, (srcp.x+dstp.x)/2-d.width/2, (srcp.y+dstp.y+d.height)/2 );		
		}
	}

	protected static void drawLink( Graphics g, int x1, int y1, int x2, int y2 )
	{
		int x = (x1+x2)/2;
		int y = (y1+y2)/2;
		g.drawLine( x1, y1, x2, y2 );
	}

	protected static void drawArrow( Graphics g, int x1, int y1, int x2, int y2 )
	{
		// d is the direction from (x2,y2) back toward (x1,y1), using π/2 or 3π/2 for vertical
		// lines and adding π when x1<x2. Each wing is 15 pixels long and lies 0.6 radians to one
		// side of d.
		double d =
			x1-x2==0 ? y2<=y1 ? Math.PI/2.0 : 3*Math.PI/2.0 :
			Math.atan( (float)((double)(y1-y2)/(x1-x2)) );
		double wing = 0.6;
		double wingLength = 15.0;

		if( x1-x2 < 0 ) d += Math.PI;

		g.drawLine( x1, y1, x2, y2 );
		g.drawLine
			(
				x2, y2, x2+(int)(Math.cos(d+wing)*wingLength), 
				y2+(int)(Math.sin(d+wing)*wingLength)
			);
		g.drawLine
			(
				x2, y2, x2+(int)(Math.cos(d-wing)*wingLength), 
				y2+(int)(Math.sin(d-wing)*wingLength)
			);
	}

	protected boolean inside( Point p )
	{
		Point p1 = srcNode.getLocation();
		Point p2 = dstNode.getLocation();

		// The product is ≤ 0 only when p's x lies between the endpoints. The slope from the source
		// to p must then be within 10% of the link's slope. For a link from (0,0) to (100,50), the
		// slope is 0.5 and the tolerance is 0.05, so (50,26) with slope 0.52 counts as inside. A
		// horizontal link allows no tolerance, and a vertical one needs an exact x.
		if( ( p1.x-p.x ) * ( p2.x-p.x ) <= 0 )
		{
			if( p1.x-p2.x != 0 )
			{
				float d1 = (float)(p1.y-p2.y)/(float)(p1.x-p2.x);
				float d2 = (float)(p1.y-p.y)/(float)(p1.x-p.x);
				float w = Math.abs( d1/10.0F );
				return Math.abs( d1-d2 ) <= w;
			}
			else
			{
				return p1.x == p.x;	
			}
		}

		return false;
	}

	public String toString()
	{
		return srcNode.toString() + "," + dstNode.toString();
	}
}
