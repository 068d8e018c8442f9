/*
 * Holds the client connection to the message server together with the topic registry and poster
 * built on it. The no-argument constructor reads host and port from ./conf/ms.ini. reset points
 * the same client at a new address and rewrites that file, so references from getRegistry and
 * getPoster stay current.
 */
package com.quaneren.rp.ps;

import norvato.ms.io.ConnectClient;
import norvato.ms.io.DelegatePoster;
import norvato.ms.io.Poster;
import norvato.ms.io.SocketConnectClient;
import norvato.ms.util.Registry;
import norvato.ms.util.TopicOrderList;

import java.io.IOException;

public class MessagePoster
{
	protected Registry	registry;
	protected ConnectClient	client;
	protected Poster	poster;

	public MessagePoster()
		throws IOException
	{
		// A missing ms.ini throws out of the constructor; the defaults below cover only missing
		// keys.
		java.io.FileInputStream fis = new java.io.FileInputStream(new java.io.File("./conf/ms.ini"));
		java.util.Properties pr = new java.util.Properties();
		pr.load(fis);
		fis.close();
		String ip = pr.getProperty("host", "127.0.0.1");
		// A non-numeric port throws NumberFormatException.
		int p = Integer.parseInt(pr.getProperty("port", String.valueOf(MessageServer.PORT)));
		registry = new TopicOrderList();
		client = new SocketConnectClient(ip, p, registry);
		poster = new DelegatePoster(client, registry);
	}

	public MessagePoster(String ip, int p)
		throws IOException
	{
		registry = new TopicOrderList();
		client = new SocketConnectClient(ip, p, registry);
		poster = new DelegatePoster(client, registry);
	}

	public void reset(String ip, int p)
		throws IOException
	{
		// The client is switched before the file is written, so a failed write still leaves the
		// new address in use; the file then holds only host and port.
		client.reset(ip, p);
		java.io.FileOutputStream fos = new java.io.FileOutputStream(new java.io.File("./conf/ms.ini"));
		java.util.Properties pr = new java.util.Properties();
		pr.setProperty("host", ip);
		pr.setProperty("port", String.valueOf(p));
		pr.store(fos, "message server");
		fos.flush();
		fos.close();
	}

	public void reset(String ip)
		throws IOException
	{
		reset(ip, MessageServer.PORT);
	}

	public Registry getRegistry()
	{
		return	registry;
	}
	public Poster getPoster()
	{
		return	poster;
	}
}
