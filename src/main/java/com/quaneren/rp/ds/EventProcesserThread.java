/*
 * Runs one event through StatementList.postIt on a new maximum-priority thread, started from the
 * constructor, so creating the object is enough; failures are only printed.
 */
package com.quaneren.rp.ds;

import norvato.ms.io.Poster;

public class EventProcesserThread implements Runnable {
   private Thread mainThread;
   protected StatementList statements;
   protected Poster poster;
   protected Event event;
/**Constructor*/
   public EventProcesserThread(StatementList st, Poster p, Event e)
   { statements=st;
     poster=p;
     event=e;
     mainThread=new Thread(this);
     mainThread.setPriority(Thread.MAX_PRIORITY);
     mainThread.start(); 
   }

   public void run()
   { try{ statements.postIt(event,poster); }
     catch(Exception ex){ ex.printStackTrace(); }
   }
}
