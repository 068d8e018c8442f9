/*
 * Job with no effect and no fields of its own; its id -1 matches the first entry of JobHelper's
 * built-in table.
 */
package com.quaneren.rp.ds;

import norvato.ms.io.Poster;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IdleJob extends Job {
   public static final int IDENTIFICATION=-1;
/**Constructor*/ 
   public IdleJob(ProcedureTable pt, String o)
   { super(pt,o); }
   
   public int getIdentification()
   { return IDENTIFICATION; }

   public void load(DataInput dis) throws Exception
   { super.load(dis); }
  
   public void store(DataOutput dos) throws Exception
   { super.store(dos); }

   public void doIt()
   { }
   
   /**
    * Overridden so that posting sends no message at all.
    */
   public void postIt(Poster p) throws IOException
   { doIt(); }

   public String toString()
   { return "Do nothing"; }
}
