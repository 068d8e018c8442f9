/*
 * Serves capture-device requests and also exposes the capture source to other code through setView
 * and getJPEGImage. handle reads the operation from buf[1] and any arguments from offset 2. It
 * then either returns a reply that starts with IDENTIFICATION and an operation byte, or applies a
 * change, pushes a message through resource.sectionManager and returns null. Views, picture
 * settings and placements go to the Capture object; norms are kept per view in the properties and
 * placements in the arrangement file, and both are replayed at construction. History playback
 * opens, reads and seeks an ImageReader and a SerialPortDataReader together so images and serial
 * data stay aligned.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.CaptureAdapter;
import com.quaneren.rp.jo.Procedure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import unnamed.Capture;

public class CaptureAdapterProcedure implements Procedure, CaptureAdapter
{
  /**
   * Written as the first byte of every reply and pushed message built in this class, ahead of the
   * operation byte.
   */
  public static final int IDENTIFICATION = 2;
  public static final String PERMISSION_NAME = "video";
  public static final int DEFAULT_RATE = 60;
  public static final int GET_IMAGE = 0;
  public static final int GET_RATE = 1;
  /**
   * Setters never answer with their own code: SET_RATE, SET_BRIGHT, SET_CONTRAST, SET_HUE,
   * SET_VIEW and SET_NORM push the new value under the matching GET_ code, so clients handle one
   * message shape per setting.
   */
  public static final int SET_RATE = 2;
  public static final int GET_BRIGHT = 3;
  public static final int SET_BRIGHT = 4;
  public static final int GET_CONTRAST = 5;
  public static final int SET_CONTRAST = 6;
  public static final int GET_HUE = 7;
  public static final int SET_HUE = 8;
  public static final int GET_VIEW = 9;
  public static final int SET_VIEW = 10;
  public static final int GET_VIEW_LABELS = 11;
  public static final int SET_NORM = 12;
  public static final int GET_NORM = 13;
  public static final int ACTIVE_RECORDING = 14;
  public static final int GET_RECORDING_STATUS = 15;
  public static final int GET_HISTORY_LIST = 16;
  public static final int OPEN_HISTORY = 17;
  public static final int GET_HISTORY_IMAGE = 18;
  public static final int SEEK_HISTORY = 19;
  public static final int GET_HISTORY_SIZE = 20;
  public static final int GET_NUMBER_OF_VIDEO = 21;
  public static final int PLACE = 22;
  public static final int SET_MERGE_VIEW = 23;  
  public static final int RESET = 24;
  
  public static final int START_FILE_RECORDER = 25;
    
  private SystemResource resource;
  private Capture capture;
  /**
   * Value returned by capture.start; GET_NUMBER_OF_VIDEO reports it, and SET_MERGE_VIEW selects it
   * as a view number.
   */
  private int count;
  private ImageWriter imageWriter;
  private ImageReader imageReader;
  private SerialPortDataWriter dataWriter;
  private SerialPortDataReader dataReader;
  /**
   * Rate passed to capture.getJPEG for GET_IMAGE; SET_RATE changes only this field, while
   * imageWriter keeps the 60 it was built with.
   */
  private int rate = DEFAULT_RATE;
    
  /**
   * Instance fields with relative paths, resolved against the working directory; they are
   * initialized before the constructor body runs, so loadArrangement can already use ARRANGEMENT.
   */
  protected final File ARRANGEMENT = new File("dat/arrangement.dat");  
  protected final File VIDEO_FILE_FOLDER = new File("webapps/video/");
  
  public CaptureAdapterProcedure(SystemResource sr) throws IOException
  {
    // Begin: Set the video capture.
    this.resource = sr;
    this.capture = new Capture();
    // A result of zero or less aborts construction with an IOException before any writer or reader
    // is created or anything is loaded.
    this.count = this.capture.start(Capture.PAL, this.resource.width, this.resource.height, 4);
    if (this.count <= 0)
      throw new IOException("Initiate the driver is failed.");
    // Serial-data and image history both live under /data/, the same base that checkHistoryName
    // enforces for OPEN_HISTORY.
    this.dataWriter = new SerialPortDataWriter("/data/");
    this.dataReader = new SerialPortDataReader("/data/");
    this.imageWriter = new ImageWriter(this.capture, "/data/", 60, this.dataWriter, this.resource);
    this.imageReader = new ImageReader("/data/");
    // loadNorm runs first and leaves view 0 selected; loadArrangement then replays placements. A
    // missing arrangement file or a non-numeric norm property makes the constructor throw.
    loadNorm();
    loadArrangement();
    // End: Set the video capture.
  }
    
  public int getIdentification()
  {
    return IDENTIFICATION;
  }
  
  /**
   * Resolves pn under VIDEO_FILE_FOLDER and starts an ImageFileWriter that is handed this
   * procedure together with v, p and rt; no reference to the writer is kept here.
   */
  public void createFileRecorder(int v, long p, int rt, String pn)
  {
    File bp = new File(VIDEO_FILE_FOLDER,pn);
    ImageFileWriter ifw = new ImageFileWriter(this,v,p,rt,bp);
    ifw.start();
  }
  
  public void activeRecording(boolean at)
  {
  	// Recording state is kept in two places, imageWriter and resource.isRecording, and this method
  	// sets both together.
  	this.imageWriter.active(at);
  	this.resource.isRecording = at;
	try{
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  DataOutputStream dos = new DataOutputStream(baos);
	  dos.writeByte(IDENTIFICATION);
	  dos.writeByte(GET_RECORDING_STATUS);
	  // The broadcast carries imageWriter.isActived() rather than at, so listeners see the state
	  // the writer reports; an IOException from the in-memory streams is only printed.
	  dos.writeBoolean(this.imageWriter.isActived());
	  dos.flush();
	  resource.sectionManager.push(baos.toByteArray());
	}catch( IOException ioe){ioe.printStackTrace();}  	
  }
  
  public void setView(int v)
  {
  	  try{
  	  	  // If capture.setView throws, nothing is pushed; every exception is printed and
  	  	  // swallowed, so callers cannot tell whether the view changed.
  	  	  this.capture.setView(v);
  	  	  // push event.
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  DataOutputStream dos = new DataOutputStream(baos);
		  dos.writeByte(IDENTIFICATION);
		  dos.writeByte(GET_VIEW);
		  dos.writeInt(v);
		  dos.flush();
		  this.resource.sectionManager.push(baos.toByteArray());  	  	  		  	  	  	  
  	  }catch(Exception ex){ex.printStackTrace();}	
  }
  
  public byte[] getJPEGImage(int view, int rate)
  {
  	// Saves the current view, switches to the requested one for a single JPEG grab and switches
  	// back, so when getJPEG returns normally the selected view is unchanged for callers.
  	int v = this.capture.getView();
  	this.capture.setView(view);
  	byte[] jpg = this.capture.getJPEG(rate,1000L);
  	this.capture.setView(v);
    return jpg;
  }
  
  public void saveNorm(int n)throws IOException
  {
    Properties pr = this.resource.getProperties();
    // The key uses the view selected now, so this must run while the view the norm was applied to
    // is still selected; for view 2 the key is ".view02.norm".
    int v = this.capture.getView();
    pr.setProperty(".view0" + v + ".norm",String.valueOf(n));
  	this.resource.saveProperties();
  }
  
  public void loadNorm() throws IOException
  {
    Properties pr = this.resource.getProperties();
    // Visits views 0 to 3 and selects each before setNorm, because the norm applies to the
    // selected view; an absent key gives norm 1, and parseInt throws on a non-numeric value.
    for( int v = 0 ; v < 4 ; v++)
    {
      int n = Integer.parseInt(pr.getProperty(".view0" + v + ".norm","1"));
      this.capture.setView(v);
      this.capture.setNorm(n);
    }
    // Whatever view was selected before this call is replaced by view 0.
    this.capture.setView(0);
  }
  
  /**
   * The file is a sequence of 24-byte records, each six big-endian ints in the order src, lay, x,
   * y, w, h, as written by place. Records are applied in file order; an empty file places nothing,
   * and a truncated last record throws EOFException out of this method.
   */
  protected void loadArrangement()throws IOException
  {
    FileInputStream fis = new FileInputStream(ARRANGEMENT);
    DataInputStream dis = new DataInputStream(fis);
    try
    {
      while( dis.available() > 0)
      {
        int src = dis.readInt();
        int lay = dis.readInt();
        int x = dis.readInt();
        int y = dis.readInt();
        int w = dis.readInt();
        int h = dis.readInt();
        this.capture.place(src,lay,x,y,w,h);
      }
    }
    finally
    {
      dis.close();
      fis.close();
    }
  }
      
  public synchronized void reset() throws IOException
  {
    // Opening without append truncates the file to zero length, so the next startup replays no
    // placements; being synchronized with place keeps an append from interleaving with the
    // truncation.
    FileOutputStream fos = new FileOutputStream(ARRANGEMENT);
    fos.close();
    this.capture.reset();
  }
  
  public synchronized void place(int src,int lay,int x,int y,int w,int h) throws IOException
  {
    // Appends one record in the layout loadArrangement reads, and persists it before the capture
    // is changed.
    FileOutputStream fos = new FileOutputStream(ARRANGEMENT.getAbsolutePath(),true);
    DataOutputStream dos = new DataOutputStream(fos);
    dos.writeInt(src);
    dos.writeInt(lay);
    dos.writeInt(x);
    dos.writeInt(y);
    dos.writeInt(w);
    dos.writeInt(h);
    dos.flush();
    fos.flush();
    dos.close();
    fos.close();
    this.capture.place(src,lay,x,y,w,h);
  }  
  
  public byte[] handle(String id, byte[] buf)
  {
    try{
      // Every operation code fits in a signed byte. buf must hold at least two bytes; only
      // IOException is caught below, so an ArrayIndexOutOfBoundsException reaches the caller.
      int m = buf[1];
      if( m == GET_IMAGE )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_IMAGE);
        byte[] img = this.capture.getJPEG(this.rate,1000L);
        // The JPEG bytes follow the two header bytes with no length prefix, so the image size is
        // the reply length minus 2.
        dos.write(img);
        dos.flush();
        buf = baos.toByteArray();
      }else
      if( m == GET_RATE )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_RATE);
        dos.writeInt(this.rate);
        dos.flush();
        buf = baos.toByteArray();
      }else
      if( m == SET_RATE )
      {
        // Arguments start at offset 2 and are read as big-endian ints; fewer than four bytes raise
        // EOFException, which the catch turns into a null reply.
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        int v = dis.readInt();
        this.rate = v;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_RATE);
        dos.writeInt(v);
        dos.flush();
        // The change goes out through push and handle returns null, so the requester gets no
        // direct reply.
        resource.sectionManager.push(baos.toByteArray());
        buf = null;
      }else
      if( m == GET_BRIGHT )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_BRIGHT);
        dos.writeInt(this.capture.getBright());
        dos.flush();
        buf = baos.toByteArray();
      }else 
      if( m == SET_BRIGHT )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        int v = dis.readInt();
        this.capture.setBright(v);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_BRIGHT);
        dos.writeInt(v);
        dos.flush();
        resource.sectionManager.push(baos.toByteArray());
        buf = null;
      }else 
      if( m == GET_CONTRAST )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_CONTRAST);
        dos.writeInt(this.capture.getContrast());
        dos.flush();
        buf = baos.toByteArray();
      }else 
      if( m == SET_CONTRAST )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        int v = dis.readInt();
        this.capture.setContrast(v);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_CONTRAST);
        dos.writeInt(v);
        dos.flush();
        resource.sectionManager.push(baos.toByteArray());
        buf = null;
      }else 
      if( m == GET_HUE )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_HUE);
        dos.writeInt(this.capture.getHue());
        dos.flush();
        buf = baos.toByteArray();
      }else 
      if( m == SET_HUE )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        int v = dis.readInt();
        this.capture.setHue(v);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_HUE);
        dos.writeInt(v);
        dos.flush();
        resource.sectionManager.push(baos.toByteArray());
        buf = null;
      }else 
      if( m == GET_VIEW )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_VIEW);
        dos.writeInt(this.capture.getView());
        dos.flush();
        buf = baos.toByteArray();
      }else 
      if( m == SET_VIEW )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        int v = dis.readInt();
        this.capture.setView(v);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_VIEW);
        dos.writeInt(v);
        dos.flush();
        resource.sectionManager.push(baos.toByteArray());
        buf = null;
      }else
      if( m == GET_NORM )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_NORM);
        dos.writeInt(this.capture.getNorm());
        dos.flush();
        buf = baos.toByteArray();
      }else 
      if( m == SET_NORM )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        int v = dis.readInt();
        // setNorm applies to the selected view and saveNorm keys the property by
        // capture.getView(), so both act on the same view; if saving throws, nothing is pushed and
        // the reply is null.
        this.capture.setNorm(v);
        saveNorm(v);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_NORM);
        dos.writeInt(v);
        dos.flush();
        resource.sectionManager.push(baos.toByteArray());
        buf = null;
      }else 
      if( m == GET_VIEW_LABELS )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        // The requested index is echoed in the reply ahead of the 16 labels.
        int idx = dis.readInt();
        Properties pr = this.resource.getProperties();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_VIEW_LABELS);
        dos.writeInt(idx);
        // Labels are read in i-outer, j-inner order as 16 UTF strings, keyed
        // ".view<fill(idx)>.<i>.<j>.name"; a label that is not set is sent empty.
        String pName = ".view"+SystemResource.fill(idx)+".";
        for( int i = 0 ; i < 4 ; i++)
        {
          for( int j = 0 ; j < 4 ; j++)
          {
            String ac = pr.getProperty( pName + i +"." +j +".name", "");
            dos.writeUTF(ac);
          }
        }
        dos.flush();
        buf = baos.toByteArray();
      }else 
      if( m == GET_RECORDING_STATUS )
      {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  DataOutputStream dos = new DataOutputStream(baos);
		  dos.writeByte(IDENTIFICATION);
		  dos.writeByte(GET_RECORDING_STATUS);
		  dos.writeBoolean(this.imageWriter.isActived());
		  dos.flush();
		  buf = baos.toByteArray();  
      }else 
      if( m == ACTIVE_RECORDING )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        // readBoolean treats any non-zero byte as true; activeRecording pushes the resulting
        // status itself.
        boolean at = dis.readBoolean();
        activeRecording(at);
        buf = null;
      }else
      if( m == GET_HISTORY_LIST )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_HISTORY_LIST);
        String[] lst = this.imageReader.list();
        // Layout: an int count, then each name as a modified UTF-8 string preceded by its two-byte
        // length.
        dos.writeInt(lst.length);
        for( int i = 0 ; i < lst.length ; i++)
        {
          dos.writeUTF(lst[i]);
        }
        dos.flush();
        baos.flush();
        buf = baos.toByteArray();
      }else 
      if( m == OPEN_HISTORY )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        String fn = dis.readUTF();
        // A name whose canonical path falls outside /data/ throws before either reader opens, so
        // both readers stay as they were and the reply is null.
        checkHistoryName(fn);
        this.imageReader.open(fn);
        this.dataReader.open(fn);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(OPEN_HISTORY);
        // Success is always reported as true; failures never reach this point because they throw
        // into the catch.
        dos.writeBoolean(true);
        dos.flush();
        baos.flush();
        buf = baos.toByteArray();        
      }else
      if( m == GET_HISTORY_IMAGE)
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_HISTORY_IMAGE);
        // Time and pointer are written before imageReader.read() is called, so they describe the
        // reader's position ahead of this read.
        dos.writeLong(this.imageReader.getNextTimeMillis());  
        dos.writeInt(this.imageReader.getPointer());
        byte[] img = this.imageReader.read();
        // When no image is returned, the reply is just 14 bytes: two code bytes, an 8-byte time
        // and a 4-byte pointer.
        if( img != null)
        {
          dos.write(img);
        }
        dos.flush();
        baos.flush();
        buf = baos.toByteArray(); 
		// Data from dataReader is sent as a separate SerialPortProcedure GET message pushed to
		// this requester's id only; a null or empty read sends nothing.
		byte[] da = this.dataReader.read();
		if( da != null && da.length>0)
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);		
			dos.writeByte(SerialPortProcedure.IDENTIFICATION);
		    dos.writeByte(SerialPortProcedure.GET);
		    dos.write(da);		      
		    dos.flush();
		    baos.flush();
		    da = baos.toByteArray();
		    this.resource.sectionManager.push(id,da);
		}
      }else
      if( m == SEEK_HISTORY )
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        int sek = dis.readInt();
        // Both readers seek to the same position so image and serial-data playback stay in step;
        // the position is echoed back.
        this.imageReader.seek(sek);
        this.dataReader.seek(sek);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(SEEK_HISTORY);
        dos.writeInt(sek);
        dos.flush();
        baos.flush();
        buf = baos.toByteArray();         
      }else 
      if( m == GET_HISTORY_SIZE )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_HISTORY_SIZE);
        int siz = this.imageReader.size();
        dos.writeInt(siz);
        dos.flush();
        baos.flush();
        buf = baos.toByteArray();
      }else
      if( m == GET_NUMBER_OF_VIDEO )
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_NUMBER_OF_VIDEO);
        // count is the value capture.start returned at construction; nothing assigns it
        // afterwards.
        dos.writeInt(this.count);
        dos.flush();
        baos.flush();
        buf = baos.toByteArray();  
      }else        
      if( m == RESET)	
      {
	      // buf is not cleared, so the request bytes are returned as the reply.
	      reset();
      }else
      if( m == PLACE)
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis = new DataInputStream(bais);
        // Six ints, 24 bytes after the header, in the same order place writes them to the
        // arrangement file.
        int src = dis.readInt();
        int lay = dis.readInt();
        int x = dis.readInt();
        int y = dis.readInt();
        int w = dis.readInt();
        int h = dis.readInt();
        this.place(src,lay,x,y,w,h);
        buf = null;
      }else
      if( m == SET_MERGE_VIEW )
      {
      	// Selects the view numbered count, for example view 4 when start returned 4, and announces
      	// it as a GET_VIEW push rather than a reply.
      	this.capture.setView(this.count);
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  DataOutputStream dos = new DataOutputStream(baos);
		  dos.writeByte(IDENTIFICATION);
		  dos.writeByte(GET_VIEW);
		  dos.writeInt(this.count);
		  dos.flush();
		  this.resource.sectionManager.push(baos.toByteArray());  	
        buf = null;
      }else
      {
      	 // Any other code produces no reply.
      	 buf = null;
      }        
    }catch( IOException ioe){ioe.printStackTrace();buf = null;}
    return buf;
  }
  
  private static void checkHistoryName(String fn) throws IOException
  {
    // Both paths are canonicalized, which resolves '..' segments and symbolic links, before the
    // prefix test.
    File base = new File("/data/").getCanonicalFile();
    String bp = base.getPath();
    // The trailing separator stops a sibling such as /data2/x, which starts with "/data", from
    // passing; "." resolves to /data itself and is rejected too.
    if (!bp.endsWith(File.separator))
      bp = bp + File.separator;
    String fp = new File(base, fn).getCanonicalFile().getPath();
    // For fn "../etc/x" the canonical path is /etc/x, which does not start with /data/, so an
    // IOException is thrown.
    if (!fp.startsWith(bp))
      throw new IOException("Invalid history name.");
  }
  
  /**
   * Names the "video" permission; isNeedPermissionCheck below returns true unconditionally.
   */
  public String getPermissionName()
  {
  	return PERMISSION_NAME;
  }
  
  public boolean isNeedPermissionCheck()
  {
  	return true;
  }
}
