/*
 * Job that asks the capture adapter procedure to create a file recorder for a view, with the given
 * period, ratio and output path. The adapter is looked up in the ProcedureTable at construction.
 * The four fields are serialized after the base fields in the order view, period, ratio, path.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.ps.CaptureAdapterProcedure;

import java.io.DataInput;
import java.io.DataOutput;

public class FileRecorderStartJob extends Job {
   public static final int IDENTIFICATION=7;
   protected CaptureAdapterProcedure capture;
   public int view;
   public long period;
   public int ratio;
   public String path;
/**Constructor*/
   public FileRecorderStartJob(ProcedureTable pt, String o)
   { super(pt,o); 
     capture=(CaptureAdapterProcedure)pt.get(CaptureAdapterProcedure.IDENTIFICATION);
   }

   public int getIdentification()
   { return IDENTIFICATION; }
  
   public void load(DataInput dis) throws Exception
   { super.load(dis);
     view=dis.readInt();
     period=dis.readLong();
     ratio=dis.readInt();
     path=dis.readUTF();
   }
  
   public void store(DataOutput dos) throws Exception
   { super.store(dos);
     dos.writeInt(view);
     dos.writeLong(period);
     dos.writeInt(ratio);
     // writeUTF needs a non-null path, and it throws UTFDataFormatException when the encoded path
     // exceeds 65535 bytes.
     dos.writeUTF(path);
   }
  
   public void doIt()
   { capture.createFileRecorder(view,period,ratio,path); }

   public String toString()
   { return "Asks o="+owner+" to start video file recording.";
   }
}
