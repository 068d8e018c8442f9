package com.quaneren.rp.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Shows the image at a URL. reload() fetches it anew, past any cache, and repaints.
 */
public class ImageCanvas extends Canvas
{
	private URL url;
	/**
	 * Scales the image to the canvas size instead of drawing it at its own size.
	 */
	private boolean fitted;
	/**
	 * Paints through an off-screen image, so a new image does not flicker.
	 */
	private boolean buffered;
	private Image image;
	private MediaTracker tracker = new MediaTracker(this);

	public ImageCanvas(URL u, boolean f, boolean b)
	{
		url = u;
		fitted = f;
		buffered = b;
	}

	public void reload() throws Exception
	{
		URLConnection uc = url.openConnection();
		uc.setUseCaches(false);
		InputStream is = uc.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while((n = is.read(buf)) > 0)
		{
			baos.write(buf, 0, n);
		}
		is.close();
		Image img = Toolkit.getDefaultToolkit().createImage(baos.toByteArray());
		tracker.addImage(img, 0);
		tracker.waitForID(0);
		tracker.removeImage(img);
		image = img;
		repaint();
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		if(image == null || d.width <= 0 || d.height <= 0)
		{
			return;
		}
		Image off = buffered ? createImage(d.width, d.height) : null;
		Graphics ig = off != null ? off.getGraphics() : g;
		ig.clearRect(0, 0, d.width, d.height);
		if(fitted)
		{
			ig.drawImage(image, 0, 0, d.width, d.height, this);
		}
		else
		{
			ig.drawImage(image, 0, 0, this);
		}
		if(off != null)
		{
			ig.dispose();
			g.drawImage(off, 0, 0, this);
		}
	}
}
