/*
 * Receives messages on the events topic and runs each decoded event against the statement list on
 * its own thread. The constructor registers this object with the Registry. write checks the type
 * int, process reads the id and owner, and EventHelper builds the event. Unlike JobProcesser, no
 * owner filter is applied.
 */
package com.quaneren.rp.ds;

import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;
import norvato.ms.io.Poster;
import norvato.ms.util.Registry;

import java.io.DataInput;
import java.io.DataInputStream;

public class EventProcesser implements Messenger {
   public static final String TOPIC="events";
   protected EventHelper helper=EventHelper.getInstance();
   protected StatementList statements;
   protected Poster poster;
   protected String owner;
/**Constructor*/
   public EventProcesser(StatementList sl, Poster p, String o, Registry r)
   { statements=sl;
     poster=p;
     owner=o;
     r.register(TOPIC,this);
   }

   public void process(DataInput dis) throws Exception
   { int id=dis.readInt();
     String o=dis.readUTF();
     Event e=helper.load(dis,id,o);
     if( e!=null )
      { new EventProcesserThread(statements,poster,e);
      }
   }

   public String getIdentification()
   { return owner; }

   public void write(Messenger mg,Message msg) throws Exception
   { DataInputStream dis=msg.getDataInputStream();
     int ty=dis.readInt();
     if( ty==Event.TYPE )
      { process(dis); }
   }
}
