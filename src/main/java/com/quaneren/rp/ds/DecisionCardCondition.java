/*
 * Condition that matches a DecisionCardEvent for one owner and card, either on an exact digital
 * line state or on an analog channel value within 0.1. All seven fields are stored every time
 * regardless of type, in the order type, card, channel, port, line, state, value. Fields the
 * chosen type does not use still round-trip unchanged.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public class DecisionCardCondition extends Condition 
{
    public static final int DIGITAL = 0x00;
    public static final int ANALOG = 0x01;
    public static final int IDENTIFICATION = 0x00;
    
	public DecisionCardCondition(String o) {
		super(o);
	}
	
	public int getIdentification() {return IDENTIFICATION;}
	
	public void load(DataInput dis) throws Exception {
	    super.load(dis);    
	    type = dis.readInt();
	    card = dis.readInt();
	    channel = dis.readInt();
		port = dis.readInt();
		line = dis.readInt();
		state = dis.readInt();
		value = dis.readFloat();
	}
	
	public void store(DataOutput dos) throws Exception {
	    super.store(dos);
        dos.writeInt(type);
        dos.writeInt(card);
        dos.writeInt(channel);
		dos.writeInt(port);
		dos.writeInt(line);
		dos.writeInt(state);	    
        dos.writeFloat(value);
	}
	
    public boolean isStanded(Object obj) {
        if (obj instanceof DecisionCardEvent) {
	    	DecisionCardEvent dce = (DecisionCardEvent) obj;
	    	// owner is dereferenced only after type and card match, and at that point it must not
	    	// be null.
	    	if (type == dce.type && card == dce.card && owner.equals(dce.owner)) {
		    	// A type other than DIGITAL or ANALOG falls through to false.
		    	if (type == DIGITAL) 		    	
			        return port == dce.port && line == dce.line && state == dce.state;
				else if (type == ANALOG) 
			        return channel == dce.channel && Math.abs(value - dce.value) < 0.1f;
			}			        
		}

        return false;
    }	
            
	/**
	 * Ignores owner, state and value, so rules for the same line that differ only in expected
	 * state count as equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DecisionCardCondition) {
			DecisionCardCondition dcc = (DecisionCardCondition) obj;
			return dcc.type == type && dcc.card == card && dcc.channel == channel 
			    && dcc.port == port && dcc.line == line;
		} else
			return false;
	}
	
	public String toString() {
	    // Shows port, line and state for digital rules and channel and value otherwise.
	    if (type == DIGITAL)
    		return "Decision card in "+"o="+owner+", cd="+card+", pt="+port+", li="+line+" is "+state;
	    else
    		return "Decision card in "+"o="+owner+", cd="+card+", ch="+channel+" is "+value;
	}
	
    public int type;
    public int card;
	public int channel;
	public int port;
	public int line;
	public int state;
	public float value;
}
