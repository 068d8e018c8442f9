/*
 * Runs a JPEGImageLoadingApplet outside a browser through a hand-made AppletStub. The stub serves
 * a 4×4 JPEG from a local folder and the parameters url and delay. The test goes through the
 * browser's init, start, stop, start order and checks that restarting leaves the applet holding a
 * single component.
 */
package com.quaneren.rp.ui;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Needs a display: .ci/run starts Xvfb.
 */
public class JPEGImageLoadingAppletTest {
	@Test
	public void anAppletStoppedAndStartedAgainShowsOneImage() throws Exception {
		File dir = new File("applet").getAbsoluteFile();
		dir.mkdirs();
		// A small black image, written as cam.jpg into the folder used as both document and code
		// base.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "cam.jpg"));
		final URL base = dir.toURI().toURL();
		JPEGImageLoadingApplet applet = new JPEGImageLoadingApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return base;
			}

			public URL getCodeBase() {
				return base;
			}

			public String getParameter(String name) {
				// url is resolved against the base folder, and delay is 100. Any other parameter
				// gives null.
				return name.equals("url") ? "cam.jpg" : name.equals("delay") ? "100" : null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int w, int h) {
			}
		});
		applet.init();
		applet.start();
		// as a browser does when the page is left and shown again
		applet.stop();
		applet.start();
		// One second is ten delays, so the restarted applet has had time to load the image more
		// than once.
		Thread.sleep(1000);
		// A restart must not add a second image component next to the first.
		assertEquals(1, applet.getComponentCount());
		applet.stop();
	}
}
