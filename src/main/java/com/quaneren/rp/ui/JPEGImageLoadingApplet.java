package com.quaneren.rp.ui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.net.URL;

public class JPEGImageLoadingApplet extends Applet
                                    implements Runnable
{

private volatile Thread mainThread = null;
/**
 * Pause between reloads in milliseconds; 5000 unless the "delay" parameter overrides it.
 */
private long delay = 5000;
private URL url;

public String getParameter(String key, String def)
{
    return (getParameter(key) != null) ? getParameter(key) : def;
}

public void init()
{
    try
    {
        jbInit();
        String d = getParameter("delay");
        if(d != null)
        {
            delay = Integer.parseInt(d);
        }
        String u = getParameter("url");
        if(u != null)
        {
            // A relative "url" value is resolved against the applet's code base, so "cam.jpg"
            // loads from the applet's own directory.
            url = new URL(getCodeBase(), u);
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

private void jbInit() throws Exception
{
    this.setLayout(new BorderLayout());
}

public void start()
{
    mainThread = new Thread(this);
    mainThread.start();
}

public void stop()
{
    // Clearing the field is the stop signal: run() checks it only between reloads, so one more
    // reload and sleep can still happen. A start() before then gives the field a new thread, which
    // stops the old one all the same.
    mainThread = null;
}

public void destroy()
{

}

public String getAppletInfo()
{
    return "PNG Image Loading Applet 1.0";

}

public String[][] getParameterInfo()
{
   return null;
}


public void run()
{
    try
    {
        ImageCanvas ic = new ImageCanvas(url, true, true);
        this.add(ic, BorderLayout.CENTER);
        this.validate();
        // Loops until mainThread is no longer this thread, reloading the image once per delay
        // period; the canvas goes with the thread.
        while(mainThread == Thread.currentThread())
        {
            ic.reload();
            try
            {
                Thread.sleep(delay);
            }
            catch(InterruptedException e)
            {
            }
        }
        this.remove(ic);
    }
    catch(Exception ex)
    {
        ex.printStackTrace();
    }
}
}
