/*
 * Runs a thread at maximum priority that takes each message from the poster's recvQueue and hands
 * it to the Messengers listed in the registry for its topic. Broadcast messages reach every listed
 * Messenger, while delivery messages reach only the first one whose identification equals the
 * receiver field. Other types, and topics with no list, are dropped.
 */
package norvato.ms.io;

import norvato.ms.ds.Message;
import norvato.ms.ds.Messenger;

import java.util.Iterator;
import java.util.List;

/**
 *	(自行管理)一份源自商業管理器的message依照其回應的topic分別
 *<br>(集中管理)從registry取出訊息訂購者的表單，然後分別發送至
 *訂購者。
 */
public class DelegateReceiver implements Runnable {
	private Thread mainThread;
	private DelegatePoster poster;
	
	protected DelegateReceiver(DelegatePoster delegatePoster) {
		poster = delegatePoster;
		mainThread = new Thread(this);
		mainThread.setPriority(Thread.MAX_PRIORITY);
		// The thread starts in the constructor, so the poster's recvQueue and registry must
		// already be set; DelegatePoster creates this object last.
		mainThread.start();
	}

	public void run() {
		while(mainThread != null) {
			try {
				Message msg = poster.recvQueue.pop();
				List lst = poster.registry.list(msg.topic);
				if(lst != null) {
					Iterator it = lst.iterator();
					if(msg.type == Message.BROADCAST) {
						while(it.hasNext()) {
							Messenger mg = (Messenger)it.next();
							try {
								mg.write(poster, msg);
							} catch( Exception ex ) {
								ex.printStackTrace();
							}
						}
					} else if(msg.type == Message.DELIVERY) {
						while(it.hasNext()) {
							Messenger mg = (Messenger)it.next();
							if( mg.getIdentification().equals(msg.receiver) ) {
								try {
									mg.write(poster, msg);
								} catch( Exception ex ) {
									ex.printStackTrace();
								}
								break;
							}
						}
					}
				}
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
	}

}
