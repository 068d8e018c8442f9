/*
 * Keeps the network settings in one Network object: the constructor fills it from a map read by
 * MapXMLHelper, the setters change it, save writes the same four keys back, and apply pushes the
 * address and default route to the system through ifconfig and route before telling each
 * registered listener.
 */
package com.quaneren.rp.sys;

import com.quaneren.rp.ds.Network;
import com.quaneren.rp.io.MapXMLHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds the box's network settings, read from and saved to one map of MapXMLHelper's form with
 * the keys ip, netmask, gateway and dns.
 */
public class NetworkManager
{
	private Network network = new Network();
	private Vector listeners = new Vector();

	public NetworkManager(InputStream is)
		throws Exception
	{
		// A key absent from the map leaves the matching field null.
		Map m = MapXMLHelper.readMap(is);
		network.ip = (String)m.get("ip");
		network.netmask = (String)m.get("netmask");
		network.gateway = (String)m.get("gateway");
		network.dns = (String)m.get("dns");
	}

	public String getIP(){return network.ip;}
	public String getNetmask(){return network.netmask;}
	public String getGateway(){return network.gateway;}
	public String getDNS(){return network.dns;}

	public void setIP(String ip){network.ip = ip;}
	public void setNetmask(String nm){network.netmask = nm;}
	public void setGateway(String gw){network.gateway = gw;}
	public void setDNS(String dns){network.dns = dns;}

	public void addActionListener(NetworkManagerActionListener l)
	{
		listeners.addElement(l);
	}

	public void save(OutputStream os)
		throws Exception
	{
		// A TreeMap writes the keys in sorted order: dns, gateway, ip, netmask.
		Map m = new TreeMap();
		m.put("ip", network.ip);
		m.put("netmask", network.netmask);
		m.put("gateway", network.gateway);
		m.put("dns", network.dns);
		MapXMLHelper.writeMap(os, m);
	}

	/**
	 * Failures are only printed: a non-zero exit code or an exception never reaches the caller, so
	 * apply goes on to the next command and the listeners.
	 */
	private void exec(String[] cmd)
	{
		try	{
			Process p = Runtime.getRuntime().exec(cmd);
			if	(p.waitFor() != 0)
				System.out.println("failed : " + String.join(" ", cmd));
		}	catch	(Exception ex)	{
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the address of eth0 and the default route, then hands the settings to every listener.
	 */
	public void apply()
	{
		// The address is set before the route is added; the dns value is not passed to either
		// command, only to the listeners.
		exec(new String[] {"ifconfig", "eth0", network.ip, "netmask", network.netmask});
		exec(new String[] {"route", "add", "default", "gw", network.gateway});
		for	(int i = 0; i < listeners.size(); i++)	{
			NetworkManagerActionListener l = (NetworkManagerActionListener)listeners.elementAt(i);
			l.update(network.ip, network.netmask, network.gateway, network.dns);
		}
	}
}
