/*
 * Adapts a SerialPort as an OutputStream; each write is passed on to the port's write.
 */
package unnamed;

public class SerialPortOutputStream extends java.io.OutputStream
{
	protected SerialPort serial;
	
	public SerialPortOutputStream(SerialPort sp)
	{
		serial = sp;
	}
	
	public void write(int v)
	{
		serial.write(v);
	}
}
