/*
 * Condition met by a ProductDataEvent of the same owner when the event's name contains this name,
 * or its quantity or price is above the stored limit. The three fields are persisted after the
 * Condition fields.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public class ProductDataCondition extends Condition {
	public static final int IDENTIFICATION=2;

	public String name;
	public int quantity;
	public int price;
	
	public ProductDataCondition(String owner){super(owner);}
	
	public int getIdentification(){return IDENTIFICATION;}
	
	/**
	 * Reads in the same order as store: name, then quantity, then price.
	 */
	public void load(DataInput dis)throws Exception{
		super.load(dis);
		name=Cryptography.decode(dis.readUTF());
		quantity=dis.readInt();
		price=dis.readInt();
	}
	public void store(DataOutput dos)throws Exception{
		super.store(dos);
		dos.writeUTF(Cryptography.encode(name));
		dos.writeInt(quantity);
		dos.writeInt(price);
	}
	
	/**
	 * The checks run in order and stop at the first one that holds. Example: with limits quantity
	 * 10 and price 100, an event with a different name and quantity 12 meets the condition.
	 * Quantity 10 with price 100 does not, because both comparisons are strict.
	 */
	public boolean isStanded(Object obj){
		boolean retval=false;
		if(obj instanceof ProductDataEvent){
			ProductDataEvent pde=(ProductDataEvent)obj;
			if(pde.owner.equals(owner)){
				retval=pde.name.indexOf(name)>=0;
				if(!retval){
					retval=pde.quantity>quantity;
				}
				if(!retval){
					retval=pde.price>price;
				}
			}
		}
		return retval;
	}
	
	public String toString(){return "If the product line has problem";}
}
