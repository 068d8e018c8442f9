/*
 * Runs a thread at maximum priority that takes messages from the poster's sendQueue and writes
 * them, one at a time in queue order, to the poster's ConnectClient.
 */
package norvato.ms.io;

import norvato.ms.ds.Message;

/**
 *	集中處理商業管理器的發送工作：送達迷宮
 *<br>旨在單純的使商業管理器可以接續為本地事務
 */
public class DelegateSender implements Runnable {
	private Thread mainThread;
	private DelegatePoster poster;

	protected DelegateSender(DelegatePoster delegatePoster) {
		poster = delegatePoster;
		mainThread = new Thread(this);
		mainThread.setPriority(Thread.MAX_PRIORITY);
		mainThread.start();
	}

	public void run() {
		while(mainThread != null) {
			try {
				Message msg = poster.sendQueue.pop();
				poster.client.write(poster , msg);
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
	}
}
