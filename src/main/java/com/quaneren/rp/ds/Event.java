/*
 * Base for events broadcast on the events topic: postIt serializes the event into a message from
 * and to its owner and sends it asynchronously, and EventProcesser reads it back.
 */
package com.quaneren.rp.ds;

import norvato.ms.ds.Message;
import norvato.ms.io.Poster;

import java.io.DataOutputStream;

public abstract class Event extends Storeable {
   public static final int TYPE=1;
/**Constructor*/
   public Event(String o)
   { super(o); }
   
   /**
    * EventProcesser.write compares the first int of a message body with this value.
    */
   public int getType()
   { return TYPE; }
   
   public void postIt(Poster p) throws Exception
   { Message msg=new Message(EventProcesser.TOPIC, //topic
                             owner, //sender
                             owner, //receiver
                             Message.BROADCAST //type
                            ); 
     DataOutputStream dos=msg.getDataOutputStream();
     store(dos);
     p.asyncSend(msg);
   }
}
