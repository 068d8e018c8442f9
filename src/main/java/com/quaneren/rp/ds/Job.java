/*
 * Base for runnable jobs: doIt performs the work locally, while postIt serializes the job onto the
 * jobs topic as a delivery message from and to its owner, so that a JobProcesser for that owner
 * can rebuild and run it.
 */
package com.quaneren.rp.ds;

import norvato.ms.ds.Message;
import norvato.ms.io.Poster;

import java.io.DataOutputStream;

public abstract class Job extends Storeable {
   /**
    * JobProcesser.write checks the first int of a message body against this value.
    */
   public static final int TYPE=3;
   protected ProcedureTable procedures;
   
/**Constructor*/
   public Job(ProcedureTable pt, String o)
   { super(o);
     procedures=pt;
   }
   
   public int getType()
   { return TYPE; }

   public abstract void doIt();
   
   public void postIt(Poster p) throws Exception
   { Message msg=new Message(JobProcesser.TOPIC, //topic
                             owner, //sender
                             owner, //receiver
                             Message.DELIVERY //type
                            ); 
     DataOutputStream dos=msg.getDataOutputStream();
     store(dos);
     p.asyncSend(msg);
   }
}
