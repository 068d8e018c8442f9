/*
 * Opens a SerialPortSetupDialog on a fresh frame, selects a port and line settings, and checks
 * that each getter returns what was selected. Clicking OK then marks the dialog as confirmed.
 */
package com.quaneren.rp.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Needs a display: .ci/run starts Xvfb.
 */
public class SerialPortSetupDialogTest {
	@Test
	public void theSelectedSettingsAreReadBackAndOkConfirms() {
		Frame f = new Frame();
		SerialPortSetupDialog d = new SerialPortSetupDialog(f, "Serial port", false);
		// The arguments are the port, baud rate, data bits, stop bit, parity and flow control, the
		// same order as the getters below.
		d.select("/dev/ttyS2", 19200, 7, 1, 3, 2);
		assertEquals("/dev/ttyS2", d.getPort());
		assertEquals(19200, d.getBaudRate());
		assertEquals(7, d.getDataBits());
		assertEquals(1, d.getStopBit());
		assertEquals(3, d.getParityCheck());
		assertEquals(2, d.getFlowControl());
		assertFalse(d.isConfirmed());
		// The click is sent as an ActionEvent on the button, with no user input.
		d.okButton.dispatchEvent(new ActionEvent(d.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
		assertTrue(d.isConfirmed());
		f.dispose();
	}
}
