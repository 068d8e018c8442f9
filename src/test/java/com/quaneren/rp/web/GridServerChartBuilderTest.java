/*
 * Feeds three timed values to a GridServerChartBuilder of 300 by 200 and decodes its PNG output to
 * check that the image has exactly that size.
 */
package com.quaneren.rp.web;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import static org.junit.Assert.*;

public class GridServerChartBuilderTest {
	@Test
	public void aChartIsAPngOfTheAskedSize() throws Exception {
		GridServerChartBuilder b = new GridServerChartBuilder("Power", "kW", 300, 200);
		// The points are a second apart, with the time given in milliseconds.
		long t = 1000000000000L;
		b.insert(t, 0.5);
		b.insert(t + 1000, 1.5);
		b.insert(t + 2000, 1.0);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(b.encodeAsPNG(2, -1)));
		assertEquals(300, img.getWidth());
		assertEquals(200, img.getHeight());
	}
}
