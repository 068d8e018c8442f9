/*
 * Serves as the base for user plug-ins that get hardware I/O, image capture, charting and a serial
 * link through one object. The constructor looks up three shared procedures in ProcedureTable by
 * fixed id. Each field is kept only if the entry has the expected type. Every forwarding method
 * checks for a missing procedure and then does nothing or returns 0 or null. The instance
 * registers itself as an observer of the device adapter, so subclasses receive its valueChanged
 * callbacks until dispose removes the registration.
 */
package com.quaneren.rp.user;

import com.quaneren.rp.ds.ProcedureTable;
import com.quaneren.rp.jo.CaptureAdapter;
import com.quaneren.rp.jo.DeviceAdapter;
import com.quaneren.rp.jo.DeviceAdapterObserver;
import com.quaneren.rp.jo.GridChart;
import com.quaneren.rp.jo.GridChartFactory;
import com.quaneren.rp.jo.Procedure;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import unnamed.SerialPortClient;
import unnamed.SerialPortServer;

public abstract class Adaptlet implements DeviceAdapterObserver
{
    
    private static final int DEVICE_ADAPTER_PROCEDURE_IDENTIFICATION =  1;
    private static final int CAPTURE_ADAPTER_PROCEDURE_IDENTIFICATION =  2;
    private static final int GRID_CHART_PROCEDURE_IDENTIFICATION = 15;  
        
    /** Industry card    */
    public static final int INDUSTRIAL_CARD = 0;
    /** PCI4IN/PCI4OUT card */
    public static final int PCI4IN4OUT_CARD = 1;
    /** PCI8IN/PCI8OUT card  */
    public static final int PCI8IN8OUT_CARD = 2;  
    /** PCI16IN/PCI16OUT card */
    public static final int PCI16IN16OUT_CARD = 3; 
    /** Virtual card    */
    public static final int VIRTUAL_CARD = 4;
    /** PCI12ADDA card */
    public static final int PCI12ADDA_CARD = 5;
    
    private DeviceAdapter device;
    private CaptureAdapter capture;
	private SerialPortClient serial;
    private GridChartFactory gridChartFactory;
    
    
    public Adaptlet()
    {
        ProcedureTable pt = ProcedureTable.getInstance();
        Procedure ps = pt.get(DEVICE_ADAPTER_PROCEDURE_IDENTIFICATION);
        if(ps instanceof DeviceAdapter)
        {
            device = (DeviceAdapter)ps;
            // Registering here keeps a reference to this instance inside the device adapter, and
            // dispose undoes it. finalize also calls dispose, but it only runs after the object is
            // unreachable.
            device.addObserver(this);
        }
         
        ps = pt.get(CAPTURE_ADAPTER_PROCEDURE_IDENTIFICATION);
        if(ps instanceof CaptureAdapter)
        {
            capture = (CaptureAdapter)ps;
        }     
        
        ps = pt.get(GRID_CHART_PROCEDURE_IDENTIFICATION);
        if(ps instanceof GridChartFactory){
            gridChartFactory = (GridChartFactory)ps;
        }
    }
    
    protected void finalize() throws Throwable
    {
        dispose();
    }   
    
    public final void dispose()
    {
        if(device != null)
            device.removeObserver(this);
    }
    
    /**
     * getMethod finds only public methods with no parameters, including inherited ones, and any
     * other name throws NoSuchMethodException before a thread is created. The thread is started
     * with this object, the method and an empty argument array, and this call returns without
     * waiting for it.
     */
    public final void createAThreadAndInvoke(String method) throws NoSuchMethodException
    {
        Class cls = getClass();
        Class[] pts = new Class[0];
        Method mth = cls.getMethod(method, pts);
        Object[] args = new Object[0];
        InvocationThread it = new InvocationThread(this, mth, args);
        it.start();
    }
    
	/**
	 * The client is created once, connecting to the local host on SerialPortServer.PORT. Later
	 * calls return that same client and ignore their arguments. If its constructor throws
	 * IOException, the field stays null and the next call tries again. The arguments are passed in
	 * this parity, flow control, stop bit order, which differs from the order in
	 * SerialPortSetupDialog.select.
	 */
	public SerialPortClient getSerialPortClient(String pt, int br, int db, int pc, int fc, int sb)
	throws IOException
	{
		if(serial == null)
            serial = new SerialPortClient("127.0.0.1", SerialPortServer.PORT, pt, br, db, pc, fc, sb);
        return serial;
	}
    
    public final byte[] getJPEGImage(int view, int rate)
    {
        byte[] jpg=null;
        if(capture!=null)
            jpg=capture.getJPEGImage(view,rate);
        return jpg;
    }
    
    public final void setView(int view)
    {
        if(capture!=null)
            capture.setView(view);
    }
    
    public final GridChart createGridChart(String title, String yLabel, int width, int height)
    {
        GridChart gc=null;
        if(gridChartFactory != null)
            gc=gridChartFactory.createGridChart(title,yLabel,width,height);
        return gc;
    }
    
    public abstract byte[] requestImage(String request, Properties params);
    
    /**
     * Returns 0 when no device adapter was found, which cannot be told apart from a line that
     * reads 0.
     */
    public final int get(int card, int port, int line)
    {
       int val = 0;
       if(device != null)
          val = device.get(card, port, line);
       return val;
    }
    
     public final void set(int card, int port, int line, int state)
    {
       if(device != null)
          device.set(card, port, line, state);
    }
    
    public abstract void valueChanged(int card, int port, int line, int state);
    public abstract void valueChanged(int id, int index, float value);
    public abstract void start();
    public abstract void stop();
}
