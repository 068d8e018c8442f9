/*
 * Bridges one accepted socket to a Messenger. A reader thread parses framed messages from the
 * socket and passes each to the linked consumer, while write frames messages onto the socket's
 * output. The thread starts on the first link call and closes the socket once the stream ends or
 * reading fails.
 */
package norvato.ms.io;

import norvato.ms.ds.Message;
import norvato.ms.ds.MessageHelper;
import norvato.ms.ds.Messenger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 *	轉譯socket的輸入與輸出的連接管理器
 */
public class SocketConnectAdapter extends ConnectAdapter
		implements Runnable {

	private Thread mainThread;
	private Socket socket;
	private InputStream input;
	private OutputStream output;
	private Messenger messenger;

	public SocketConnectAdapter(Socket sck) throws IOException {
		socket = sck;
		input = socket.getInputStream();
		output = socket.getOutputStream();
		mainThread = new Thread(this);
		mainThread.setPriority(Thread.MAX_PRIORITY);
	}

	protected void finalize() throws Throwable {
		close();
	}

	/**
	 * 設定message消費器， 透過此方法，可以將迷宮的進出口連接起來
	 */
	public void link(Messenger mg) {
		messenger = mg;
		// 有了消費器才開始讀取，先到的 message 不會遺失
		if (mainThread.getState() == Thread.State.NEW)
			mainThread.start();
	}

	public void close() throws IOException {
		socket.close();
	}

	/**
	 * 輸出byte packets，發送
	 */
	public synchronized void write(Messenger mg, Message msg) throws IOException {
		// The synchronized method keeps concurrent writers from interleaving the bytes of two
		// frames.
		MessageHelper.write(output, msg);
	}

	public String getIdentification() {
		return "SocketConnectAdapter";
	}

	public void run() {
		try {
			Message msg;
			// The loop ends when read returns null, meaning end of stream or a missing marker
			// byte.
			while ((msg = MessageHelper.read(input)) != null) {
				if (messenger != null) {
					// Passing this adapter as the sender lets a PassingMessenger register it as a
					// topic subscriber and write forwarded messages back to this socket.
					messenger.write(this, msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("SocketConnectAdapter is disconnect.");
		try {
			close();
		} catch (IOException ioe) {
		}
	}
}
