package com.quaneren.rp.sys;

/**
 * Told of the network settings each time NetworkManager applies them.
 */
public interface NetworkManagerActionListener
{
	public void update(String ip, String nm, String gw, String dns);
}
