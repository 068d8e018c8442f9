/*
 * Holds a card's type and ports and keeps each line's state locally. When an adapter is attached,
 * writes are mirrored to it and reads can be refreshed from it. `write` and `read` use one layout:
 * name, enable, type, port count, then each port's own record.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

import unnamed.DecisionCard;

public class Card extends Node {
    private DecisionCard adapter = null;
    
    public int type;
    public Port[] ports;

    public Card(String na, int mpa) {
        super(na);
        // The array starts full of nulls, and every port must be filled in before the bit
        // accessors touch it.
        ports = new Port[mpa];
    }

    public Card(DataInput dis) throws Exception {
        read(dis);
    }

    public String toString() {
        return name;
    }
    
    public void setAdapter(DecisionCard ad) {
        adapter = ad;
    }
    
    public DecisionCard getAdapter() {
        return adapter;
    }
    
    public void setDigitalBit(int p, int l, int s) {
        if (adapter != null) 
            adapter.setDigitalBit(p, l, s);            
        // The local state is updated even when an adapter exists, so getDigitalBit can answer from
        // it.
        ports[p].lines[l].state = s;
    }
    
    public int getDigitalBit(int p, int l) {
        // The adapter is read only when the line's isEnable() returns 0; otherwise, or when there
        // is no adapter, the cached state is returned.
        if (adapter != null && ports[p].lines[l].isEnable() == 0)
            ports[p].lines[l].state = adapter.getDigitalBit(p, l);        
        return ports[p].lines[l].state;
    }

    public void write(DataOutput dos) throws Exception {
        dos.writeUTF(name);
        dos.writeInt(enable);
        dos.writeInt(type);
        dos.writeInt(ports.length);
        for (int i = 0; i < ports.length; i++)
            ports[i].write(dos);
    }

    public void read(DataInput dis) throws Exception {
        name = dis.readUTF();
        enable = dis.readInt();
        type = dis.readInt();
        // The stored port count sizes the array, and each Port then reads its own record.
        ports = new Port[dis.readInt()];
        for (int i = 0; i < ports.length; i++)
            ports[i] = new Port(dis);
    }
}
