package com.evlano.gifcanvas;

import java.awt.Dimension;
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
		if (loop) {
			IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
			IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
			app.setAttribute("applicationID", "NETSCAPE");
			app.setAttribute("authenticationCode", "2.0");
			app.setUserObject(new byte[] {1, 3, 0});
			apps.appendChild(app);
			root.appendChild(apps);
		}
		m.setFromTree(f, root);
		return m;
	}

	@Test
	public void framesDelaysOffsetsScreenAndLoopsAreRead() throws Exception {
		ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(baos);
		w.setOutput(ios);
		w.prepareWriteSequence(null);
		BufferedImage first = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
		BufferedImage second = new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_INDEXED);
		w.writeToSequence(new IIOImage(first, null, frame(w, first, 7, "restoreToBackgroundColor", 0, 0, true)), null);
		w.writeToSequence(new IIOImage(second, null, frame(w, second, 12, "doNotDispose", 4, 3, false)), null);
		w.endWriteSequence();
		ios.close();

		GIFParser p = new GIFParser(null);
		Vector frames = p.parse(baos.toByteArray());
		assertEquals(2, frames.size());
		GIFFrame a = (GIFFrame) frames.elementAt(0);
		GIFFrame b = (GIFFrame) frames.elementAt(1);
		assertEquals(7, a.a);
		assertEquals(2, a.b);
		assertEquals(12, b.a);
		assertEquals(1, b.b);
		assertEquals(4, b.d);
		assertEquals(3, b.e);
		assertEquals(8, b.c.getWidth(null));
		assertEquals(20, p.getLogicalScreenWidth());
		assertEquals(10, p.getLogicalScreenHeight());
		assertEquals(3, p.getIterations());
		assertEquals(new Dimension(20, 10), new GIFCanvas(baos.toByteArray()).preferredSize());
	}
}
