/*
 * Abstract base for stored rules; getType reports 2, and subclasses decide matches in isStanded.
 */
package com.quaneren.rp.ds;

public abstract class Condition extends Storeable {
    public static final int TYPE = 2;
    
    public Condition(String o) {
        super(o);
    }		
	
	public int getType() { return TYPE; }
	
	public abstract boolean isStanded(Object o);
}
