/*
 * Creates empty files for fifteen fake old days in /data, records while a receipt is fed in, then
 * stops the recorder through a rule fired by a digital bit. It then checks that today is listed,
 * that the oldest fake day was removed and the next kept, and that replaying today's records gives
 * 320-pixel images with the serial data on exactly one of them.
 */
package unnamed;

import com.quaneren.rp.ds.DecisionCardCondition;
import com.quaneren.rp.ds.JobList;
import com.quaneren.rp.ds.ProcedureTable;
import com.quaneren.rp.ds.RecorderStopJob;
import com.quaneren.rp.ds.Statement;
import com.quaneren.rp.ds.StatementList;

import java.awt.Image;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Recording to /data/ by day and playing it back with the serial data of each record.
 */
public class RecordingTest {
	/**
	 * Each fake day gets one empty file per extension: for d = 3 and "sek" the format gives
	 * 20000103.sek.
	 */
	private static final String[] EXTENSIONS = {"vod", "sek", "com", "cse"};

	@Test
	public void recordsArePlayedBackWithTheirSerialDataAndTheOldestDayIsCleaned() throws Exception {
		// conf/rp.ini keeps 14 days: a 15th older day makes the first record clean the oldest one
		for (int d = 1; d <= 15; d++)
			for (int e = 0; e < EXTENSIONS.length; e++)
				new File("/data", String.format("200001%02d.%s", d, EXTENSIONS[e])).createNewFile();
		try {
			Controller.Client c = new Controller.Client().login();
			Controller.Raw r = new Controller.Raw();
			r.send(2, 14, true);
			c.await("onGetVideoRecorderStatus", true);
			// The fixed pauses leave recorded time before and after the receipt, so at least three
			// records are expected and only one of them should carry the serial data.
			Thread.sleep(1500);
			Controller.feedReceipt(c, "Melon");
			// The fed receipt "Melon" has to come back as this exact string, which the playback
			// loop later matches again.
			c.await("onGetSerialPortData", "2,Melon,3.50");
			Thread.sleep(2500);
			// a RecorderStopJob ends it
			StatementList sl = new StatementList();
			DecisionCardCondition dcc = new DecisionCardCondition("127.0.0.1");
			dcc.card = 4;
			dcc.port = 2;
			dcc.line = 10;
			dcc.state = 1;
			JobList jl = new JobList();
			jl.add(new RecorderStopJob(ProcedureTable.getInstance(), "127.0.0.1"));
			sl.insert(new Statement(dcc, jl));
			// The rule must be acknowledged before the bit is set; otherwise the bit change could
			// come before any rule is in place.
			c.controller.requestSetLogical(sl);
			c.await("onGetLogical");
			c.controller.requestSetDigitalBit(4, 2, 10, 1);
			c.await("onGetVideoRecorderStatus", false);
			r.close();

			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			c.controller.requestGetVideoHistoryList();
			// The first callback argument is a String array of day names in the same eight-digit
			// form as the fake days.
			List days = Arrays.asList((String[]) c.await("onGetVideoHistoryList")[0]);
			assertTrue(days.toString(), days.contains(today));
			// Only the oldest day may go: 20000101 must be missing while 20000102 must still be
			// there.
			assertFalse(days.contains("20000101"));
			assertTrue(days.contains("20000102"));

			c.controller.requestOpenVideoHistory(today);
			c.await("onOpenVideoHistory", true);
			c.controller.requestGetVideoHistorySize();
			int size = (Integer) c.await("onGetVideoHistorySize")[0];
			assertTrue("records: " + size, size >= 3);
			c.clear();
			int withData = 0;
			for (int i = 0; i < size; i++) {
				c.controller.requestSeekVideoHistory(i);
				c.await("onSeekVideoHistory", i);
				c.controller.requestGetVideoHistoryImage();
				Object[] a = c.await("onGetVideoHistoryImage");
				// The third callback argument is the index of the record the image came from, and
				// it must match the seek.
				assertEquals(i, a[2]);
				assertEquals(320, new ImageIcon((Image) a[0]).getIconWidth());
				// A null result means no matching serial data arrived within the wait, so this
				// record carried none.
				if (c.poll(300, "onGetSerialPortData", "2,Melon,3.50") != null)
					withData++;
			}
			assertEquals(1, withData);
			c.close();
		} finally {
			// This runs even when an assertion fails; deleting the already cleaned day just
			// returns false.
			for (int d = 1; d <= 15; d++)
				for (int e = 0; e < EXTENSIONS.length; e++)
					new File("/data", String.format("200001%02d.%s", d, EXTENSIONS[e])).delete();
		}
	}
}
