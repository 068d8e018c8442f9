/*
 * Models a box drawn and hit-tested around its centre point `location`, with up to 16 images of
 * which the one at `imageIndex` is painted. `store` and `load` share one binary layout: signature,
 * description, size, location, frame flag, the image signatures, then an optional Storeable user
 * object rebuilt by class name through reflection. `load` needs `imageProvider` set beforehand,
 * because each image is resolved from its signature. `paint` and `inside` both rely on `hsize`, so
 * size changes go through `setSize` to keep it at half of `size`.
 */
package com.quaneren.rp.de;

import com.quaneren.rp.ds.ImageProvider;
import com.quaneren.rp.ds.Storeable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.DataInput;
import java.io.DataOutput;
import java.lang.reflect.Constructor;

public class Node extends Element {
	protected Point location = new Point(0, 0);
	protected Dimension size = new Dimension(20, 20);
	/**
	 * Half of size by integer division; a size of 21x15 gives 10x7.
	 */
	protected Dimension hsize = new Dimension(10, 10);

	/**
	 * Only the gap-free run of entries from index 0 counts as the node's images, and only that run
	 * is stored.
	 */
	protected ImageWrapper[] images = new ImageWrapper[16];
	protected int imageIndex = 0;

	protected boolean frameEnabled = true;

	public Node(String si) {
		super(si);
	}

	public Node(String si, Point p) {
		super(si);
		location = p;
	}

	public Node() {
	}

	public Node(ImageProvider ip) {
		imageProvider = ip;
	}

	public Node(Point p) {
		location = p;
	}

	/**
	 * Resolves the class through this class's loader and rejects it before construction unless it
	 * is Storeable. It then calls the public constructor taking one String, passing o; reflection
	 * failures propagate to the caller.
	 */
	protected Storeable load(String cp, String o) throws Exception {
		Class[] cs = new Class[1];
		cs[0] = String.class;

		Class cls = getClass().getClassLoader().loadClass(cp);
		if (!Storeable.class.isAssignableFrom(cls))
			throw new Exception("Not a storeable class: " + cp);
		Constructor cst = cls.getConstructor(cs);

		Object[] pars = new Object[1];
		pars[0] = o;

		return (Storeable) cst.newInstance(pars);
	}

	public void store(DataOutput dos) throws Exception {
		dos.writeUTF(signature);
		dos.writeUTF(description);
		dos.writeInt(size.width);
		dos.writeInt(size.height);
		dos.writeInt(location.x);
		dos.writeInt(location.y);
		dos.writeBoolean(frameEnabled);

		int s = getImageCount();
		dos.writeInt(s);
		for (int i = 0; i < s; i++)
			dos.writeUTF(images[i].signature);

		// The boolean tells load whether a user object follows; a user object that is not
		// Storeable is not written, so a reload leaves userObject as it was.
		if (userObject instanceof Storeable) {
			dos.writeBoolean(true);
			dos.writeUTF(userObject.getClass().getName());

			Storeable st = (Storeable) userObject;
			st.store(dos);
		} else
			dos.writeBoolean(false);
	}

	public void load(DataInput dis) throws Exception {
		signature = dis.readUTF();
		description = dis.readUTF();

		size.width = dis.readInt();
		size.height = dis.readInt();
		// Passing the same object again recomputes hsize; otherwise drawing and hit tests would
		// keep the old half size.
		setSize(size);

		// Writes into the existing Point, so a Point handed in through a constructor or
		// setLocation changes for its other holders too.
		location.x = dis.readInt();
		location.y = dis.readInt();
		frameEnabled = dis.readBoolean();

		if (imageProvider == null)
			throw new Exception("Shit happen");

		int s = dis.readInt();
		// More than 16 stored signatures overflow the images array and throw.
		for (int i = 0; i < s; i++) {
			String si = dis.readUTF();
			Image img = imageProvider.getImage(si);
			images[i] = new ImageWrapper(si, img);
		}

		// After the class name come two ints that are skipped and a string used as the constructor
		// argument; the object then reads its remaining fields itself.
		if (dis.readBoolean()) {
			String cp = dis.readUTF();

			// skip the stored length and identification
			dis.readInt();
			dis.readInt();
			String o = dis.readUTF();

			Storeable st = load(cp, o);
			st.load(dis);
			userObject = st;
		}
	}

	/**
	 * Fills the slot at the current index; a slot placed after a null gap is neither counted nor
	 * stored.
	 */
	public void setImage(ImageWrapper img) {
		images[imageIndex] = img;
	}

	public int getImageCount() {
		int s = 0;
		for (int i = 0; i < images.length; i++)
			if (images[i] == null)
				break;
			else
				s++;
		return s;
	}

	public ImageWrapper getImage() {
		return images[imageIndex];
	}

	/**
	 * There is no range check, so idx must stay within 0-15 or getImage and paint throw.
	 */
	public void setImageIndex(int idx) {
		imageIndex = idx;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	/**
	 * Keeps the caller's Point itself rather than a copy.
	 */
	public void setLocation(Point p) {
		location = p;
	}

	public Point getLocation() {
		return location;
	}

	public void setSize(Dimension s) {
		size = s;
		hsize = new Dimension(s.width / 2, s.height / 2);
	}

	public Dimension getSize() {
		return size;
	}

	public void enableFrame(boolean e) {
		frameEnabled = e;
	}

	private void drawFrame(Graphics g) {
		g.setColor(color);
		// The top-left corner is location minus hsize; Graphics.drawRect spans width+1 pixels, so
		// the outline encloses the box.
		g.drawRect(
			location.x - hsize.width,
			location.y - hsize.height,
			size.width,
			size.height);
	}

	private void drawLabel(Graphics g) {
		g.setColor(Color.blue);
		g.setFont(font);

		Dimension d = getDimension(g, description);
		// Centres the text horizontally under the box, with the baseline d.height/2 + 4 pixels
		// below its bottom edge.
		g.drawString(
			description,
			location.x - d.width / 2,
			location.y + d.height / 2 + hsize.height + 4);
	}

	private void drawImage(Graphics g) {
		ImageWrapper img = images[imageIndex];

		if (img != null)
			g.drawImage(img.image,
				location.x - hsize.width + 1,
				location.y - hsize.height + 1,
				size.width - 2, 
				size.height - 2,
				null);
	}

	/**
	 * The image is drawn first, so the frame and then the label appear on top of it.
	 */
	protected void paint(Graphics g) {
		drawImage(g);

		if (frameEnabled)
			drawFrame(g);

		if (labelEnabled)
			drawLabel(g);
	}

	protected boolean inside(Point p) {
		// Shifts the point into box coordinates. With location (100,50) and size 20x20, point
		// (90,40) gives 0,0, which is inside; point (110,50) gives x=20, which is outside, so the
		// box covers [90,110) x [40,60).
		int x = p.x - location.x + hsize.width;
		int y = p.y - location.y + hsize.height;

		return x >= 0 && x < size.width && y >= 0 && y < size.height;
	}

	public String toString() {
		return description;
	}
}
