/*
 * Rule that matches DateEvents against a month, week, day, hour and minute pattern in which a
 * negative field matches any value. The fields are stored after the base data in the same order
 * DateEvent uses.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;

public class DateCondition extends Condition {
	public static final int IDENTIFICATION = 1;
	public static final int UNASSIGN = -1;

	public DateCondition(String o) {
		super(o);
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

	public boolean isStanded(Object obj) {
		boolean retval = false;

		// Any other object never matches.
		if (obj instanceof DateEvent) {
			DateEvent de = (DateEvent) obj;
			retval = hit(de.month, de.week, de.day, de.hour, de.minute);
		}

		return retval;
	}

	protected boolean hit(int mo, int we, int da, int ho, int mi) {
		// Every field above -1, such as a set hour, must equal the event's value, while negative
		// ones like UNASSIGN are skipped. With hour=8, minute=30 and the rest -1, every event at
		// 8:30 matches, whatever its month or day.
		boolean wi = true;

		if (month > -1)
			if (month != mo)
				wi = false;
		if (week > -1)
			if (week != we)
				wi = false;
		if (day > -1)
			if (day != da)
				wi = false;
		if (hour > -1)
			if (hour != ho)
				wi = false;
		if (minute > -1)
			if (minute != mi)
				wi = false;

		return wi;
	}

	public String toString() {
		return "Date is " + "M=" + month + ", w=" + week + ", d=" + day + ", h=" + hour + ", m=" + minute;
	}

	public int month;
	public int week;
	public int day;
	public int hour;
	public int minute;
}
