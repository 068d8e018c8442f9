/*
 * Condition that fires when an analog reading for a given owner, card and channel rises above a
 * stored threshold. Card, channel and the float threshold are stored after the base fields.
 * ConditionHelper's fallback map lists this class under identifier 3.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public class DecisionCardAnalogLargerCondition extends Condition {
    public static final int IDENTIFICATION = 0x3;

    public DecisionCardAnalogLargerCondition(String o) {
        super(o);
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

    /**
     * Matches only ANALOG events from the same owner, card and
     * channel whose value is strictly above the threshold. An equal value does not match, and
     * owner must not be null.
     */
    public boolean isStanded(Object obj) {
        boolean retval = false;
        if (obj instanceof DecisionCardEvent) {
            DecisionCardEvent dce = (DecisionCardEvent) obj;
            // With a threshold of 2.5, a reading of 2.6 matches; a NaN reading never matches,
            // because comparisons with NaN are false.
            retval =
                dce.type == DecisionCardEvent.ANALOG && owner.equals(dce.owner) && card == dce.card
                    && channel == dce.channel && dce.value > value;
        }
        return retval;
    }

    /**
     * Compares card and channel only, so thresholds of 1.0 and 9.0 on the same channel, or
     * different owners, count as equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DecisionCardAnalogLargerCondition) {
            DecisionCardAnalogLargerCondition dcc = (DecisionCardAnalogLargerCondition) obj;
            return dcc.card == card && dcc.channel == channel;
        }
        else
            return false;
    }

    public String toString() {
        return "AD/DA card in "
            + "o="
            + owner
            + ", cd="
            + card
            + ", ch="
            + channel
            + " is larger than "
            + value;
    }

    /**
     * card and channel must equal the event's values exactly; value holds the threshold.
     */
    public int card;
    public int channel;
    public float value;
}
