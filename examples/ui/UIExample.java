/*
 * Example of the UI parts: a Desktop whose nodes take the images of webapps/imgs, a GIFCanvas
 * playing the GIF named as the first argument, and a button that opens SerialPortSetupDialog.
 */
import com.evlano.gifcanvas.GIFCanvas;
import com.quaneren.rp.de.Desktop;
import com.quaneren.rp.de.DesktopListener;
import com.quaneren.rp.de.ElementList;
import com.quaneren.rp.de.ImageWrapper;
import com.quaneren.rp.de.Link;
import com.quaneren.rp.de.Node;
import com.quaneren.rp.ds.ImageProvider;
import com.quaneren.rp.ui.SerialPortSetupDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds a Frame around a Desktop whose listener does the editing: clicks in creating mode add
 * Node objects, links join two nodes, and removals update the two shared ElementList fields, which
 * Desktop is given at construction and reads back when it paints. A Choice switches the Desktop
 * mode, a button opens the serial port dialog and prints its choices, and an optional GIFCanvas
 * plays a file. All state is static, so the anonymous listeners and main share it.
 */
public class UIExample
{
	/**
	 * Relative path, resolved against the working directory the example is started from.
	 */
	static final File IMAGES = new File("webapps/imgs");
	static Desktop desktop;
	static ElementList nodes = new ElementList();
	static ElementList links = new ElementList();
	static int count;

	public static void main(String[] args) throws Exception
	{
		// An image signature is simply a file name inside IMAGES; signatures() enumerates that
		// directory's listing.
		final ImageProvider images = new ImageProvider()
		{
			public Image getImage(String si)
			{
				return Toolkit.getDefaultToolkit().getImage(new File(IMAGES, si).getPath());
			}

			public Enumeration signatures()
			{
				return java.util.Collections.enumeration(Arrays.asList(IMAGES.list()));
			}
		};
		desktop = new Desktop(nodes, links, images, new DesktopListener()
		{
			public void requestNode(Point p)
			{
				try
				{
					// The static counter makes names node1, node2 and so on, so each node created
					// in this run gets its own name.
					Node n = new Node("node" + (++count), p);
					n.setImageProvider(images);
					// Every new node takes the first name of the directory listing, so all nodes
					// start with the same image; an empty directory makes nextElement throw, and
					// the catch below prints that and adds no node.
					String si = (String)images.signatures().nextElement();
					n.setImage(new ImageWrapper(si, images.getImage(si)));
					nodes.add(n);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}

			public void requestLink(Node sn, Node tn)
			{
				links.add(new Link(sn, tn));
			}

			public void nodeActionPerformed(Node n)
			{
				System.out.println("node " + n);
			}

			public void linkActionPerformed(Link l)
			{
				System.out.println("link " + l);
			}

			public void removeNode(Node n)
			{
				nodes.remove(n);
				// Matching links are gathered first and removed only after the enumeration ends,
				// so links is not changed while it is being walked.
				Vector gone = new Vector();
				for(Enumeration en = links.elements(); en.hasMoreElements();)
				{
					Link l = (Link)en.nextElement();
					if(l.getSrcNode() == n || l.getDstNode() == n)
					{
						gone.addElement(l);
					}
				}
				for(int i = 0; i < gone.size(); i++)
				{
					links.remove((Link)gone.elementAt(i));
				}
				desktop.repaint();
			}

			public void removeLink(Link l)
			{
				links.remove(l);
				desktop.repaint();
			}
		});
		final Frame f = new Frame("UI example");
		final Choice mode = new Choice();
		mode.add("moving");
		mode.add("linking");
		mode.add("creating");
		mode.add("removing");
		mode.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// The array follows the order the items were added to the Choice, so index 2,
				// "creating", selects Desktop.CREATING.
				int[] modes = {Desktop.MOVING, Desktop.LINKING, Desktop.CREATING, Desktop.REMOVING};
				desktop.setMode(modes[mode.getSelectedIndex()]);
			}
		});
		Button serial = new Button("Serial port...");
		serial.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// isConfirmed and the getters are read only after setVisible returns.
				SerialPortSetupDialog d = new SerialPortSetupDialog(f, "Serial port", true);
				d.setVisible(true);
				if(d.isConfirmed())
				{
					System.out.println(d.getPort() + " " + d.getBaudRate() + " " + d.getDataBits() + " " + d.getStopBit()
						+ " " + d.getParityCheck() + " " + d.getFlowControl());
				}
			}
		});
		Panel bar = new Panel();
		bar.add(mode);
		bar.add(serial);
		f.add(bar, BorderLayout.NORTH);
		f.add(desktop, BorderLayout.CENTER);
		// The GIF panel is added and started only when a file is named as the first argument.
		if(args.length > 0)
		{
			GIFCanvas gif = new GIFCanvas(new File(args[0]));
			f.add(gif, BorderLayout.EAST);
			gif.start();
		}
		f.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		f.setSize(480, 320);
		f.setVisible(true);
	}
}
