/*
 * Thread-safe FIFO of messages, optionally bounded. When a bounded queue is full, push drops the
 * oldest message, and it wakes all waiting readers.
 */
package norvato.ms.util;

import norvato.ms.ds.Message;

import java.util.Iterator;
import java.util.LinkedList;

public class MessageQueue
{
	private int size;
	private LinkedList queue = new LinkedList();

	public MessageQueue()
	{
		size = Integer.MAX_VALUE;
	}

	public MessageQueue( int ms )
	{
		// The bound is stored as ms-1, so push drops the oldest entry once ms are held. With ms=3,
		// a fourth push removes the first and the queue stays at 3.
		size = ms-1;
	}

	public synchronized void push( Message msg )
	{
		if( queue.size() > size )
		{
			queue.removeFirst();
		}
		queue.addLast( msg );
		notifyAll();
	}

	public synchronized Message pop() throws InterruptedException
	{
		while( queue.size() == 0 )
		{
			wait();
		}
		return (Message)queue.removeFirst();
	}

	public synchronized Message pop( long cm ) throws InterruptedException
	{
		// Waits at most once, so this returns null if the queue is still empty when the wait ends.
		if( queue.size() == 0 )
		{
			wait( cm );
		}

		Message msg = null;
		if( queue.size() > 0 )
		{
			msg = (Message)queue.removeFirst();
		}

		return msg;
	}

	public synchronized Message pop( String rid ) throws InterruptedException
	{
		Iterator it = queue.iterator();
		while( it.hasNext() )
		{
			Message msg = (Message)it.next();
			if( msg.respondent.equals( rid ) )
			{
				queue.remove( msg );
				return msg;
			}
		}

		return null;
	}

}
