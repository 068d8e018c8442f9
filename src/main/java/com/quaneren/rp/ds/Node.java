/*
 * Base for named items that can be switched on or off and that write and read themselves as binary
 * data. Equality and hashing go by name alone, so a Node also equals a String that holds its name.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public abstract class Node {
	protected String name;
	/**
	 * Kept as an int rather than a boolean; a new Node starts at 1.
	 */
	protected int enable=1;
	
	public Node(){}
	public Node(String name){
		if(name==null)
			throw new NullPointerException("you must specify the name");
		this.name=name;
	}
	
	public void setName(String name){this.name=name;}
	public String getName(){return name;}
	
	public void setEnable(int enable){this.enable=enable;}
	public int isEnable(){return enable;}
	
	/**
	 * Matches another Node or a plain String with the same name. The String case works in one
	 * direction only, because String.equals never returns true for a Node.
	 */
	public boolean equals(Object obj){
		boolean retval=false;
		if(obj instanceof Node){
			Node n=(Node)obj;
			retval=n.getName().equals(name);
		}else if(obj instanceof String){
			retval=obj.equals(name);
		}
		return retval;
	}
	public int hashCode(){
		return name.hashCode();
	}
	
	public abstract String toString();
	public abstract void write(DataOutput dos)throws Exception;
	public abstract void read(DataInput dis)throws Exception;
}
