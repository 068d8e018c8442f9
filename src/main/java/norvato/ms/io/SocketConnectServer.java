/*
 * Listens on a port and, on a thread started by the constructor, wraps each accepted socket in a
 * SocketConnectAdapter linked to the same Messenger, so every client feeds one consumer. An accept
 * failure ends the loop, and no further clients are accepted.
 */
package norvato.ms.io;

import norvato.ms.ds.Messenger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 *	網際網路socket的消息接受者，臨時工
 */
public class SocketConnectServer implements Runnable {
	private Thread mainThread;
	private ServerSocket server;
	private Messenger messenger;

	public SocketConnectServer(int p, Messenger mg) throws IOException {
		server = new ServerSocket(p);
		messenger = mg;
		
		mainThread = new Thread(this);
		mainThread.setPriority(Thread.MAX_PRIORITY);
		mainThread.start();
	}

	public void run() {
		try {
			while( mainThread != null ) {
				Socket sck = server.accept();
				SocketConnectAdapter sca = new SocketConnectAdapter(sck);
				// link starts the adapter's reader thread, and no reference to the adapter is kept
				// here.
				sca.link(messenger);
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}
}
