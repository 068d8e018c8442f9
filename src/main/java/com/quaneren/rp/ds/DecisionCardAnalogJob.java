/*
 * Job that drives one analog output. `doIt` passes the card, an index derived from the channel and
 * the value to the device adapter procedure fetched at construction. Card, channel and value are
 * stored after the base Job fields.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.ps.DeviceAdapterProcedure;

import java.io.DataInput;
import java.io.DataOutput;

public class DecisionCardAnalogJob extends Job {
    public static final int IDENTIFICATION = 0x08;

    protected DeviceAdapterProcedure adapter;
    public int card;
    public int channel;
    public float value;

    public DecisionCardAnalogJob(ProcedureTable pt, String o) {
        super(pt, o);
        // The table must already hold the device adapter procedure when the job is built.
        adapter = (DeviceAdapterProcedure) pt.get(DeviceAdapterProcedure.IDENTIFICATION);
    }

    public int getIdentification() {
        return IDENTIFICATION;
    }

    public void load(DataInput dis) throws Exception {
        super.load(dis);
        card = dis.readInt();
        channel = dis.readInt();
        value = dis.readFloat();
    }

    public void store(DataOutput dos) throws Exception {
        super.store(dos);
        dos.writeInt(card);
        dos.writeInt(channel);
        dos.writeFloat(value);
    }

    public void doIt() {
        // Maps the channel to adapter index channel*2+2, so channel 0 goes to 2, channel 1 to 4
        // and channel 3 to 8.
        adapter.set(card, (channel * 2) + 2, value);
    }

    public String toString() {
        return "AD/DA card in " + "o=" + owner + ", cd=" + card + ", ch=" + channel + " outputs " + value;
    }
}
