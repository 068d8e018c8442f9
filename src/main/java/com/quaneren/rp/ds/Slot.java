/*
 * Named Node that owns an array of Card objects. It is written as the name, the enable flag, the
 * card count and then each Card in turn, and read back in the same order.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class Slot extends Node {
	public Card[] cards;
	
	public Slot(String name,int maxCards){
		super(name);
		// The array holds maxCards entries, and each one is null until it is filled.
		cards=new Card[maxCards];
	}
	public Slot(DataInput dis)throws Exception{
		read(dis);
	}

	public String toString(){return name;}
	
	public void write(DataOutput dos)throws Exception{
		dos.writeUTF(name);
		dos.writeInt(enable);
		dos.writeInt(cards.length);
		for(int i=0;i<cards.length;i++){
			cards[i].write(dos);
		}
	}
	/**
	 * A negative count is rejected with an IOException. Each Card reads its own fields from the
	 * stream, so the Card format decides where the next one starts.
	 */
	public void read(DataInput dis)throws Exception{
		name=dis.readUTF();
		enable=dis.readInt();
		int count=dis.readInt();
		if(count<0)
			throw new IOException("invalid number of cards: "+count);
		Vector v=new Vector();
		for(int i=0;i<count;i++){
			v.addElement(new Card(dis));
		}
		cards=new Card[v.size()];
		v.copyInto(cards);
	}
}
