/*
 * Round-trips desktop data through DataOutputStream and DataInputStream. The first test stores a
 * Desktop with a background and one Node carrying an image and a DecisionCardCondition, loads it
 * into a fresh Desktop, checks each value, then loads a bare desktop over it and feeds ElementList
 * a class that is not an Element. The second writes nodes and a link with NodeHelper and
 * LinkHelper and reads them back, resolving user objects through an IndividualList and link ends
 * through the loaded nodes.
 */
package com.quaneren.rp.de;

import com.quaneren.rp.ds.DecisionCardCondition;
import com.quaneren.rp.ds.ImageProvider;
import com.quaneren.rp.ds.Individual;
import com.quaneren.rp.ds.IndividualList;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import org.junit.Test;

import static org.junit.Assert.*;

public class DesktopTest {
	/**
	 * Returns a fresh 4x4 image for any signature, so loaded images are non-null whatever name
	 * they carry; signatures is never needed here.
	 */
	private static final ImageProvider IMAGES = new ImageProvider() {
		public Image getImage(String signature) {
			return new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		}

		public Enumeration signatures() {
			return null;
		}
	};

	/**
	 * The static flag records whether anything ever ran this constructor.
	 */
	public static class NotAnElement {
		static boolean made;

		public NotAnElement() {
			made = true;
		}
	}

	@Test
	public void nodesWithImagesAndUserObjectsAreStoredAndLoaded() throws Exception {
		ElementList nodes = new ElementList();
		Node n = new Node("door", new Point(30, 40));
		n.setDescription("Front door");
		n.setImage(new ImageWrapper("lamp.png", IMAGES.getImage("lamp.png")));
		DecisionCardCondition line = new DecisionCardCondition("127.0.0.1");
		line.card = 4;
		line.line = 7;
		line.state = 1;
		n.setUserObject(line);
		nodes.add(n);
		// A null listener is enough, since store and load need no user interaction.
		Desktop d = new Desktop(nodes, new ElementList(), IMAGES, null);
		d.setImage(new ImageWrapper("floor.png", IMAGES.getImage("floor.png")));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		d.store(new DataOutputStream(baos));

		ElementList loaded = new ElementList();
		Desktop back = new Desktop(loaded, new ElementList(), IMAGES, null);
		back.load(new DataInputStream(new ByteArrayInputStream(baos.toByteArray())));
		assertEquals("floor.png", back.getImage().getSignature());
		Node m = (Node) loaded.get("door");
		assertEquals("Front door", m.getDescription());
		assertEquals(new Point(30, 40), m.getLocation());
		assertEquals("lamp.png", m.getImage().getSignature());
		assertNotNull(m.getImage().getImage());
		DecisionCardCondition u = (DecisionCardCondition) m.getUserObject();
		assertEquals("127.0.0.1", u.getOwner());
		// Compared with equals, as load builds a new object rather than reusing line.
		assertEquals(line, u);
		assertEquals(1, u.state);

		ByteArrayOutputStream bare = new ByteArrayOutputStream();
		new Desktop(new ElementList(), new ElementList(), IMAGES, null).store(new DataOutputStream(bare));
		// Reusing back shows that a load replaces the earlier background with none rather than
		// keeping it.
		back.load(new DataInputStream(new ByteArrayInputStream(bare.toByteArray())));
		assertNull("the background of the desktop loaded before", back.getImage());

		ByteArrayOutputStream other = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(other);
		// A count of one followed by a class name, the shape ElementList.load is expected to read.
		dos.writeInt(1);
		dos.writeUTF(NotAnElement.class.getName());
		try {
			new ElementList().load(new DataInputStream(new ByteArrayInputStream(other.toByteArray())), IMAGES);
			fail("a class that is no Element was loaded");
		} catch (ClassCastException expected) {
		}
		// The cast must fail before construction, so NotAnElement's constructor never runs.
		assertFalse("a class that is no Element was made", NotAnElement.made);
	}

	@Test
	public void nodesAndLinksAreWrittenAndReadByTheirHelpers() throws Exception {
		IndividualList objects = new IndividualList();
		Individual pump = new Individual("pump");
		objects.add(pump);
		Node a = new Node("a", new Point(1, 2));
		a.setUserObject(pump);
		Node b = new Node("b", new Point(3, 4));
		b.setUserObject(pump);
		b.setSize(new Dimension(40, 40));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Nodes are written before the link so that, read in the same order, LinkHelper.read finds
		// both ends in nl.
		NodeHelper.write(dos, a);
		NodeHelper.write(dos, b);
		LinkHelper.write(dos, new Link(a, b));

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(baos.toByteArray()));
		ElementList nl = new ElementList();
		// The IndividualList lets read return the same pump object the nodes held, as assertSame
		// checks.
		nl.add(NodeHelper.read(dis, objects));
		nl.add(NodeHelper.read(dis, objects));
		Link l = LinkHelper.read(dis, nl);
		assertSame(pump, ((Node) nl.get("a")).getUserObject());
		assertEquals(new Point(3, 4), ((Node) nl.get("b")).getLocation());
		// Node b is 40x40 and centred on (3,4), so it spans -17 to 23 on both axes and (-12,-11)
		// falls inside.
		assertTrue("centred on its location", ((Node) nl.get("b")).inside(new Point(3 - 15, 4 - 15)));
		assertSame(nl.get("a"), l.getSrcNode());
		assertSame(nl.get("b"), l.getDstNode());
		// With the stream used up, read is expected to return null.
		assertNull(LinkHelper.read(dis, nl));
	}
}
