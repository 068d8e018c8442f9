/*
 * Writes and reads a list of elements. Each element is stored as its class name followed by the
 * element's own data, after a leading count. Loading reverses this: it creates each element by
 * class name through this class's loader and its no-argument constructor, then appends it in
 * stream order.
 */
package com.quaneren.rp.de;

import com.quaneren.rp.ds.ImageProvider;
import com.quaneren.rp.ds.IndividualList;

import java.io.DataInput;
import java.io.DataOutput;

public class ElementList extends IndividualList
{
	public void store( DataOutput dos, ImageProvider ip ) throws Exception
	{
		int s = list.size();
		dos.writeInt( s );
		for( int i = 0; i < s; i ++ )
		{
			Element e = (Element)list.elementAt( i );
			dos.writeUTF( e.getClass().getName() );
			e.store( dos );
		}
	}

	public void load( DataInput dis, ImageProvider ip ) throws Exception
	{
		ClassLoader cl = getClass().getClassLoader();

		int s = dis.readInt();
		for( int i = 0; i < s; i ++ )
		{
			String cp = dis.readUTF();
			// Only an Element class is instantiated; another class name throws ClassCastException first
			Element e = cl.loadClass( cp ).asSubclass( Element.class ).newInstance();
			// The provider is set before load so the element's own load can already use it.
			e.setImageProvider( ip );
			e.load( dis );
			list.addElement( e );
		}
	}
}
