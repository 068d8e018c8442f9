/*
 * Record that ties an identification string to a Client, with a name, an authentication flag that
 * starts false, and its creation time in milliseconds.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.srv.Client;

public class Section {
	public String identification;
	public Client client;
	public String name;
	public boolean authentication=false;
	public long birthday;
	
	public Section(String identification,Client client){
		this.identification=identification;
		this.client=client;
		this.birthday=System.currentTimeMillis();
	}
}
