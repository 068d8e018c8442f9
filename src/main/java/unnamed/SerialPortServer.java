package unnamed;

/**
 * The far side of SerialPortClient: for each connection it reads the header in the order the
 * client writes it, opens that serial port and relays its streams to and from the socket.
 */
public class SerialPortServer implements Runnable
{
	public static final int PORT = 10003;

	protected java.net.Socket socket;
	protected java.io.InputStream input;
	protected java.io.OutputStream output;

	public SerialPortServer(java.net.Socket s,java.io.InputStream is,java.io.OutputStream os)
	{
		socket = s;
		input = is;
		output = os;
	}

	/**
	 * Copies input to output a byte at a time until either side ends, then closes the socket.
	 */
	public void run()
	{
		try
		{
			int c;
			while((c = input.read()) != -1)
			{
				output.write(c);
				output.flush();
			}
		}
		catch(Exception ex)
		{
		}
		try
		{
			socket.close();
		}
		catch(java.io.IOException ioe)
		{
		}
	}

	protected static void connected(java.net.Socket s)
	{
		try
		{
			java.io.DataInputStream dis = new java.io.DataInputStream(s.getInputStream());
			String pt = dis.readUTF();
			int br = dis.readInt();
			int db = dis.readInt();
			int pc = dis.readInt();
			int fc = dis.readInt();
			int sb = dis.readInt();
			final SerialPort sp = new SerialPort(pt,br,db,pc,fc,sb);
			System.out.println(s + " opens " + pt);
			new Thread(new SerialPortServer(s,sp.getInputStream(),s.getOutputStream())).start();
			// when the connection ends, the port is closed at once, which also ends the read above
			new Thread(new SerialPortServer(s,dis,sp.getOutputStream())
				{
					public void run()
					{
						super.run();
						sp.close();
					}
				}).start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			try
			{
				s.close();
			}
			catch(java.io.IOException ioe)
			{
			}
		}
	}

	public static void main(String args[]) throws Exception
	{
		java.net.ServerSocket server = new java.net.ServerSocket(PORT);
		System.out.println("SerialPortServer is listening on " + PORT + ".");
		while(true)
		{
			connected(server.accept());
		}
	}
}
