/*
 * Keeps, for each topic, a list of messengers in registration order. Topic lists are created on
 * first registration and dropped when they become empty, and listeners are told of each change.
 */
package norvato.ms.util;

import norvato.ms.ds.Messenger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TopicOrderList implements Registry
{
	private Hashtable table = new Hashtable();
	private List listeners = new ArrayList();

	protected List createTopic( String tp )
	{
		List lst = (List)table.get( tp );
		if( lst == null )
		{
			lst = new ArrayList();
			table.put( tp, lst );
		}

		return lst;
	}

	/**
	 * Listeners hear onRegistering before the messenger is added to the topic's list.
	 */
	public void register( String tp, Messenger mg )
	{
		Iterator it = listeners.iterator();
		while( it.hasNext() )
		{
			RegistryListener rl = (RegistryListener)it.next();
			rl.onRegistering( tp, mg );
		}

		List lst = createTopic( tp );
		lst.add( mg );
	}

	public void unregister( String tp, Messenger mg )
	{
		List lst = (List)table.get( tp );
		if( lst != null )
		{
			lst.remove( mg );
			// Removing an empty topic keeps topics() limited to topics that still have messengers.
			if( lst.size() == 0 )
			{
				table.remove( tp );
			}

			Iterator it = listeners.iterator();
			while( it.hasNext() )
			{
				RegistryListener rl = (RegistryListener)it.next();
				rl.onUnregistered( tp, mg );
			}
		}
	}
	
	public void unregister( Messenger mg )
	{
		// topics() returns a fresh list, so unregister may remove table entries during this loop.
		Iterator it = topics().iterator();
		while( it.hasNext() )
		{
			String tp = (String)it.next();
			if( list( tp ).contains( mg ) )
				unregister( tp, mg );
		}
	}

	public void addListener( RegistryListener rl )
	{
		listeners.add( rl );
	}

	public void removeListener( RegistryListener rl )
	{
		listeners.remove( rl );
	}

	public List list( String tp )
	{
		// Returns the stored list itself, or null for an unknown topic.
		return (List)table.get( tp );
	}

	public List topics()
	{
		List lst = new ArrayList();
		Enumeration en = table.keys();
		while( en.hasMoreElements() )
		{
			lst.add( en.nextElement() );
		}

		return lst;
	}
}
