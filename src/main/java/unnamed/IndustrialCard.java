/*
 * Drives a four-port digital card through the native "IndustrialCard" library; the analog calls
 * throw. Outputs are set by read-modify-write against a per-port cache in state, which
 * getDigitalBit refreshes from the hardware, so a set made after a get builds on the last value
 * read.
 */
package unnamed;

public class IndustrialCard implements DecisionCard
{
	private int device;
	/**
	 * Indexed by port 0 to 3; any other port throws ArrayIndexOutOfBoundsException before the card
	 * is touched.
	 */
	private int state[] = new int[4];

	static
	{
		System.loadLibrary("IndustrialCard");
	}

	protected native int open();
	protected native void close(int device);
	protected native int read(int device,int port);
	protected native int write(int device,int port,int value);
	
	public IndustrialCard() throws java.io.IOException
	{
		this.device = this.open();
		// A result of -1 from open means the card could not be opened.
		if(this.device == -1)
		{
			throw new java.io.IOException("industrial card initial failed");
		}
		this.write(this.device,0,0);
		this.write(this.device,1,0);
		this.write(this.device,2,0);
		this.write(this.device,3,0);
	}
	
	protected void finalize() throws Throwable
	{
		this.close(device);
	}
	
	public void setDigitalBit(int port,int bit,int value)
	{
		int data = state[port];
		if(value == 1)
		{
			// Example: cached 0b0101, bit 1, value 1 gives 0b0111; any value other than 1 clears
			// the bit instead.
			data = (data) | (1 << bit);
		}
		else
		{
			data = data & ~(1 << bit);
		}
		this.write(device,port,data);
		state[port] = data;
	}

	public int getDigitalBit(int port,int bit)
	{
		int data = this.read(device,port);
		state[port] = data;
		data = data & (1 << bit);
		return (data != 0 ? 1 : 0);
	}

	public float getAnalogValue(int channel)
	{
		throw new RuntimeException("program exception");
	}

	public void setAnalogValue(int channel,float state)
	{
		throw new RuntimeException("program exception");
	}	
}
