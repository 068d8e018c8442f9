/*
 * Starts the program once, then waits for the chart adaptlet to answer with status 200 before any
 * test runs. The tests check the servlet's status reply, its chart PNG and camera JPEG, the 404
 * for an unknown adaptlet, and the class loader's failure on a missing class. They also check a
 * rule that records JPEG files Tomcat then serves, and a small web server that must refuse a path
 * climbing out of its directory.
 */
package unnamed;

import com.quaneren.rp.ds.*;
import com.quaneren.rp.srv.WebServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Tomcat, started by Main from ./conf/server.xml, with the adaptlets of conf/adaptlets.lst.
 */
public class WebTest {
	/**
	 * No port is given, so requests go to the default HTTP port 80.
	 */
	private static final String SERVLET = "http://127.0.0.1/servlet/AdaptletServlet";

	/**
	 * Copies chunks of up to 4096 bytes until read reports no more, then closes the stream, so
	 * callers get the whole body and need not close it.
	 */
	private static byte[] read(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0)
			baos.write(buf, 0, n);
		is.close();
		return baos.toByteArray();
	}

	private static HttpURLConnection get(String url) throws Exception {
		HttpURLConnection uc = (HttpURLConnection) new URL(url).openConnection();
		// Only the read timeout is set: a server that accepts but never answers fails the call
		// after 15 seconds instead of hanging.
		uc.setReadTimeout(15000);
		return uc;
	}

	@BeforeClass
	public static void waitForTheAdaptlets() throws Exception {
		Controller.start();
		// Main calls the servlet ten seconds after Tomcat starts
		int code = 0;
		// Up to 60 tries half a second apart, about 30 seconds in all; connection errors while
		// Tomcat is still starting are ignored and retried.
		for (int i = 0; i < 60 && code != 200; i++) {
			Thread.sleep(500);
			try {
				code = get(SERVLET + "?adaptlet=chart&request=chart").getResponseCode();
			} catch (java.io.IOException ioe) {
			}
		}
		assertEquals(200, code);
	}

	@Test
	public void adaptletsAnswerWithChartsAndCameraImages() throws Exception {

		HttpURLConnection post = get(SERVLET);
		// Opening and closing the output stream sends a POST with an empty body and no parameters;
		// the answer names the active adaptlet.
		post.setDoOutput(true);
		post.getOutputStream().close();
		assertEquals("chart is active.\n", new String(read(post.getInputStream())));

		Controller.Client c = new Controller.Client().login();
		c.controller.requestSetDigitalBit(4, 2, 9, 1);
		// Waiting for the bit to come back makes sure the change is in place before the chart is
		// requested.
		c.await("onGetDigitalBit", 4, 2, 9, 1);
		c.close();
		HttpURLConnection chart = get(SERVLET + "?adaptlet=chart&request=chart");
		assertEquals("image/png", chart.getContentType());
		BufferedImage png = ImageIO.read(chart.getInputStream());
		assertEquals(320, png.getWidth());
		HttpURLConnection camera = get(SERVLET + "?adaptlet=chart&request=camera");
		assertEquals("image/jpeg", camera.getContentType());
		assertEquals(240, ImageIO.read(camera.getInputStream()).getHeight());
		assertEquals(404, get(SERVLET + "?adaptlet=none&request=chart").getResponseCode());
		try {
			AdaptletClassLoader.loadClass(new File("adaptlets"), "NoSuchAdaptlet");
			fail("a class that is not there was loaded");
		} catch (ClassNotFoundException expected) {
		}

	}

	@Test
	public void aRuleRecordsJpegFilesThatTomcatServes() throws Exception {
		Controller.Client c = new Controller.Client().login();
		ProcedureTable pt = ProcedureTable.getInstance();
		DecisionCardCondition dcc = new DecisionCardCondition("127.0.0.1");
		dcc.card = 4;
		dcc.port = 2;
		dcc.line = 11;
		dcc.state = 1;
		// The rule runs, in order, an idle job, a switch to view 1, a delay and a file recorder
		// writing under "door".
		ChangeVideoViewJob view = new ChangeVideoViewJob(pt, "127.0.0.1");
		view.view = 1;
		DelayJob delay = new DelayJob(pt, "127.0.0.1");
		delay.delay = 100;
		FileRecorderStartJob files = new FileRecorderStartJob(pt, "127.0.0.1");
		files.period = 500;
		files.ratio = 60;
		files.path = "door";
		JobList jl = new JobList();
		jl.add(new IdleJob(pt, "127.0.0.1"));
		jl.add(view);
		jl.add(delay);
		jl.add(files);
		StatementList sl = new StatementList();
		sl.insert(new Statement(dcc, jl));
		c.controller.requestSetLogical(sl);
		c.await("onGetLogical");
		c.controller.requestSetDigitalBit(4, 2, 11, 1);
		// View 1 being reported shows that the rule fired.
		c.await("onGetView", 1);
		// The day folder has the six-digit day-month-year form, unlike the history days in
		// RecordingTest.
		String day = new SimpleDateFormat("ddMMyy").format(new Date());
		File first = new File("webapps/video/door/" + day + "/001.jpg");
		// Waits up to 100 times 100 ms for the first JPEG; length() is also 0 while the file does
		// not exist yet.
		for (int i = 0; i < 100 && first.length() == 0; i++)
			Thread.sleep(100);
		// The extra pause lets the writer get past the first bytes before Tomcat serves the file.
		Thread.sleep(200);
		HttpURLConnection jpg = get("http://127.0.0.1/video/door/" + day + "/001.jpg");
		assertEquals("image/jpeg", jpg.getContentType());
		assertEquals(320, ImageIO.read(jpg.getInputStream()).getWidth());
		// Goes back to view 0 so the view set by the rule does not carry over.
		c.controller.requestSetView(0);
		c.await("onGetView", 0);
		c.close();
	}

	/**
	 * Sends a bare HTTP/1.0 request and reads until the server closes the connection, returning
	 * status line, headers and body as one string.
	 */
	private static String fetch(String path) throws Exception {
		Socket s = new Socket("127.0.0.1", 18080);
		s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes());
		String r = new String(read(s.getInputStream()));
		s.close();
		return r;
	}

	@Test
	public void theWebServerServesOnlyFilesBelowItsWorkingDirectory() throws Exception {
		new WebServer(18080);
		String r = fetch("/conf/ms.ini");
		assertTrue(r, r.startsWith("HTTP/1.0 200 OK") && r.contains("port=30000"));
		// A path climbing above the working directory must get an empty reply, with the connection
		// closed before any bytes are sent.
		assertEquals("", fetch("/../../pom.xml"));
	}
}
