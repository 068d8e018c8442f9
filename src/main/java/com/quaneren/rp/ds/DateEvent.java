/*
 * Snapshot of the local time when the event is constructed, which can be stored, reloaded and
 * posted as a message. The field order matches DateCondition, so conditions compare like with
 * like.
 */
package com.quaneren.rp.ds;

import norvato.ms.ds.Message;
import norvato.ms.io.Poster;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.util.Calendar;

public class DateEvent extends Event {
	public static final int IDENTIFICATION = 1;

	public DateEvent(String o) {
		super(o);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, with January as 0.
		month = c.get(Calendar.MONTH);
		// Week and day are shifted to 0-based values; on the 9th, DAY_OF_WEEK_IN_MONTH is 2, so
		// week becomes 1 and day becomes 8.
		week = c.get(Calendar.DAY_OF_WEEK_IN_MONTH) - 1;
		day = c.get(Calendar.DAY_OF_MONTH) - 1;
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	public int getIdentification() {
		return IDENTIFICATION;
	}

	public void load(DataInput dis) throws Exception {
		super.load(dis);
		month = dis.readInt();
		week = dis.readInt();
		day = dis.readInt();
		hour = dis.readInt();
		minute = dis.readInt();
	}

	public void store(DataOutput dos) throws Exception {
		super.store(dos);
		dos.writeInt(month);
		dos.writeInt(week);
		dos.writeInt(day);
		dos.writeInt(hour);
		dos.writeInt(minute);
	}

	public void postIt(Poster p) throws Exception {
		// The message is built with "events", the owner twice and the identifier, and the fields
		// are written into its stream before the asynchronous send.
		Message msg = new Message("events", owner, owner, IDENTIFICATION);
		DataOutputStream dos = msg.getDataOutputStream();
		store(dos);
		p.asyncSend(msg);
	}

	public int month;
	public int week;
	public int day;
	public int hour;
	public int minute;
}
