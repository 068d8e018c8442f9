/*
 * Binds a serial device through the native "SerialPort" library. The constructor opens the named
 * port with the given speed, data bits and the parity, flow-control and stop-bit constants, and
 * keeps the returned handle for read, write and close. getInputStream and getOutputStream wrap
 * this same object as byte streams. main opens args[0] at 9600 baud, 8 data bits, no parity,
 * hardware flow control and one stop bit.
 */
package unnamed;

public class SerialPort
{
	public static final int EVEN_PARITY = 0;
	public static final int ODD_PARITY = 1;
	public static final int SPACE_PARITY = 2;
	public static final int NO_PARITY = 3;
	public static final int FLOWCONTROL_HARDWARE = 0;
	public static final int FLOWCONTROL_SOFTWARE = 1;
	public static final int NO_FLOWCONTROL = 2;
	public static final int STOP_BIT_1 = 0;
	public static final int STOP_BIT_2 = 1;

	static
	{
		System.loadLibrary("SerialPort");
	}

	private int handler;

	public SerialPort(String pt,int br,int db,int pc,int fc,int sb) throws java.io.IOException
	{
		handler = this.open(pt,br,db,pc,fc,sb);
		// Any negative handle means the open failed.
		if(handler < 0)
		{
			throw new java.io.IOException("cannot open serial device :" + pt);
		}
	}
	
	/**
	 * These native methods take the handle explicitly; the public wrappers pass in the stored one.
	 */
	protected native int open(String portName,int baundRate,int dataBit,int parity,int flowControl,int stopBit);
	protected native int close(int handler);
	protected native int read(int handler);
	protected native void write(int handler,int value);

	public int close()
	{
		return this.close(handler);
	}

	public int read()
	{
		return this.read(handler);
	}

	public void write(int val)
	{
		this.write(handler,val);
	}
	
	public java.io.InputStream getInputStream()
	{
		// Each call returns a new wrapper over this same port.
		return new SerialPortInputStream(this);
	}
	
	public java.io.OutputStream getOutputStream()
	{
		return new SerialPortOutputStream(this);
	}

	public static void main(String args[])
	{
		try
		{
			// If args[1] is "read" the port is read; any other value makes main write instead.
			// Missing arguments throw, and the catch below prints the exception.
			if(args[1].equals("read"))
			{
				SerialPort sp = new SerialPort(args[0],9600,8,SerialPort.NO_PARITY,SerialPort.FLOWCONTROL_HARDWARE,SerialPort.STOP_BIT_1);
				int value;
				// A result of -1 from read ends the loop, and the port is then closed.
				while((value = sp.read()) != -1)
				{
					System.out.print((char)value);
				}
				sp.close();
			}
			else
			{
				SerialPort sp = new SerialPort(args[0],9600,8,SerialPort.NO_PARITY,SerialPort.FLOWCONTROL_HARDWARE,SerialPort.STOP_BIT_1);
				for(int i = 0;i < 16;i++)
				{
					// Writes the value 48 sixteen times.
					sp.write(48);
				}
				sp.close();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
