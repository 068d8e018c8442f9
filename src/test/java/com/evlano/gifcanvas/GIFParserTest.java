/*
 * Tests GIFParser and GIFCanvas on GIF data made in memory with the javax.imageio GIF writer, so
 * the expected delays, disposals, offsets and loop count are known from how the data was built.
 * gif builds two frames and frame sets each frame's metadata; the first test checks every value
 * parse returns, the second restarts a GIFCanvas on new data while its previous animation is still
 * in a one-second wait.
 */
package com.evlano.gifcanvas;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class GIFParserTest {
	/**
	 * Starts from the writer's default image metadata and edits the tree, since the graphic
	 * control and descriptor nodes already exist there; setFromTree writes the changes back.
	 */
	private static IIOMetadata frame(ImageWriter w, BufferedImage img, int delay, String disposal, int x, int y, boolean loop)
			throws Exception {
		IIOMetadata m = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
		String f = "javax_imageio_gif_image_1.0";
		IIOMetadataNode root = (IIOMetadataNode) m.getAsTree(f);
		IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
		gce.setAttribute("delayTime", "" + delay);
		gce.setAttribute("disposalMethod", disposal);
		IIOMetadataNode d = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
		d.setAttribute("imageLeftPosition", "" + x);
		d.setAttribute("imageTopPosition", "" + y);
		// The loop extension is added only to the first frame, as gif asks for it only there.
		if (loop) {
			IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
			IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
			app.setAttribute("applicationID", "NETSCAPE");
			app.setAttribute("authenticationCode", "2.0");
			// GIFParser reads bytes 1 and 2 as the loop count, low byte first: 3 | (0 << 8) = 3.
			app.setUserObject(new byte[] {1, 3, 0});
			apps.appendChild(app);
			root.appendChild(apps);
		}
		m.setFromTree(f, root);
		return m;
	}

	/**
	 * Two frames: 20x10, cleared after it and played three more times when loop is set, then 8x4
	 * at (4,3), left in place.
	 */
	private static byte[] gif(int firstDelay, int secondDelay, boolean loop) throws Exception {
		ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(baos);
		w.setOutput(ios);
		// Opens a multi-image sequence so both writeToSequence calls land in one GIF.
		w.prepareWriteSequence(null);
		BufferedImage first = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
		BufferedImage second = new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_INDEXED);
		// Disposal "restoreToBackgroundColor" is index 2 of GIFParser's names and "doNotDispose"
		// index 1, which the asserts below check.
		w.writeToSequence(new IIOImage(first, null, frame(w, first, firstDelay, "restoreToBackgroundColor", 0, 0, loop)), null);
		w.writeToSequence(new IIOImage(second, null, frame(w, second, secondDelay, "doNotDispose", 4, 3, false)), null);
		w.endWriteSequence();
		ios.close();
		return baos.toByteArray();
	}

	@Test
	public void framesDelaysOffsetsScreenAndLoopsAreRead() throws Exception {
		byte[] data = gif(7, 12, true);
		GIFParser p = new GIFParser(null);
		Vector frames = p.parse(data);
		assertEquals(2, frames.size());
		GIFFrame a = (GIFFrame) frames.elementAt(0);
		GIFFrame b = (GIFFrame) frames.elementAt(1);
		assertEquals(7, a.delay);
		// 2 stands for restoreToBackgroundColor, 1 below for doNotDispose.
		assertEquals(2, a.disposal);
		assertEquals(12, b.delay);
		assertEquals(1, b.disposal);
		assertEquals(4, b.left);
		assertEquals(3, b.top);
		assertEquals(8, b.image.getWidth(null));
		assertEquals(20, p.getLogicalScreenWidth());
		assertEquals(10, p.getLogicalScreenHeight());
		// Comes from the {1, 3, 0} user object given to the first frame.
		assertEquals(3, p.getIterations());
		// The canvas is expected to prefer the parsed logical screen size, 20x10.
		assertEquals(new Dimension(20, 10), new GIFCanvas(data).preferredSize());
	}

	@Test
	public void aNewImageAnimatesThoughTheOldThreadStillWaits() throws Exception {
		// A delay of 100 hundredths is one second per frame, long enough that the first animation
		// is still waiting when setImage comes 300 ms later.
		byte[] data = gif(100, 100, false);
		GIFCanvas c = new GIFCanvas(data);
		Frame f = new Frame();
		f.add(c);
		f.pack();
		f.setVisible(true);
		c.start();
		// the thread now waits out the first frame's second
		Thread.sleep(300);
		c.setImage(data);
		c.start();
		Thread.sleep(1500);
		// After 1.5 s the canvas started on the new data must still report that it runs.
		assertFalse("the new image does not animate", c.isStopped());
		c.stop();
		f.dispose();
	}
}
