/*
 * Sends messages through a ConnectClient and routes incoming ones. Outgoing messages go onto
 * sendQueue, which DelegateSender drains into the client, and the client calls write here with
 * incoming messages. A message whose respondent matches an id in waitingList goes to syncQueue and
 * wakes the blocked syncSend caller; others go to recvQueue for DelegateReceiver to hand to
 * registry subscribers. All changes to the queues and the list happen under this object's monitor.
 */
package norvato.ms.io;

import norvato.ms.ds.IllegalMessageException;
import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;
import norvato.ms.util.MessageQueue;
import norvato.ms.util.Registry;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 *	Poster 的預設實做工具，配合clustered-topic-based-exchange，
 *商業管理器也就是一個message middleware，
 *在這裡實做了poster的基礎事務工作，
 *會接收ConnectClient,
 *SendQueue,RecvQueue的時間延遲的影響
 */
public class DelegatePoster implements Poster , Messenger {
	protected MessageQueue sendQueue , recvQueue;
	private Thread mainThread;
	protected Registry	registry;
	protected ConnectClient client;
	protected DelegateSender sender;
	protected DelegateReceiver receiver;
	/**
	 * Ids of messages whose senders are blocked in syncSend waiting for a reply.
	 */
	private List waitingList;
	protected MessageQueue syncQueue;
	
	public DelegatePoster(ConnectClient cc , Registry reg) throws IOException {
		waitingList = new LinkedList();
		sendQueue = new MessageQueue();
		recvQueue = new MessageQueue();
		syncQueue = new MessageQueue(16);
		registry = reg;
		client = cc;
		// Linking first makes this object the client's consumer before the worker threads start.
		client.link(this);
		sender = new DelegateSender(this);
		receiver = new DelegateReceiver(this);
	}
	
	public synchronized void asyncSend(Message msg) {
		sendQueue.push(msg);
	}
	
	public synchronized Message syncSend(Message msg) throws InterruptedException {
		sendQueue.push(msg);
		String id = msg.identification;
		waitingList.add(id);
		// wait releases the monitor so write can run; the loop repeats because notifyAll wakes
		// every waiter, not only the one whose reply arrived.
		do {
			wait();
		} while ( (msg=syncQueue.pop(id)) == null );
		return msg;
	}
	
	public synchronized Message syncSend(Message msg,long to) throws InterruptedException {
		long cm = System.currentTimeMillis();
		sendQueue.push(msg);
		String id = msg.identification;
		waitingList.add(id);
		do {
			// Each wait can last the full timeout, and the loop ends once total elapsed time
			// passes to; for example, with to = 1000, a wake at 700 ms for another caller's reply
			// leads to another wait.
			wait(to);
			if( (msg=syncQueue.pop(id)) != null )
				return msg;
		} while ( (System.currentTimeMillis()-cm) <= to);
		/* 逾時：晚到的回應不再等待，交給 recvQueue */
		waitingList.remove(id);
		return null;
	}
	

	public synchronized void reply(Message src, Message msg) {
		/* 只有 delivery 才能參與 reply */
		if(msg.type != Message.DELIVERY) {
			throw new IllegalMessageException("cannot reply the broadcast message");
		}
		// Setting respondent to the source id is what lets the original sender's poster match this
		// reply against its waitingList.
		msg.respondent = src.identification;
		sendQueue.push(msg);
	}

	public synchronized void write(Messenger mg , Message msg) throws IOException {
		// remove returns true only if the id was waiting, so each waiting entry takes at most one
		// reply; later replies to that id go to recvQueue.
		if(waitingList.remove(msg.respondent)) {
			syncQueue.push(msg);
			notifyAll();
		} else {
			recvQueue.push(msg);
		}
	}

	public String getIdentification() {
		return "DelegatePoster";
	}

}
