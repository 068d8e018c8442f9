/*
 * Keeps a client socket to a remote hub and reconnects on demand. write opens the connection
 * lazily and sends a framed message; on failure it drops the socket, waits five seconds and
 * retries until it succeeds or the thread is interrupted. Each new connection first re-sends OAM
 * register messages for every topic in the local registry, then starts a reader thread that passes
 * incoming messages to the linked Messenger. When that thread sees end of stream or an error, it
 * drops its own socket so the next write reconnects. Registry callbacks send register or
 * unregister messages while connected.
 */
package norvato.ms.io;

import norvato.ms.ds.Message;
import norvato.ms.ds.MessageHelper;
import norvato.ms.ds.Messenger;
import norvato.ms.util.Registry;
import norvato.ms.util.RegistryListener;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

/**
 *	網際網路socket的消息派遣者：利用registry動態與passingmessenger互通消息
 */
public class SocketConnectClient extends ConnectClient implements
		RegistryListener, Runnable {
	private static final long RETRY_DELAY = 5000;

	private Thread mainThread;
	/**
	 * volatile because the reader thread and the registry callbacks read it outside the write
	 * lock.
	 */
	private volatile Socket socket = null;
	private InputStream input;
	private OutputStream output;
	private String host;
	private int port;
	private Registry registry;
	private Messenger messenger = null;

	public SocketConnectClient(String ip, int p, Registry reg) {
		host = ip;
		port = p;
		registry = reg;

		// The listener is added at construction, before any connection exists; the callbacks do
		// nothing while socket is null.
		registry.addListener(this);
	}

	/**
	 * 設定message消費器， 透過此方法，可以將迷宮的進出口連接起來
	 */
	public void link(Messenger mg) {
		messenger = mg;
	}

	public void reset(String ip, int p) throws IOException {
		host = ip;
		port = p;

		// Closing the current socket makes the next write connect to the new address; the old
		// reader thread then fails and drops its own socket.
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private void register(String tp) throws IOException {
		// The header strings are empty; the hub acts on the OAM type and the payload, which
		// carries command, function and topic in the order PassingMessenger.oam reads them.
		Message msg = new Message("", "", "", Message.OAM);
		DataOutputStream dos = msg.getDataOutputStream();
		dos.write(PassingMessenger.REGISTRY);
		dos.write(PassingMessenger.REGISTRY_REGISTER);
		dos.writeUTF(tp);
		dos.flush();

		// This goes through write, so it waits for the connection like any other message.
		write(this, msg);
	}

	private void unregister(String tp) throws IOException {
		Message msg = new Message("", "", "", Message.OAM);
		DataOutputStream dos = msg.getDataOutputStream();
		dos.write(PassingMessenger.REGISTRY);
		dos.write(PassingMessenger.REGISTRY_UNREGISTER);
		dos.writeUTF(tp);
		dos.flush();

		write(this, msg);
	}

	private void update() throws IOException {
		// Called from start with socket already set, so each register call writes straight to the
		// new connection instead of starting another.
		List lst = registry.topics();
		Iterator it = lst.iterator();
		while (it.hasNext()) {
			String tp = (String) it.next();
			register(tp);
		}
	}

	public void onRegistering(String tp, Messenger mg) {
		if (socket != null) {
			// register is sent only when registry.list returns null for the topic at callback
			// time.
			if (registry.list(tp) == null) {
				try {
					register(tp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void onUnregistered(String tp, Messenger mg) {
		if (socket != null) {
			// unregister is sent only when no subscriber is listed for the topic at callback time.
			if (registry.list(tp) == null) {
				try {
					unregister(tp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void start() throws IOException {
		socket = new Socket(host, port);
		input = socket.getInputStream();
		output = socket.getOutputStream();
		update();

		mainThread = new Thread(this);
		mainThread.setPriority(Thread.MAX_PRIORITY);
		mainThread.start();
	}

	/**
	 * 關閉 sck；若它仍是使用中的連線，下次寫出時重新連線
	 */
	private synchronized void drop(Socket sck) {
		// The field is cleared only if sck is still the active socket, so a stale reader thread
		// dropping its old socket cannot discard a newer connection.
		if (socket == sck)
			socket = null;
		try {
			if (sck != null)
				sck.close();
		} catch (IOException ioe) {
		}
	}

	public synchronized void write(Messenger mg, Message msg)
			throws IOException {
		// Retries without limit; only a successful write or an interruption ends the loop.
		while (true)
			try {
				if (socket == null)
					start();
				MessageHelper.write(output, msg);
				break;
			} catch (Exception ex) {
				System.out.println("SocketConnectClient connect to " + host + ":" + port + " failed, I'll retry.");
				// Whether start or the frame write failed, drop closes the socket if one exists
				// and clears the field, so the next pass calls start again.
				drop(socket);

				try {
					Thread.sleep(RETRY_DELAY);
				} catch (InterruptedException e) {
					// Restores the interrupt flag before turning the interruption into an
					// IOException for the caller.
					Thread.currentThread().interrupt();
					throw new InterruptedIOException("interrupted before reconnecting");
				}
			}
	}

	public String getIdentification() {
		// Only the host is returned, so two clients to one host on different ports report the same
		// identification.
		return host;
	}

	public void run() {
		// 本執行緒自己的連線，reset 或重新連線後欄位會換成新的
		Socket sck = socket;
		InputStream is = input;
		try {
			while (mainThread != null) {
				Message msg = MessageHelper.read(is);
				// end of stream or bad packet: treat as disconnect
				if (msg == null) {
					throw new IOException("connection closed");
				}
				if (messenger != null) {
					messenger.write(this, msg);
				}
			}
		} catch (Exception ex) {
			System.out.println("SocketConnectClient is disconnect.");
			// Dropping sck rather than the field leaves a newer connection in place; if sck is
			// still current, the next write reconnects.
			drop(sck);
		}
	}
}
