/*
 * Exercises the controller's protocol as a client sees it, mostly through Controller.Client and
 * MonitoringController, and through Controller.Raw for requests that have no method. The areas
 * covered are login and permissions, configuration, the serial port, virtual buttons, messages,
 * digital and analog lines, video, time and desktops. Every request is answered by callbacks that
 * the test awaits. Many tests also check what the controller wrote under dat and conf, or logged
 * to stub-commands.log, so the order matters: a file is checked only after a reply shows the
 * request was handled.
 */
package unnamed;

import com.quaneren.rp.ds.Slot;
import com.quaneren.rp.io.PropertiesInputStream;

import java.awt.Image;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The controller's jobs as a client does them through MonitoringController.
 */
public class ProtocolTest {
	/**
	 * The controller rewrites dat/slot.dat after it pushes a change, so a read may meet it half
	 * written.
	 */
	private static Slot savedSlot() throws Exception {
		// Tries up to 21 times, 100 ms apart, about 2 s in all. The last EOFException is rethrown,
		// and each stream is closed whatever the outcome.
		for (int i = 0;; i++) {
			DataInputStream dis = new DataInputStream(new FileInputStream("dat/slot.dat"));
			try {
				return new Slot(dis);
			} catch (java.io.EOFException eof) {
				if (i == 20)
					throw eof;
				Thread.sleep(100);
			} finally {
				dis.close();
			}
		}
	}

	private static String read(String f) throws Exception {
		return new String(Files.readAllBytes(Paths.get(f)), "UTF-8");
	}

	@Test
	public void twoClientsConnectAndALoggedInOneReadsTheSlot() throws Exception {
		// Two clients at once. The wrong password gives a false login, and the other client still
		// logs in and reads the slot.
		Controller.Client a = new Controller.Client();
		Controller.Client b = new Controller.Client();
		a.controller.requestLogin("admin", "wrong");
		assertEquals(Boolean.FALSE, a.await("onLogin")[0]);
		b.login();
		b.controller.requestGetSlot();
		Object[] r = b.await("onGetSlot");
		Slot s = (Slot) r[0];
		assertEquals(6, s.cards.length);
		assertEquals("Virtual", s.cards[4].getName());
		assertEquals(16, s.cards[5].ports[0].lines.length);
		// The second argument of onGetSlot is 5.
		assertEquals(5, r[1]);
		a.close();
		b.close();
	}

	@Test
	public void permissionsAreCheckedAndTheConfigurationIsSaved() throws Exception {
		Controller.Client admin = new Controller.Client();
		admin.controller.requestGetConfiguration();
		// Waits only one second. The request must go unanswered until the client has logged in.
		assertNull("answered before login", admin.poll(1000, "onGetConfiguration"));
		admin.login();
		admin.controller.requestGetConfiguration();
		Properties pr = (Properties) admin.await("onGetConfiguration")[0];
		assertEquals("320", pr.getProperty(".resolution.width"));
		// A guest user is given a password and the login permission only.
		pr.setProperty(".users.guest.password", "guest");
		pr.setProperty(".users.guest.permissions.login", "1");
		admin.controller.requestSetConfiguration(pr);
		assertEquals("guest", ((Properties) admin.await("onGetConfiguration")[0]).getProperty(".users.guest.password"));
		FileInputStream fis = new FileInputStream("conf/rp.ini");
		assertEquals("guest", new PropertiesInputStream(fis).readProperties().getProperty(".users.guest.password"));
		fis.close();
		// Counts the open descriptors through /proc/self/fd, which exists only on Linux. None may
		// still point at conf/rp.ini after the save.
		assertEquals("descriptors left open on conf/rp.ini", 0, Controller.openDescriptors("conf/rp.ini"));

		Controller.Client guest = new Controller.Client();
		guest.controller.requestLogin("guest", "guest");
		assertEquals(Boolean.TRUE, guest.await("onLogin")[0]);
		guest.controller.requestGetConfiguration();
		// The guest can log in but lacks the setup permission, so the configuration request goes
		// unanswered.
		assertNull("answered without the setup permission", guest.poll(1000, "onGetConfiguration"));
		guest.close();
		admin.close();
	}

	@Test
	public void aReceiptFromTheSerialPortIsPushedAfterAConfigurationSet() throws Exception {
		Controller.Client c = new Controller.Client().login();
		// mkfifo must succeed. Opening a FIFO for writing blocks until a reader has it open, so
		// the write below waits for the controller.
		assertEquals(0, new ProcessBuilder("mkfifo", "dat/receipts.fifo").start().waitFor());
		Controller.useSerialPort(c, "dat/receipts.fifo");
		// a second set closes the first connection to the FIFO and opens another
		Controller.useSerialPort(c, "dat/receipts.fifo");
		// Gives the controller time to open the FIFO again after the second set.
		Thread.sleep(1000);
		FileOutputStream fos = new FileOutputStream("dat/receipts.fifo");
		fos.write(Controller.receipt("Kiwi"));
		fos.close();
		c.await("onGetSerialPortData", "2,Kiwi,3.50");
		c.close();
	}

	@Test
	public void virtualButtonsAreSaved() throws Exception {
		Controller.Client c = new Controller.Client().login();
		Properties pr = new Properties();
		pr.setProperty("lamp", "4,0,7");
		c.controller.requestSetVirtualButtons(pr);
		c.controller.requestGetVirtualButtons();
		assertEquals("4,0,7", ((Properties) c.await("onGetVirtualButtons")[0]).getProperty("lamp"));
		assertTrue(read("dat/virtualbuttons.dat").contains("lamp=4,0,7"));
		// a payload that is no properties block changes nothing
		Controller.Raw r = new Controller.Raw();
		// Procedure 4, operation 3, sent with a plain string where a properties block is expected.
		r.send(4, 3, "lamp=4,0,8");
		r.send(4, 2);
		// Waiting for the answer to the get ensures the bad set was handled before the file is
		// checked.
		r.await(4, 2);
		r.close();
		assertTrue(read("dat/virtualbuttons.dat").contains("lamp=4,0,7"));
		c.controller.requestGetVirtualButtons();
		assertEquals("4,0,7", ((Properties) c.await("onGetVirtualButtons")[0]).getProperty("lamp"));
		c.close();
	}

	@Test
	public void aShortMessageReachesAnotherClientWithTheSendersName() throws Exception {
		Controller.Client a = new Controller.Client().login();
		// b's listener fails on each message it is given
		Controller.Client b = new Controller.Client() {
			public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
				super.invoke(proxy, m, args);
				if (m.getName().equals("onGetMessage"))
					throw new IllegalStateException("the listener fails");
				return null;
			}
		}.login();
		a.controller.requestPublishMessage("hello");
		Object[] r = b.await("onGetMessage");
		assertEquals(".users.admin", r[0]);
		assertEquals("hello", r[1]);
		a.controller.requestPublishMessage("again");
		b.await("onGetMessage", ".users.admin", "again");
		a.close();
		b.close();
	}

	@Test
	public void digitalLinesAreSetPushedSavedAndPolled() throws Exception {
		Controller.Client a = new Controller.Client().login();
		Controller.Client b = new Controller.Client().login();
		a.controller.requestSetDigitalBit(4, 0, 5, 1);
		b.await("onGetDigitalBit", 4, 0, 5, 1);
		a.controller.requestGetDigitalBit(4, 0, 5);
		a.await("onGetDigitalBit", 4, 0, 5, 1);
		assertEquals(1, savedSlot().cards[4].ports[0].lines[5].state);

		// the PCI16In16Out stand-in reads its outputs back on port 1, which is polled each second
		a.controller.requestSetDigitalBit(3, 0, 2, 1);
		b.await("onGetDigitalBit", 3, 1, 2, 1);
		a.controller.requestGetDigitalBit(3, 1, 2);
		a.await("onGetDigitalBit", 3, 1, 2, 1);

		a.controller.requestGetSlot();
		Slot s = (Slot) a.await("onGetSlot")[0];
		// The port is renamed in a copy of the slot, and the copy is sent back whole with
		// requestSetSlot.
		s.cards[4].ports[3].setName("Door");
		a.controller.requestSetSlot(s);
		a.controller.requestGetSlot();
		assertEquals("Door", ((Slot) a.await("onGetSlot")[0]).cards[4].ports[3].getName());
		assertEquals("Door", savedSlot().cards[4].ports[3].getName());
		a.close();
		b.close();
	}

	@Test
	public void analogChannelsAreSetAndRead() throws Exception {
		Controller.Client c = new Controller.Client().login();
		c.controller.requestSetAnalogValue(5, 10, 2.5f);
		c.controller.requestGetAnalogValue(5, 10);
		assertEquals(2.5f, (Float) c.await("onGetAnalogValue", 5, 10)[2], 0.001f);
		c.close();
	}

	@Test
	public void videoSettingsArePushedAndSaved() throws Exception {
		Controller.Client a = new Controller.Client().login();
		Controller.Client b = new Controller.Client().login();
		a.controller.requestGetImage();
		ImageIcon icon = new ImageIcon((Image) a.await("onGetImage")[0]);
		assertEquals(320, icon.getIconWidth());
		assertEquals(240, icon.getIconHeight());

		a.controller.requestSetBright(90);
		b.await("onGetBright", 90);
		a.controller.requestSetContrast(70);
		b.await("onGetContrast", 70);
		a.controller.requestSetHue(20);
		b.await("onGetHue", 20);
		a.controller.requestSetView(2);
		b.await("onGetView", 2);
		a.controller.requestSetNorm(1);
		b.await("onGetNorm", 1);
		// The norm is saved per view, so view 2's norm appears as .view02.norm in conf/rp.ini.
		assertTrue(read("conf/rp.ini").contains(".view02.norm=1"));
		a.controller.requestSetMergeView();
		// A merged view is pushed as view 4.
		b.await("onGetView", 4);
		a.controller.requestSetView(0);
		b.await("onGetView", 0);

		a.controller.requestGetViewLabels(1);
		// The labels form a grid. For view 1 the cell at (2, 3) reads "View 1 (2,3)", while view 7
		// gives an empty label.
		assertEquals("View 1 (2,3)", ((String[][]) a.await("onGetViewLabels", 1)[1])[2][3]);
		a.controller.requestGetViewLabels(7);
		assertEquals("", ((String[][]) a.await("onGetViewLabels", 7)[1])[0][0]);
		a.controller.requestGetNumberOfVideo();
		a.await("onGetNumberOfVideo", 4);

		File arrangement = new File("dat/arrangement.dat");
		long before = arrangement.length();
		// Each place request adds 24 bytes to dat/arrangement.dat. The number-of-video round trip
		// makes sure it was handled before the length is read.
		a.controller.requestPlace(1, 0, 0, 0, 1, 1);
		a.controller.requestGetNumberOfVideo();
		a.await("onGetNumberOfVideo", 4);
		assertEquals(before + 24, arrangement.length());
		a.controller.requestResetVideo();
		a.controller.requestGetNumberOfVideo();
		a.await("onGetNumberOfVideo", 4);
		// Resetting the video empties dat/arrangement.dat.
		assertEquals(0, arrangement.length());
		a.close();
		b.close();
	}

	@Test
	public void theTimeIsReadAndSet() throws Exception {
		Controller.Raw r = new Controller.Raw();
		r.send(6, 0);
		// The answer holds the time as a long in the eight bytes after the procedure and operation
		// bytes. It must be within a minute of the test's clock.
		long t = new DataInputStream(new java.io.ByteArrayInputStream(r.await(6, 0), 2, 8)).readLong();
		assertTrue(Math.abs(System.currentTimeMillis() - t) < 60000);
		// The date string is passed to date unchanged and followed by clock -w, as the command log
		// shows.
		r.send(6, 1, "121712002026");
		r.await(6, 1);
		String log = read("stub-commands.log");
		assertTrue(log, log.contains("date 121712002026\nclock -w\n"));
		r.close();
	}

	@Test
	public void desktopsAreStoredPerUserAndIndex() throws Exception {
		Controller.Client c = new Controller.Client();
		com.quaneren.rp.de.ElementList nodes = new com.quaneren.rp.de.ElementList();
		nodes.add(new com.quaneren.rp.de.Node("n1", new java.awt.Point(5, 6)));
		com.quaneren.rp.de.Desktop d = new com.quaneren.rp.de.Desktop(nodes, new com.quaneren.rp.de.ElementList(), null, null);
		// The store for index 3 comes before login, so it must not be written.
		c.controller.requestStoreDesktop("admin", 3, d);
		c.login();
		c.controller.requestStoreDesktop("admin", 2, d);
		c.controller.requestStoreDesktop("guest", 2, d);
		// A user name leading out of dat/user must not create a file. Neither may a store for a
		// user other than the one logged in.
		c.controller.requestStoreDesktop("../../conf/x", 0, d);
		c.controller.requestLoadDesktop("admin", 2, null);
		DataInputStream dis = (DataInputStream) c.await("onLoadDesktop", "admin", 2)[2];
		// The stream handed to onLoadDesktop holds the whole of dat/user/admin.2.
		assertEquals(new File("dat/user/admin.2").length(), dis.available());
		assertFalse("a name leaving dat/user was written", new File("conf/x.0").exists());
		assertFalse("written before login", new File("dat/user/admin.3").exists());
		assertFalse("written for another user", new File("dat/user/guest.2").exists());
		c.controller.requestLoadImages();
		// The image list includes lamp.png.
		assertTrue(((Vector) c.await("onLoadImages")[0]).contains("lamp.png"));
		c.close();
	}
}
