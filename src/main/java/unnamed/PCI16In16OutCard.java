/*
 * Drives a 16-in/16-out digital card through the native "PCI16In16OutCard" library. Port 0 is the
 * output word, kept in outValue and written whole on each change; port 1 is the input word, read
 * live. main writes the integer given as args[0], waits a second and prints what read returns.
 */
package unnamed;

public class PCI16In16OutCard implements DecisionCard
{
	/**
	 * open runs as a field initializer, before the constructor checks the result for -1.
	 */
	public int device = this.open();
	private int outValue;

	static
	{
		System.loadLibrary("PCI16In16OutCard");
	}

	protected native int open();
	protected native void close(int device);
	protected native int read(int device);
	protected native int write(int device,int value);
	
	public PCI16In16OutCard() throws java.io.IOException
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
		if(port == 0)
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
		if(port == 0)
		{
			// Output bits are answered from the cached outValue, not read back from the card.
			return ((outValue & (1 << bit)) > 0 ? 1 : 0);
		}
		else
		{
			if(port == 1)
			{
				int data = this.read(device);
				data = data & (1 << bit);
				return (data != 0 ? 1 : 0);
			}
		}
		// Ports other than 0 and 1 read as 0, and setDigitalBit ignores them.
		return 0;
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
			PCI16In16OutCard c = new PCI16In16OutCard();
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
