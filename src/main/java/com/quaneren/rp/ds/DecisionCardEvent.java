/*
 * Carries a decision-card input change as an event: either a digital line state or an analog
 * channel value, tagged with a card and an owner. Its fields are serialized after the base Event
 * fields, in a fixed order that load and store must share. equals decides whether two events
 * describe the same input condition.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public class DecisionCardEvent extends Event {
   /**
    * These are the values of type. For DIGITAL, equals compares port, line and state; for ANALOG,
    * it compares channel and value.
    */
   public static final int DIGITAL=0;
   public static final int ANALOG =1;
   /**
    * EventHelper's built-in table maps id 0 to this class.
    */
   public static final int IDENTIFICATION=0;
   public int type;
   public int card,channel;
   public int port,line,state;
   public float value;
/**Constructor*/
   public DecisionCardEvent(String o)
   { super(o); }
   
   public int getIdentification()
   { return IDENTIFICATION; }
   
   public void load(DataInput dis) throws Exception
   { super.load(dis);
     // The order here must match store exactly: after the base fields come type, card, channel,
     // port, line, state and value.
     type=dis.readInt();
     card=dis.readInt();
     channel=dis.readInt();
     port=dis.readInt();
     line=dis.readInt();
     state=dis.readInt();
     value=dis.readFloat();
   }
   
   public void store(DataOutput dos) throws Exception
   { super.store(dos);
     dos.writeInt(type);
     dos.writeInt(card); 
     dos.writeInt(channel);
     dos.writeInt(port);
     dos.writeInt(line);
     dos.writeInt(state);
     dos.writeFloat(value);
   }
   
   public boolean equals(Object obj)
   { if( obj instanceof DecisionCardEvent )
      { DecisionCardEvent dce=(DecisionCardEvent)obj;
        // Owner must be non-null. For ANALOG, values within 0.1 match, so 1.00 and 1.05 are equal
        // but 1.0 and 1.2 are not.
        if( type==dce.type &&
            card==dce.card &&
            owner.equals(dce.owner)
          )
         { if( type==ANALOG )
            { return (channel==dce.channel &&
                      Math.abs(value-dce.value)<0.1f);
            }
           else if( type==DIGITAL )
            { return (port==dce.port &&
                      line==dce.line &&
                      state==dce.state);
            }
         } 
      }
     // Reached for an object of another class, for a type, card or owner mismatch, and for a type
     // other than DIGITAL or ANALOG.
     return false; 
   }
   
   public String toString()
   { return "DecisionCardEvent "+type+", "+
             card+", "+channel+", "+port+
             ", "+line+", "+state+", "+value;
   }
}
