package unnamed;

import com.quaneren.rp.ds.Command;
import com.quaneren.rp.ds.ProcedureTable;
import com.quaneren.rp.io.CommandInputStream;
import com.quaneren.rp.io.CommandOutputStream;
import com.quaneren.rp.ui.MonitoringControlActionListener;
import com.quaneren.rp.ui.MonitoringController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the serial-port server and the controller, as the README starts them, once for all the
 * tests of this JVM; the working directory is the copy of the runtime folders in target/runtime.
 */
public class Controller {
	private static boolean started;

	private static void daemon(final String cls) {
		Thread t = new Thread() {
			public void run() {
				try {
					Class.forName(cls).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			started = true;
			new File("temp").mkdirs();
			new File("/data").mkdirs();
			daemon("unnamed.SerialPortServer");
			Thread.sleep(500);
			daemon("unnamed.Main");
		}
		for (int i = 0; i < 600 && ProcedureTable.getInstance().get(8) == null; i++)
			Thread.sleep(100);
		assertNotNull("the controller did not start", ProcedureTable.getInstance().get(8));
	}

	/**
	 * A client of the command protocol that records every callback it gets.
	 */
	public static class Client implements InvocationHandler {
		public final MonitoringController controller;
		private final Vector calls = new Vector();

		public Client() throws Exception {
			start();
			controller = new MonitoringController("127.0.0.1", 10002, (MonitoringControlActionListener) Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class[] {MonitoringControlActionListener.class}, this));
		}

		public Client login() throws Exception {
			controller.requestLogin("admin", "admin");
			assertTrue((Boolean) await("onLogin")[0]);
			return this;
		}

		public Object invoke(Object proxy, Method m, Object[] args) {
			synchronized (calls) {
				calls.addElement(new Object[] {m.getName(), args == null ? new Object[0] : args});
				calls.notifyAll();
			}
			return null;
		}

		/**
		 * Takes the first callback of that name whose first arguments equal the given ones, waiting
		 * up to ms for it; null if none came.
		 */
		public Object[] poll(long ms, String name, Object... first) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			synchronized (calls) {
				while (true) {
					for (int i = 0; i < calls.size(); i++) {
						Object[] c = (Object[]) calls.elementAt(i);
						Object[] a = (Object[]) c[1];
						if (c[0].equals(name) && a.length >= first.length
								&& Arrays.asList(a).subList(0, first.length).equals(Arrays.asList(first))) {
							calls.removeElementAt(i);
							return a;
						}
					}
					long left = end - System.currentTimeMillis();
					if (left <= 0)
						return null;
					calls.wait(left);
				}
			}
		}

		public Object[] await(String name, Object... first) throws InterruptedException {
			Object[] a = poll(15000, name, first);
			assertNotNull(name + " " + Arrays.asList(first) + " did not arrive", a);
			return a;
		}

		public void clear() {
			calls.clear();
		}

		public void close() throws Exception {
			controller.close();
		}
	}

	/**
	 * How many descriptors of this process are open on a path ending with name.
	 */
	public static int openDescriptors(String name) throws Exception {
		int n = 0;
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < fds.length; i++) {
			try {
				if (java.nio.file.Files.readSymbolicLink(fds[i].toPath()).toString().endsWith(name))
					n++;
			} catch (java.io.IOException gone) {
			}
		}
		return n;
	}

	private static int receipts;

	/**
	 * The bytes of a receipt with these product lines.
	 */
	public static byte[] receipt(String... names) throws Exception {
		StringBuffer sb = new StringBuffer("\u001ba\u0000\u001br\u0000----------------------------------------\n");
		for (int i = 0; i < names.length; i++)
			sb.append(String.format("%7s%5d%-24s%4s%7s\n", "", i + 2, names[i], "", "3.50"));
		sb.append("\u001ba\u0000\u001br\u0000                                  ------\n");
		return sb.toString().getBytes("ISO-8859-1");
	}

	/**
	 * Sets .serial.port through the configuration, which reconnects the serial procedure.
	 */
	public static void useSerialPort(Client admin, String port) throws Exception {
		admin.controller.requestGetConfiguration();
		Properties pr = (Properties) admin.await("onGetConfiguration")[0];
		pr.setProperty(".serial.port", port);
		admin.controller.requestSetConfiguration(pr);
		admin.await("onGetConfiguration");
	}

	/**
	 * Writes a receipt with these product lines to a new file, and makes the serial procedure read
	 * it by setting .serial.port to that file.
	 */
	public static void feedReceipt(Client admin, String... names) throws Exception {
		String port = "dat/receipt" + (++receipts) + ".txt";
		FileOutputStream fos = new FileOutputStream(port);
		fos.write(receipt(names));
		fos.close();
		useSerialPort(admin, port);
	}

	/**
	 * A bare client for the requests MonitoringController has no method for.
	 */
	public static class Raw {
		private final Socket socket;
		private final CommandInputStream in;
		private final CommandOutputStream out;

		public Raw() throws Exception {
			start();
			socket = new Socket("127.0.0.1", 10002);
			in = new CommandInputStream(socket.getInputStream());
			out = new CommandOutputStream(socket.getOutputStream());
			send(0, 1, "admin", "admin");
			assertTrue(await(0, 1)[2] == 1);
		}

		/**
		 * Sends procedure id, operation m and the arguments: a String as UTF, an Integer as int, a
		 * Boolean as boolean.
		 */
		public void send(int id, int m, Object... args) throws Exception {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeByte(id);
			dos.writeByte(m);
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof String)
					dos.writeUTF((String) args[i]);
				else if (args[i] instanceof Integer)
					dos.writeInt((Integer) args[i]);
				else
					dos.writeBoolean((Boolean) args[i]);
			}
			out.writeCommand(new Command(baos.toByteArray()));
		}

		/**
		 * Reads until a command of that procedure and operation arrives.
		 */
		public byte[] await(int id, int m) throws Exception {
			socket.setSoTimeout(15000);
			while (true) {
				byte[] buf = in.readCommand().getRawData();
				if (buf[0] == id && buf[1] == m)
					return buf;
			}
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
