/*
 * Holds the process-wide runtime state: the section table and manager, the procedure table, the
 * display size, the properties from ./conf/rp.ini, the network settings from ./conf/network.xml
 * and a buffer of recorded serial port data. The constructor reads and applies both files and then
 * publishes itself in the static field, so getSystemResource returns null until one has been
 * built. pushSerialPortData and popSerialPortData share the buffer under this object's lock.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.io.PropertiesInputStream;
import com.quaneren.rp.io.PropertiesOutputStream;
import com.quaneren.rp.ps.MessagePoster;
import com.quaneren.rp.ps.MessageServer;
import com.quaneren.rp.ps.SerialPortProcedure;
import com.quaneren.rp.srv.SectionManager;
import com.quaneren.rp.sys.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SystemResource{
	public static SystemResource resource=null;
	public static final SystemResource getSystemResource(){return resource;}

	public SectionTable sections=new SectionTable();
	public SectionManager sectionManager;
	public ProcedureTable procedures=ProcedureTable.getInstance();
	public int width;
	public int height;
	private Properties properties;

	public boolean isRecording=false;
	private ByteArrayOutputStream data=new ByteArrayOutputStream();
	
	public MessageServer messageServer;
	public MessagePoster messagePoster;

	/**
	 * Relative path, resolved against the working directory when this object is created.
	 */
	private File file=new File("./conf/rp.ini").getAbsoluteFile();
	
	protected static final File NETWORK_CONFIG=new File("./conf/network.xml");
	
	protected NetworkManager networker;
	
	/**
	 * The ini file is applied through setProperties, and a refusal throws IOException. In that
	 * case the network file is never read and resource is not set.
	 */
	public SystemResource()throws Exception{
		sectionManager=new SectionManager(this);
		
		FileInputStream fis=new FileInputStream(file);
		try{
			PropertiesInputStream pis=new PropertiesInputStream(fis);
			
			Properties pr=pis.readProperties();
			if(!setProperties(pr))throw new IOException("cannot use "+file);

			pis.close();
		}finally{
			fis.close();
		}
	
		loadNetwork();
		
		// Set last, so a failed construction leaves the previous value of resource in place.
		resource=this;
	}
	public void loadNetwork()throws Exception{
		FileInputStream fis=new FileInputStream(NETWORK_CONFIG);
		try{
			networker=new NetworkManager(fis);
			networker.apply();
		}finally{
			fis.close();
		}
	}
	public void saveNetwork()throws Exception{
		FileOutputStream fos=new FileOutputStream(NETWORK_CONFIG);
		networker.save(fos);
		fos.flush();
		fos.close();
	}
	public NetworkManager getNetworkManager(){
		return networker;
	}
	/**
	 * Adds data only while isRecording is true. buf must hold at least two bytes: for example, a
	 * 10-byte buffer adds bytes 2 to 9, which is eight bytes.
	 */
	public void pushSerialPortData(byte[] buf)throws IOException{
		synchronized(this){
			if(isRecording){
				// the first two bytes of the buffer are not recorded
				data.write(buf,2,buf.length-2);
				data.flush();
			}
		}
	}
	/**
	 * Copies out everything recorded since the last pop and empties the buffer in one locked step,
	 * so no pushed data can land between the copy and the reset.
	 */
	public byte[] popSerialPortData()throws IOException{
		synchronized(this){
			byte[] buf=data.toByteArray();
			data.reset();
			return buf;
		}
	}
	
	public Properties getProperties(){return properties;}
	/**
	 * Pads to two digits, so 7 gives "07" and 12 gives "12".
	 */
	public static String fill(int value){return (value<10)?"0"+value:String.valueOf(value);}
	/**
	 * Both resolution keys must parse as ints. A missing or malformed key throws inside the try,
	 * false is returned, and width, height and properties keep their old values. On success the
	 * SerialPortProcedure, if registered, is reset.
	 */
	public boolean setProperties(Properties props){
		boolean retval=false;
		try{
			int 
				w=Integer.parseInt(props.getProperty(".resolution.width")),
				h=Integer.parseInt(props.getProperty(".resolution.height"));
			width=w;height=h;
			properties=props;
			SerialPortProcedure spp=(SerialPortProcedure)procedures.get(SerialPortProcedure.IDENTIFICATION);
			if(spp!=null){spp.reset();}
			retval=true;
		}catch(Exception ex){ex.printStackTrace();}
		return retval;
	}
	/**
	 * Writes the given properties over rp.ini without changing the properties held in memory.
	 */
	public void saveProperties(Properties props)throws IOException{
		FileOutputStream fos=new FileOutputStream(file);
		PropertiesOutputStream pos=new PropertiesOutputStream(fos);
		
		try{
			pos.writeProperties(props);
		}finally{
			pos.close();
		}
	}
	/**
	 * Writes the properties currently in use back to rp.ini.
	 */
	public void saveProperties()throws IOException{
		saveProperties(properties);
	}
}
