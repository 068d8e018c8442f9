/*
 * Runs the message hub: start opens a socket server on port 30000 that relays through a passing
 * messenger over a topic registry.
 */
package com.quaneren.rp.ps;

import norvato.ms.ds.Messenger;
import norvato.ms.io.PassingMessenger;
import norvato.ms.io.SocketConnectServer;
import norvato.ms.util.Registry;
import norvato.ms.util.TopicOrderList;

import java.io.IOException;

public class MessageServer {
	/**
	 * Also the port that MessagePoster.reset(ip) always uses.
	 */
	public static final int	PORT = 30000;

	protected Registry	registry = new TopicOrderList();
	protected Messenger	passing = new PassingMessenger(registry);
	protected SocketConnectServer	server;

	public void start()
		throws IOException
	{
		server = new SocketConnectServer(PORT, passing);
	}
}
