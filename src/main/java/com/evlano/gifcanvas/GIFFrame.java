package com.evlano.gifcanvas;

import java.awt.Image;

/**
 * One image of an animated GIF.
 * 
 * @see GIFParser
 */
public class GIFFrame {
    /**
     * Delay after this frame, in hundredths of a second.
     */
    public int delay;
    
    /**
     * Disposal method as the GIF format numbers it: 0 none given, 1 leave in place, 2 restore to
     * the background, 3 restore to the previous image.
     */
    public int disposal;
    
    /**
     * The frame's image.
     */
    public Image image;
    
    /**
     * Left offset of the frame on the logical screen.
     */
    public int left;
    
    /**
     * Top offset of the frame on the logical screen.
     */
    public int top;
} // end GIFFrame class
