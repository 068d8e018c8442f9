/*
 * Named Node that owns an array of Line objects. It is written as the name, the enable flag, the
 * line count and then each Line in turn, and read back in the same order.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class Port extends Node {
	public Line[] lines;
	
	public Port(String name,int maxLines){
		super(name);
		// The array holds maxLines entries, and each one is null until it is filled.
		lines=new Line[maxLines];
	}
	public Port(DataInput dis)throws Exception{
		read(dis);
	}
	
	public String toString(){return name;}
	
	public void write(DataOutput dos)throws Exception{
		dos.writeUTF(name);
		dos.writeInt(enable);
		dos.writeInt(lines.length);
		for(int i=0;i<lines.length;i++){
			lines[i].write(dos);
		}
	}
	/**
	 * A negative count is rejected with an IOException. Each Line reads its own fields from the
	 * stream, so the Line format decides where the next one starts.
	 */
	public void read(DataInput dis)throws Exception{
		name=dis.readUTF();
		enable=dis.readInt();
		int count=dis.readInt();
		if(count<0)
			throw new IOException("invalid number of lines: "+count);
		Vector v=new Vector();
		for(int i=0;i<count;i++){
			v.addElement(new Line(dis));
		}
		lines=new Line[v.size()];
		v.copyInto(lines);
	}
}
