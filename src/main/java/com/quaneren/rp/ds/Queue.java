/*
 * First-in, first-out list whose push and pop are guarded by the Queue's own monitor.
 */
package com.quaneren.rp.ds;

import java.util.Enumeration;
import java.util.Vector;

public class Queue {
	private Vector list=new Vector();
	
	public void push(Object obj){
		synchronized(this){
			list.addElement(obj);
		}
	}
	/**
	 * Returns null at once when the queue is empty instead of waiting, so a pushed null looks the
	 * same as an empty queue.
	 */
	public Object pop(){
		synchronized(this){
			Object obj=null;
			if(list.size()>0){
				obj=list.elementAt(0);
				list.removeElementAt(0);
			}
			return obj;
		}
	}
	public boolean hasMoreElements(){return list.size()>0;}
	public Enumeration elements(){return list.elements();}
}
