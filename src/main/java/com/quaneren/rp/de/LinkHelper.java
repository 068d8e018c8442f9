/*
 * Stores a link as the signatures of its source and destination nodes, and rebuilds it by looking
 * both signatures up in a node list.
 */
package com.quaneren.rp.de;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LinkHelper
{
	public static final void write( DataOutputStream dos, Link l ) throws IOException
	{
		dos.writeUTF( l.srcNode.getSignature() );
		dos.writeUTF( l.dstNode.getSignature() );
	}

	public static final Link read( DataInputStream dis, ElementList nl ) throws IOException
	{
		// Returns null when nothing is left to read, or when either node is absent from the list.
		if( dis.available() > 0 )
		{
			String srcsi = dis.readUTF();
			String dstsi = dis.readUTF();
			Node src = (Node)nl.get( srcsi );
			Node dst = (Node)nl.get( dstsi );
			if( src != null && dst != null )
			{
				return new Link( src, dst );
			}
		}

		return null;
	}
}
