package norvato.ms.io;

import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;

import java.io.IOException;

/**
 *	ConnectAdapter的互補者：
 * 1. socket client
 * 2. socket relay (socket client + socket server)
 * 3. topic-based message exchange
 * 4. postmaster (...)
 */
public abstract class ConnectClient implements Messenger {
	
	/**
	 * 設定message消費器， 透過此方法，可以將迷宮的進出口連接起來
	 */
	abstract public void link(Messenger msgr);
	abstract public void reset(String host , int port) throws IOException;
	abstract public void write(Messenger mg, Message msg) throws Exception;
	abstract public String getIdentification();
}
