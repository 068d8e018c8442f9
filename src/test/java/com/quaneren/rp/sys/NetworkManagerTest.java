/*
 * Builds a NetworkManager from an XML map of ip, netmask, gateway and dns entries and changes all
 * four values. It saves them to a byte stream and reads them back into a second manager. That
 * manager's apply is then checked twice: its listener must get the four values in order, and the
 * commands logged to the file named by STUB_LOG must show ifconfig and route with the new address,
 * netmask and gateway.
 */
package com.quaneren.rp.sys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import static org.junit.Assert.*;

public class NetworkManagerTest {
	@Test
	public void settingsAreSavedReadBackAndApplied() throws Exception {
		String xml = "<map>\n<entry key=\"ip\" value=\"127.0.5.1\" />\n<entry key=\"netmask\" value=\"255.0.0.0\" />\n"
				+ "<entry key=\"gateway\" value=\"127.0.5.254\" />\n<entry key=\"dns\" value=\"127.0.5.53\" />\n</map>\n";
		// The constructor reads the settings from any input stream, here the XML held in memory.
		NetworkManager nm = new NetworkManager(new ByteArrayInputStream(xml.getBytes()));
		assertEquals("127.0.5.1", nm.getIP());
		assertEquals("127.0.5.53", nm.getDNS());
		nm.setIP("127.0.6.1");
		nm.setNetmask("255.255.0.0");
		nm.setGateway("127.0.6.254");
		nm.setDNS("127.0.6.53");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// save writes to the given stream, so its output can be read straight back by a new
		// manager.
		nm.save(baos);
		NetworkManager back = new NetworkManager(new ByteArrayInputStream(baos.toByteArray()));
		assertEquals("127.0.6.1", back.getIP());
		assertEquals("255.255.0.0", back.getNetmask());
		assertEquals("127.0.6.254", back.getGateway());
		assertEquals("127.0.6.53", back.getDNS());

		final String[] got = new String[4];
		back.addActionListener(new NetworkManagerActionListener() {
			public void update(String ip, String mask, String gw, String dns) {
				got[0] = ip;
				got[1] = mask;
				got[2] = gw;
				got[3] = dns;
			}
		});
		// apply calls each added listener with ip, mask, gateway and DNS in that order.
		back.apply();
		assertArrayEquals(new String[] {"127.0.6.1", "255.255.0.0", "127.0.6.254", "127.0.6.53"}, got);
		// The path of the command log comes from the STUB_LOG environment variable.
		String log = new String(Files.readAllBytes(Paths.get(System.getenv("STUB_LOG"))));
		assertTrue(log, log.contains("ifconfig eth0 127.0.6.1 netmask 255.255.0.0\nroute add default gw 127.0.6.254\n"));
	}
}
