/*
 * Drives a 4-in/4-out card through the native "PCI4In4OutCard" library. Outputs are bits 0 to 3 of
 * outValue, written whole on each change; inputs are read live and shifted up by four, so they
 * appear as bits 4 to 7. main writes args[0], waits a second and prints the input read.
 */
package unnamed;

public class PCI4In4OutCard implements DecisionCard
{
	public int device = this.open();
	private int outValue;

	static
	{
		System.loadLibrary("PCI4In4OutCard");
	}

	protected native int open();
	protected native void close(int device);
	protected native int read(int device);
	protected native int write(int device,int value);
	
	public PCI4In4OutCard() throws java.io.IOException
	{
		if(this.device == -1)
		{
			throw new java.io.IOException();
		}
	}
	
	protected void finalize() throws Throwable
	{
		this.close(device);
	}
	
	public void setDigitalBit(int port,int bit,int value)
	{
		// Bits 4 and up are ignored, and the port argument is never used.
		if(bit < 4)
		{
			if(value == 1)
			{
				outValue = (outValue) | (1 << bit);
			}
			else
			{
				outValue = outValue & ~(1 << bit);
			}
			this.write(device,outValue);
		}
	}

	public int getDigitalBit(int port,int bit)
	{
		// Example: read returns 0b0101, the shift gives 0b01010000, so bits 4 and 6 read 1 and
		// bits 0 to 3 always read 0.
		int data = this.read(device) << 4;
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

	public static void main(String args[])
	{
		try
		{
			PCI4In4OutCard c = new PCI4In4OutCard();
			c.write(c.device,Integer.parseInt(args[0]));
			Thread.sleep(1000);
			int data = c.read(c.device);
			System.out.println(data);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
