/*
 * Named node with a state and a value; it serializes as name, enable and state.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public class Line extends Node {
   public int state=0;
   public float value=0.0f;

/**Constructor*/
   public Line(String na) 
   { super(na); }

/**Constructor*/
   public Line(DataInput dis) throws Exception
   { read(dis); }

   public String toString()
   { return name; }
   
   public void write(DataOutput dos) throws Exception
   { dos.writeUTF(name);
     dos.writeInt(enable);
     dos.writeInt(state);
   }

   /**
    * value is neither read nor written, so a Line built from a stream keeps value at 0.0f.
    */
   public void read(DataInput dis) throws Exception
   { name=dis.readUTF();
     enable=dis.readInt();
     state=dis.readInt();
   }
}
