/*
 * Job that drives one decision-card output: when run, it asks the device adapter procedure to set
 * the given card, port and line to state. The adapter is fetched from the ProcedureTable once, in
 * the constructor, so the table must already hold it under the adapter's identification.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.ps.DeviceAdapterProcedure;

import java.io.DataInput;
import java.io.DataOutput;

public class DecisionCardJob extends Job {
   public static final int IDENTIFICATION=0;
   protected DeviceAdapterProcedure adapter;
   public int card;
   public int port,line,state;
/**Constructor*/
   public DecisionCardJob(ProcedureTable pt, String o)
   { super(pt,o); 
     adapter=(DeviceAdapterProcedure)pt.get(DeviceAdapterProcedure.IDENTIFICATION);
   }
   
   public int getIdentification()
   { return IDENTIFICATION; }
   
   public void load(DataInput dis) throws Exception
   { super.load(dis);
     // Reads card, port, line and state after the base fields, in the same order store writes
     // them.
     card=dis.readInt();
     port=dis.readInt();
     line=dis.readInt();
     state=dis.readInt();
   }
  
   public void store(DataOutput dos) throws Exception
   { super.store(dos);
     dos.writeInt(card);
     dos.writeInt(port);
     dos.writeInt(line);
     dos.writeInt(state);
   }

   public void doIt()
   { adapter.set(card,port,line,state);
   }

   public String toString()
   { return "Decision card in o="+owner+", cd="+card+
            ", pt="+port+", li="+line+" sets "+state;
   }
}
