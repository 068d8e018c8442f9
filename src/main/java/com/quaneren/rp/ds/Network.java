/*
 * Plain holder of four public strings for an address, netmask, gateway and DNS server, with no
 * behavior.
 */
package com.quaneren.rp.ds;

public class Network {
	public String ip;
	public String netmask;
	public String gateway;
	public String dns;
}
