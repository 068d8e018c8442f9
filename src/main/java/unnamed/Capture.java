/*
 * Declares a native video-capture interface backed by the "Capture" library, plus a main that
 * starts capture, places four regions and saves one JPEG frame to ./img.jpg. Every native method
 * is synchronized on the instance, so calls from different threads run one at a time.
 */
package unnamed;

public class Capture
{
	static
	{
		// The Error is caught and printed so the class still loads without the library; a native
		// call then throws UnsatisfiedLinkError.
		try
		{
			System.loadLibrary("Capture");
		}
		catch(Error err)
		{
			err.printStackTrace();
		}
	}

	/**
	 * main passes PAL as the first argument of start.
	 */
	public static final int PAL = 0;
	public static final int NTSC = 1;

	public synchronized native int start(int eyeball,int imageWidth,int imageHeight,int imageMode);
	public synchronized native boolean place(int id,int windowId,int startX,int startY,int imageWidth,int imageHeight);
	public synchronized native boolean reset();
	public synchronized native boolean stop();
	public synchronized native int getWidth();
	public synchronized native int getHeight();
	public synchronized native int getFormat();
	public synchronized native byte[] getRGB(long timeout);
	public synchronized native boolean releaseRGB(byte buffer[]);
	public synchronized native byte[] getJPEG(int quality,long timeout);
	public synchronized native boolean releaseJPEG(byte buffer[]);
	public synchronized native int getBright();
	public synchronized native void setBright(int brightness);
	public synchronized native int getContrast();
	public synchronized native void setContrast(int contrast);
	public synchronized native int getHue();
	public synchronized native void setHue(int hue);
	public synchronized native int getView();
	public synchronized native void setView(int channel);
	public synchronized native int getNorm();
	public synchronized native void setNorm(int norm);

	public static void main(String args[]) throws Exception
	{
		Capture c = new Capture();
		c.start(Capture.PAL,320,240,4);
		c.place(0,0,1,1,2,2);
		c.place(1,0,0,0,1,1);
		c.place(2,0,1,0,1,1);
		c.place(3,0,2,0,1,1);
		c.setView(99);
		// Quality 80 and a timeout of 1000 go straight to the native call, and the returned bytes
		// are written to the file unchanged.
		byte buf[] = c.getJPEG(80,1000);
		java.io.FileOutputStream fos = new java.io.FileOutputStream("./img.jpg");
		fos.write(buf);
		fos.flush();
		fos.close();
	}
}
