/*
 * Event that carries a product name, quantity and price for one owner, and is tested by
 * ProductDataCondition. The name is stored through Cryptography and the two ints as they are,
 * after the Event fields.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public class ProductDataEvent extends Event {
	public static final int IDENTIFICATION=2;

	public String name;
	public int quantity;
	public int price;
	
	public ProductDataEvent(String owner){super(owner);}
	
	public int getIdentification(){return IDENTIFICATION;}
	
	/**
	 * Must read in the order store writes, or the quantity and price come out of the wrong bytes.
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
}
