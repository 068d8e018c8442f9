/*
 * Listens on the jobs topic and runs the jobs addressed to its own owner. write checks the type
 * int, and process reads the id and owner. Records for other owners are dropped, and each rebuilt
 * job starts on its own JobProcesserThread.
 */
package com.quaneren.rp.ds;

import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;
import norvato.ms.util.Registry;

import java.io.DataInput;
import java.io.DataInputStream;

public class JobProcesser implements Messenger {
   public static final String TOPIC="jobs";
   protected JobHelper helper=JobHelper.getInstance();
   protected String owner;
/**Constructor*/
   public JobProcesser(String o, Registry r)
   { owner=o;
     r.register(TOPIC,this);
   }

   public void process(DataInput dis) throws Exception
   { int id=dis.readInt();
     String o=dis.readUTF();
     // Records for another owner are ignored without reading their job fields.
     if( owner.equals(o) )
      { Job jb=helper.load(dis,id,o);
        if( jb!=null )
         { new JobProcesserThread(jb); }
      }
   }

   public String getIdentification()
   { return owner; }

   public void write(Messenger mg,Message msg) throws Exception
   { DataInputStream dis=msg.getDataInputStream();
     int ty=dis.readInt();
     if( ty==Job.TYPE )
      { process(dis); }
   }
}
