/*
 * Adapts a SerialPort as an InputStream; each read is passed on to the port's read.
 */
package unnamed;

public class SerialPortInputStream extends java.io.InputStream
{
	protected SerialPort serial;
	
	public SerialPortInputStream(SerialPort sp)
	{
		serial = sp;
	}

	public int read()
	{
		return serial.read();
	}
}
