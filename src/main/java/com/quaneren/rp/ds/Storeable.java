/*
 * Base for persisted rule parts that carry an owner. store writes a header of type, identification
 * and owner, and subclasses write their own fields after calling it.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public abstract class Storeable {
	protected String owner;
	
	public Storeable(String owner){this.owner=owner;}
	public abstract int getType();
	public abstract int getIdentification();
	
	public String getOwner(){return owner;}
	public void setOwner(String owner){this.owner=owner;}
	
	/**
	 * Only an owner equal to oldOwner is replaced; any other owner is left unchanged.
	 */
	public void changeOwner(String oldOwner,String newOwner){
		if(owner.equals(oldOwner)){
			owner=newOwner;
		}
	}
	
	/**
	 * Reads nothing here; the header that store writes is not read back by this method.
	 */
	public void load(DataInput dis)throws Exception{}
	public void store(DataOutput dos)throws Exception{
		dos.writeInt(getType());
		dos.writeInt(getIdentification());
		dos.writeUTF(owner);
	}
}
