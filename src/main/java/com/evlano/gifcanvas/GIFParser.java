/*
 * Decodes a GIF held in a byte array into a Vector of GIFFrame objects through the javax.imageio
 * GIF reader, taking each frame's image, offsets, delay and disposal from the image metadata tree.
 * As a side effect parse stores the logical screen size and the loop count in fields, so the three
 * getters give meaningful values only after a parse and reflect the most recent one. The static
 * getBytes methods read a whole file or URL into the array parse expects.
 */
package com.evlano.gifcanvas;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

/**
 * Splits GIF data into its frames with the GIF reader of javax.imageio, and reads the logical
 * screen size and the NETSCAPE2.0 loop count from its metadata.
 * 
 * @see GIFFrame
 */
public class GIFParser {
    /**
     * Index in this array equals the GIF disposal number, so indexOf on the reader's
     * disposalMethod name gives the number GIFFrame.disposal holds.
     */
    private static final String[] DISPOSALS = {"none", "doNotDispose", "restoreToBackgroundColor", "restoreToPrevious"};
    
    private int width;
    private int height;
    /**
     * Loop count of the last parse; reset to 0 at the start of each parse.
     */
    private int iterations;
    
    /**
     * @param component the component the frames are drawn on
     */
    public GIFParser(Component component) {
    } // end GIFParser(..)
    
    public int getLogicalScreenWidth() {
        return width;
    }
    
    public int getLogicalScreenHeight() {
        return height;
    }
    
    /**
     * @return the NETSCAPE2.0 loop count, 0 where the data has none
     */
    public int getIterations() {
        return iterations;
    }
    
    /**
     * getElementsByTagName searches all descendants, so this returns the first matching node at
     * any depth, or null when there is none.
     */
    private static IIOMetadataNode child(IIOMetadataNode node, String name) {
        NodeList nl = node.getElementsByTagName(name);
        return nl.getLength() > 0 ? (IIOMetadataNode)nl.item(0) : null;
    }
    
    /**
     * A missing node yields 0, so absent metadata gives zero offsets, sizes or delays rather than
     * an exception.
     */
    private static int attribute(IIOMetadataNode node, String name) {
        return node == null ? 0 : Integer.parseInt(node.getAttribute(name));
    }
    
    /**
     * @return one GIFFrame for each image of the data
     */
    public Vector parse(byte data[]) throws Exception {
        // Takes the first registered GIF reader; next throws NoSuchElementException if none is
        // registered.
        Iterator it = ImageIO.getImageReadersByFormatName("gif");
        ImageReader reader = (ImageReader)it.next();
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        // Passing false for seekForwardOnly lets getNumImages(true) scan the stream and read(i)
        // still go back to earlier images.
        reader.setInput(iis, false);
        
        IIOMetadataNode stream = (IIOMetadataNode)reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
        IIOMetadataNode screen = child(stream, "LogicalScreenDescriptor");
        width = attribute(screen, "logicalScreenWidth");
        height = attribute(screen, "logicalScreenHeight");
        iterations = 0;
        
        Vector frames = new Vector();
        int count = reader.getNumImages(true);
        for(int i = 0; i < count; i++) {
            IIOMetadataNode meta = (IIOMetadataNode)reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode descriptor = child(meta, "ImageDescriptor");
            IIOMetadataNode control = child(meta, "GraphicControlExtension");
            GIFFrame frame = new GIFFrame();
            frame.image = reader.read(i);
            frame.left = attribute(descriptor, "imageLeftPosition");
            frame.top = attribute(descriptor, "imageTopPosition");
            // A frame without a graphic control extension keeps delay 0 and disposal 0 from the
            // new GIFFrame.
            if(control != null) {
                frame.delay = attribute(control, "delayTime");
                // For example "restoreToBackgroundColor" is at index 2, so disposal becomes 2; a
                // name not in DISPOSALS gives -1.
                frame.disposal = java.util.Arrays.asList(DISPOSALS).indexOf(control.getAttribute("disposalMethod"));
            } // end if()
            NodeList apps = meta.getElementsByTagName("ApplicationExtension");
            for(int j = 0; j < apps.getLength(); j++) {
                IIOMetadataNode app = (IIOMetadataNode)apps.item(j);
                byte[] b = (byte[])app.getUserObject();
                // The count is bytes 1 and 2 of the user object, low byte first: for bytes {1, 3,
                // 0} it is 3 | (0 << 8) = 3; a later NETSCAPE extension overwrites an earlier one.
                if("NETSCAPE".equals(app.getAttribute("applicationID")) && b != null && b.length >= 3)
                    iterations = (b[1] & 0xff) | ((b[2] & 0xff) << 8);
            } // end for(..)
            frames.addElement(frame);
        } // end for(..)
        reader.dispose();
        iis.close();
        return frames;
    } // end parse(..)
    
    /**
     * Reads until read returns no bytes, then closes the stream it was given, so the public
     * overloads leave no stream open on success.
     */
    private static byte[] getBytes(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while((n = is.read(buf)) > 0)
            baos.write(buf, 0, n);
        is.close();
        return baos.toByteArray();
    }
    
    public static byte[] getBytes(URL url) throws Exception {
        return getBytes(url.openStream());
    }
    
    public static byte[] getBytes(File file) throws Exception {
        return getBytes(new FileInputStream(file));
    }
} // end GIFParser class
