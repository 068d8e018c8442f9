/*
 * Job that pauses the calling thread for delay milliseconds.
 */
package com.quaneren.rp.ds;

import norvato.ms.io.Poster;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DelayJob extends Job {
   public static final int IDENTIFICATION=1;
   public long delay;
/**Constructor*/ 
   public DelayJob(ProcedureTable pt, String o)
   { super(pt,o); }
   
   public int getIdentification()
   { return IDENTIFICATION; }
   
   public void load(DataInput dis) throws Exception
   { delay=dis.readLong(); }
  
   public void store(DataOutput dos) throws Exception
   { super.store(dos);
     dos.writeLong(delay);
   }

   public void doIt()
   { try{ Thread.sleep(delay); }
     catch(InterruptedException ie){}
   }
   
   /**
    * Sleeps locally instead of sending a message, so inside JobList.postIt it holds back the jobs
    * after it by delay ms. An interrupt ends the wait early, and a negative delay makes
    * Thread.sleep throw IllegalArgumentException.
    */
   public void postIt(Poster p) throws IOException
   { doIt(); }

   public String toString()
   { return "Delay "+delay+" milli-seconds"; }
}
