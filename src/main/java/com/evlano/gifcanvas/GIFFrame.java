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
    public int a;
    
    /**
     * Disposal method as the GIF format numbers it: 0 none given, 1 leave in place, 2 restore to
     * the background, 3 restore to the previous image.
     */
    public int b;
    
    /**
     * The frame's image.
     */
    public Image c;
    
    /**
     * Left offset of the frame on the logical screen.
     */
    public int d;
    
    /**
     * Top offset of the frame on the logical screen.
     */
    public int e;
} // end GIFFrame class
