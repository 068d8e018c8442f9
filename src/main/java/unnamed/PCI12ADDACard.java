/*
 * Wraps a card with one digital port and analog channels through the native "PCI12ADDACard"
 * library. A voltage range fixed at construction is passed to every analog read and write. Digital
 * bits are set by read-modify-write on one cached word, which getDigitalBit refreshes from the
 * hardware; the port argument is ignored.
 */
package unnamed;

public class PCI12ADDACard implements DecisionCard
{
	/**
	 * The field initializer calls open before the constructor body runs, after the static block
	 * has loaded the library; the constructor then rejects -1.
	 */
	protected int device = this.open();
	protected int state;
	protected float minimumVolt;
	protected float maximumVolt;

	static
	{
		System.loadLibrary("PCI12ADDACard");
	}

	protected native int open();
	protected native void close(int device);
	protected native int read(int device);
	protected native int write(int device,int value);	
	protected native float read(int device,int channel,float minimumVolt,float maximumVolt,int mode);
	protected native void write(int device,int channel,float minimumVolt,float maximumVolt,float volt);
	
	public PCI12ADDACard(float minvol,float maxvol) throws java.io.IOException
	{
		if(this.device == -1)
		{
			throw new java.io.IOException();
		}
		minimumVolt = minvol;
		maximumVolt = maxvol;
	}
	
	protected void finalize() throws Throwable
	{
		this.close(device);
	}
	
	public void setDigitalBit(int port,int bit,int value)
	{
		int data = state;
		if(value == 1)
		{
			data = (data) | (1 << bit);
		}
		else
		{
			data = data & ~(1 << bit);
		}
		this.write(device,data);
		state = data;
	}

	public int getDigitalBit(int port,int bit)
	{
		int data = this.read(device);
		state = data;
		data = data & (1 << bit);
		return (data != 0 ? 1 : 0);
	}

	public float getAnalogValue(int channel)
	{
		// Mode 1 is passed on every read.
		return this.read(device,channel,minimumVolt,maximumVolt,1);
	}

	public void setAnalogValue(int channel,float vol)
	{
		this.write(device,channel,minimumVolt,maximumVolt,vol);
	}
}
