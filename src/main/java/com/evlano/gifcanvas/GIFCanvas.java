package com.evlano.gifcanvas;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * Simple AWT component that renders an animated GIF image. The animation is
 * drawn on an off-screen buffer and runs in its own thread once
 * <code>start()</code> is called.
 * 
 * @see GIFParser
 * @see GIFFrame
 */
public class GIFCanvas extends Canvas implements Runnable {
    /*****************************************************************************
     * Private Properties
     ****************************************************************************/
    /**
     * The background image that is drawn behind the image.
     */
    private Image backImage;
    
    /**
     * The current frame being rendered.
     */
    private int currentFrame;
    
    /**
     * The logical screen height of the GIF.
     */
    private int height;
    
    /**
     * Off-screen image holding the currently rendered frame.
     */
    private Image image;
    
    /**
     * The number of iterations to animate frames before stopping. If zero or
     * negative, the GIF will animate forever as the thread runs. Set from the
     * iteration count reported by the parser.
     */
    private int iterations;
    
    /**
     * Single instance of off-screen Graphics instance.
     */
    private Graphics offscreenGraphics;
    
    /**
     * Flag that indicates that an entire frame has been drawn to the screen.
     */
    private boolean frameDrawn;
    
    /**
     * List of frames in the GIFCanvas as a Vector.
     */
    private Vector frames;
    
    /**
     * The main control thread for updating the animation.
     */
    private volatile Thread thread;
    
    /**
     * The logical screen width of the GIF.
     */
    private int width;
    
    /**
     * Flag indicating if a stop was requested through the 'stop' method. Thread
     * loop will be exited when this is true.
     */
    private boolean stopRequested;
    
    /*****************************************************************************
     * Protected Functions
     ****************************************************************************/
    /**
     * Manually release the references to important objects that could be
     * creating a memory leak. Also calls super.finalize().
     * @exception Throwable The <code>super.finalize()</code> method can throw
     *            any exception.
     */
    protected void finalize() throws Throwable {
        // reset() runs first so the frame images and buffers are flushed while their references
        // are still held.
        reset();
        super.finalize();
    }
    
    
    /*****************************************************************************
     * Private Functions
     ****************************************************************************/
    /**
     * Releases the off-screen images and the frame images, clears the frame
     * list and sets the width and height back to zero.
     */
    private synchronized void reset() {
        // Dropping image makes the next paint build a new buffer at the current width and height.
        if(image != null) {
            image.flush();
            image = null;
        } // end if()
        
        if(backImage != null) {
            backImage.flush();
            backImage = null;
        } // end if()
        
        // With zero size, paint falls back to super.paint and preferredSize reports 0 x 0 until
        // the next load.
        height 
            = 0;
        width 
            = 0;
        
        // frames is null afterwards, so a second reset, such as setImage() followed by finalize,
        // skips this block.
        if(frames != null) {
            for(int i = 0; i < frames.size(); i++) {
                GIFFrame frame = (GIFFrame)frames.elementAt(i);
                frame.image.flush();
                frame.image = null;
            } // end for(..)
            frames.removeAllElements();
            frames = null;
        } // end if()
    } // end reset(..)
    
    /*****************************************************************************
     * Public Properties
     ****************************************************************************/
    /**
     * Returns the current frame being animated.
     * @return index of the current frame
     */
    public int getCurrentFrame() {
        return currentFrame;
    } // end getCurrentFrame(..)
    
    /*****************************************************************************
     * Constructors
     ****************************************************************************/
    /**
     * Creates an instance of a GIFCanvas using the specified GIF as the source
     * of animation.
     * @param url GIF image source from URL-configured resource.
     * @throws Exception All exceptions are thrown to the caller.
     */
    public GIFCanvas(URL url) throws Exception {
        super();
        // Load errors reach the caller, so no canvas is created from data that fails to parse.
        load(GIFParser.getBytes(url));
    } // end GIFCanvas(..)
    
    /**
     * Creates an instance of a GIFCanvas using the specified GIF as the source
     * of animation.
     * @param file GIF file to be used as source of animation.
     * @throws Exception All exceptions are thrown to the caller.
     */
    public GIFCanvas(File file) throws Exception {
        super();
        load(GIFParser.getBytes(file));
    } // end GIFCanvas(..)
    
    /**
     * Creates an instance of a GIFCanvas without an image.
     */
    public GIFCanvas() {
        // Paints through super.paint until setImage loads something.
        super();
    } // end GIFCanvas(..)
    
    /**
     * Creates an instance of a GIFCanvas using the specified GIF as the source
     * of animation.
     * @param data GIF data array to be used as source of animation.
     * @throws Exception All exceptions are thrown to the caller.
     */
    public GIFCanvas(byte data[]) throws Exception {
        super();
        load(data);
    } // end GIFCanvas(..)
    
    /*****************************************************************************
     * Public Properties
     ****************************************************************************/
    /**
     * Self-explanatory.
     * @return <code>true</code> if no animation thread is running,
     *            <code>false</code> otherwise.
     */
    public boolean isStopped() {
        // no thread indicates stopped
        if(thread != null)
            return false;
        // thread is cleared only when run() returns. Right after stop() this still reports false
        // until the loop reaches its next check, which may come after a frame delay.
        return true;
    } // end isStopped(..)
    
    /*****************************************************************************
     * Overriden Functions
     ****************************************************************************/
    /**
     * Returns <code>preferredSize()</code>.
     * @return <code>preferredSize()</code>
     */
    public Dimension minimumSize() {
        // The minimum is also the GIF's logical screen size, and it is 0 x 0 before anything is
        // loaded.
        return preferredSize();
    } // end minimumSize(..)
    
    /**
     * Overriden function from <code>Canvas</code> class. If the component
     * doesn't have a valid size (nothing has been loaded), then it simply
     * calls the super method. Otherwise it renders the current frame to the
     * off-screen image and draws the result to the given graphics. Then the
     * <code>frameDrawn</code> property is set to true to indicate that a full
     * frame has been drawn.
     * @param g graphics the rendered frame is drawn to
     */
    public synchronized void paint(Graphics g) {
        if(this.width == 0 || this.height == 0)
            super.paint(g);
        else {
            // double-buffering
            if(image == null) {
                // createImage returns null while the component is not displayable. The resulting
                // exception ends this paint with image still null, so the next paint tries again.
                try {
                    this.image = createImage(this.width, this.height);
                    offscreenGraphics = image.getGraphics();
                    offscreenGraphics.setColor(getBackground());
                    offscreenGraphics.fillRect(0, 0, this.width, this.height);
                }
                catch(Exception e) {
                    return;
                } // end try/catch()
            } // end if()
            
            try {
                if(this.backImage == null)
                    this.backImage = createImage(width, height);
                // The previous paint disposed offscreenGraphics, so a fresh Graphics is taken
                // every time.
                offscreenGraphics = image.getGraphics();
                
                // If the frames are loaded, display the current frame.
                if(frames != null && currentFrame < frames.size()) {
                    GIFFrame frame = (GIFFrame)frames.elementAt(currentFrame);
                    
                    // draw the background so nothing ghost-ish is happening
                    if(backImage != null)
                        offscreenGraphics.drawImage(backImage, 0, 0, null);
                    // The frame is drawn over backImage, which holds what earlier frames left
                    // behind after their disposal step.
                    offscreenGraphics.drawImage(frame.image, frame.left, frame.top, null);
                    offscreenGraphics.dispose();
                    
                    Graphics backGraphics = backImage.getGraphics();
                    backGraphics.setColor(getBackground());
                    
                    // Values other than 0 to 2 leave backImage with the content it had before this
                    // frame was drawn.
                    switch(frame.disposal) {
                    // clear the image
                    case 2:
                        backGraphics.fillRect(0, 0, width, height);
                        break;
                    
                    // 0 falls through to 1, so the composed image becomes the background for the
                    // next frame.
                    case 0:
                        // Leave the image
                    case 1:
                        // Keep the rendered frame as the background
                        backGraphics.drawImage(image, 0, 0, null);
                        break;
                    
                    // Restoring the previous image is not supported.
                    case 3:
                        break;
                    }
                    backGraphics.dispose();
                }
                
                // This runs even with no frames or with currentFrame out of range. It then draws
                // the buffer as last composed, which starts out filled with the background colour.
                g.drawImage(image, 0, 0, null);
                // run() advances only after this flag is set. If an exception is swallowed above,
                // the flag stays false and the loop repeats the same frame without sleeping.
                frameDrawn = true;
            }
            catch(Exception e) {
            } // end try/catch
        } // end if/else()
    } // end paint(..)
    
    /**
     * Overridden from <code>Canvas.preferredSize</code>, it returns the
     * logical screen width/height of the GIF being rendered.
     * @return <code>Dimension</code> instance holding the preferred size
     *            of the canvas.
     */
    public Dimension preferredSize() {
        return new Dimension(width, height);
    } // end preferredSize(..)
    
    /*****************************************************************************
     * Public Functions
     ****************************************************************************/
    /**
     * Overriden from implementation of Runnable interface. Runs the animation
     * loop: each pass paints the current frame, and once the frame has been
     * drawn waits for its delay and advances to the next frame. The loop ends
     * when a stop is requested (see <code>stopRequested</code>), when there is
     * no more than one frame, or when the number of iterations is exceeded.
     */
    public final void run() {
        // Counts completed passes. The loop breaks once loops exceeds iterations, so iterations =
        // 2 plays three full passes before stopping.
        int loops = 0;
        
        // just don't bother if a single frame; a thread that start() has replaced ends here
        while(!stopRequested && thread == Thread.currentThread() && frames != null && frames.size() > 1) {
            try {
                paint(getGraphics());
            }
            catch(Exception e) {
                // Setting the flag and continuing lets the while condition end the loop, so thread
                // is still cleared below.
                stopRequested = true;
                continue;
            } // end try/catch()
            
            Thread.yield();
            
            // see if it's drawn it  yet before going to the next frame
            if(frameDrawn) {
                frameDrawn = false;
                
                // The flag is checked before and after the delay, so a stop during the sleep exits
                // without advancing or wrapping.
                if(stopRequested)
                    break;
                
                // For example, a stored delay of 5 sleeps 50 ms; 0 gives no pause beyond the
                // yield.
                try {
                    // frame delay is given in hundredths of a second
                    Thread.sleep(((GIFFrame)frames.elementAt(currentFrame)).delay * 10);
                }
                catch(java.lang.InterruptedException e) {
                } // end try/catch()
                
                // Until the wrap below, currentFrame may equal frames.size(); paint skips drawing
                // a frame in that case.
                currentFrame++;
                
                if(stopRequested)
                    break;
                
                // Wrap to the first frame and count the completed loop
                if(frames != null && currentFrame >= frames.size()) {
                    // frames is checked again because setImage() on another thread may have
                    // cleared it during the sleep.
                    currentFrame = 0;
                    // After the last pass currentFrame is back at 0, though the last frame drawn
                    // stays on screen until the next paint.
                    loops++;
                } // end if()
            } // end if()
            
            // zero or negative iterations loop forever
            if(iterations > 0 && loops > iterations)
                break;
        } // end while()
        
        // Clearing thread lets isStopped() report true, unless start() has launched a new thread.
        synchronized(this) {
            if(thread == Thread.currentThread())
                thread = null;
        }
    } // end run()
    
    /**
     * You can set current frame of the animation.
     */
    public void setCurrentFrame(int frameIndex) {
        // An out-of-range index is ignored but still repaints. A running animation moves on from
        // the chosen frame at its next step.
        if(frames != null && frameIndex >= 0 && frameIndex < frames.size())
            this.currentFrame = frameIndex;
        repaint();
    } // end setCurrentFrame(..)
    
    /**
     * Load the image into memory. This will load the image from the contents
     * of the given URL.
     * @param url <code>URL</code> pointing to a GIF image file.
     */
    public void setImage(URL url) throws Exception {
        // stop() only sets the flag. If the old thread has not exited yet, a following start()
        // launches a new thread, and the old one ends at its next check.
        stop();
        reset();
        load(GIFParser.getBytes(url));
        // The preferred size changes with the new GIF, so the layout has to be redone.
        invalidate();
    } // end setImage(..)
    
    /**
     * Load a GIF image for rendering.
     * @param data data to be rendered as a GIF image animation.
     * @throws Exception All exceptions are thrown to the caller.
     */
    public void setImage(byte data[]) throws Exception {
        stop();
        reset();
        load(data);
        invalidate();
    } // end setImage(..)
    
    /**
     * Set the GIF image to be used in animation from the given
     * <code>file</code>.
     * @throws Exception All exceptions are thrown to the caller.
     */
    public void setImage(File file) throws Exception {
        stop();
        reset();
        load(GIFParser.getBytes(file));
        invalidate();
    } // end setImage(..)
    
    /**
     * Stops the animation and releases the current image.
     */
    public void setImage() {
        stop();
        reset();
        invalidate();
    } // end setImage(..)
    
    /**
     * The main entry point for the animation. If no animation thread is
     * running, or the running one was asked to stop, this function sets the
     * current frame back to zero (0), clears
     * any stop request and starts a new Thread that executes
     * <code>run()</code>.
     */
    public synchronized void start() {
        // currentFrame always restarts at 0, whatever setCurrentFrame chose before.
        if(thread == null || stopRequested) {
            currentFrame = 0;
            stopRequested = false;
            thread = new Thread(this);
            thread.start();
        } // end if()
    } // end start(..)
    
    /**
     * Requests the animation to stop. This does not stop it immediately, but
     * sets a property which is then checked in the animation loop.
     */
    public synchronized void stop() {
        stopRequested = true;
    } // end stop(..)
    
    /*****************************************************************************
     * Public Functions
     ****************************************************************************/
    /**
     * Overriden from <code>Canvas.update</code>. Calls
     * <code>paint(Graphics g)</code> directly without clearing the background.
     */
    public void update(Graphics g) {
        // The buffer covers the whole logical screen, so clearing first would only show a blank
        // flash between frames.
        paint(g);
    } // end update(..)
    
    /*****************************************************************************
     * Private Functions
     ****************************************************************************/
    /**
     * Perform the load of the specified GIF contents. This is achieved by
     * invoking the <code>parse</code> method of a <code>GIFParser</code>
     * created for <code>this</code> canvas.
     */
    private void load(byte data[]) throws Exception {
        // If parse throws, frames, width, height and iterations keep their previous values. After
        // setImage's reset that leaves an empty canvas.
        GIFParser parser = new GIFParser(this);
        frames = parser.parse(data);
        width = parser.getLogicalScreenWidth();
        height = parser.getLogicalScreenHeight();
        iterations = parser.getIterations();
    } // end load(..)
} // end GIFCanvas class
