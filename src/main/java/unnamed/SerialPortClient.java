/*
 * Opens a TCP connection to a remote serial-port service and sends the port name and line settings
 * as a header. After that, the socket's raw streams carry the serial data. The constants repeat
 * those of SerialPort with the same values.
 */
package unnamed;

public class SerialPortClient 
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
	
	protected java.net.Socket socket;
	protected java.io.InputStream input;
	protected java.io.OutputStream output;
	
	public SerialPortClient(String ip,int p,String pt,int br,int db,int pc,int fc,int sb) throws java.io.IOException
	{
		socket = new java.net.Socket(ip,p);
		input = socket.getInputStream();
		output = socket.getOutputStream();
		// writeUTF sends a 2-byte length followed by the name's bytes, and each writeInt sends 4
		// big-endian bytes, so "COM1" makes a 26-byte header; the receiver has to read the fields
		// in this same order. The wrapper is left open, because closing it would close the
		// socket's output stream.
		java.io.DataOutputStream dos = new java.io.DataOutputStream(output);
		dos.writeUTF(pt);
		dos.writeInt(br);
		dos.writeInt(db);
		dos.writeInt(pc);
		dos.writeInt(fc);
		dos.writeInt(sb);
	}
	
	public void close() throws java.io.IOException
	{
		socket.close();
	}
	
	public java.io.InputStream getInputStream()
	{
		return input;
	}

	public java.io.OutputStream getOutputStream()
	{
		return output;
	}
}
