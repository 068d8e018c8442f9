/*
 * Interface for sending messages: fire-and-forget, blocking until a reply arrives with or without
 * a timeout, and replying to a received message.
 */
package norvato.ms.io;

import norvato.ms.ds.Message;

/**
 *	替企業產生訊息：提供異步與同步訊息發送方法。
 */
public interface Poster {
	/**
	 *	非同步送出訊息，不等待回應
	 */
	public void asyncSend(Message msg);
	public Message syncSend(Message msg) throws InterruptedException;
	public Message syncSend(Message msg,long timeout) throws InterruptedException;
	public void reply(Message src, Message msg);
}
