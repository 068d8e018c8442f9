/*
 * Runs one job's doIt on a new maximum-priority thread started by the constructor.
 */
package com.quaneren.rp.ds;

public class JobProcesserThread implements Runnable {
   private Thread mainThread;
   protected Job job;
/**Constructor*/
   public JobProcesserThread(Job jb)
   { job=jb;
     mainThread=new Thread(this);
     mainThread.setPriority(Thread.MAX_PRIORITY);
     mainThread.start(); 
   }

   public void run()
   { job.doIt(); }
}
