/*
 * Abstract server-side endpoint: a Messenger that can be linked to a downstream consumer, written
 * to and closed; SocketConnectAdapter implements it for one accepted socket.
 */
package norvato.ms.io;

import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;

import java.io.IOException;

/**
 *	連接管理器介面：
 * 1. socket connect
 * 2. socket server
 * 3. local i/o
 */
public abstract class ConnectAdapter implements Messenger {

	/**
	 * 設定message消費器， 透過此方法，可以將迷宮的進出口連接起來
	 */
	abstract public void link(Messenger msgr);
	abstract public void close() throws IOException;
	abstract public void write(Messenger mg, Message msg) throws Exception;
	abstract public String getIdentification();
}
