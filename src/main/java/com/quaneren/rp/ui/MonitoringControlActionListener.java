/*
 * Declares the callbacks a MonitoringController reports to; MonitorExample passes an
 * implementation to its constructor alongside host and port. Each answer or push reaches the
 * client as one call of the matching method, with the decoded values as arguments: images as
 * java.awt.Image, settings as Properties, lists as arrays or a Vector. Every method is void, so
 * one generic InvocationHandler can implement the whole interface, as MonitorExample's Proxy does.
 */
package com.quaneren.rp.ui;

import com.quaneren.rp.ds.Slot;
import com.quaneren.rp.ds.StatementList;

import java.util.Properties;
import java.util.Vector;

/**
 * The callbacks of MonitoringController, one for each answer or push of the controller.
 */
public interface MonitoringControlActionListener
{
	/**
	 * The only callback without a throws clause, so an implementation cannot let a checked
	 * exception out of it.
	 */
	public void onDisconnected();

	public void onLogin(boolean l) throws java.io.IOException;

	public void onGetConfiguration(Properties pr) throws java.io.IOException;

	public void onGetNetwork(String ip,String nm,String gw,String dn) throws java.io.IOException;

	public void onGetLogical(StatementList sl) throws java.io.IOException;

	public void onGetMessageServer(String ip) throws java.io.IOException;

	public void onGetVirtualButtons(Properties pr) throws java.io.IOException;

	public void onGetMessage(String uid,String msg) throws java.io.IOException;

	public void onGetSlot(Slot st, int fc) throws java.io.IOException;

	public void onGetDigitalBit(int c,int p,int l,int s) throws java.io.IOException;

	public void onGetAnalogValue(int c,int ich,float val) throws java.io.IOException;

	public void onGetImage(java.awt.Image img) throws java.io.IOException;

	public void onGetContrast(int v) throws java.io.IOException;

	public void onGetBright(int v) throws java.io.IOException;

	public void onGetHue(int v) throws java.io.IOException;

	public void onGetRate(int v) throws java.io.IOException;

	public void onGetNorm(int v) throws java.io.IOException;

	public void onGetView(int v) throws java.io.IOException;

	public void onGetViewLabels(int v,String[][] labs) throws java.io.IOException;

	public void onGetNumberOfVideo(int c) throws java.io.IOException;

	public void onGetVideoRecorderStatus(boolean at) throws java.io.IOException;

	public void onGetVideoHistoryList(String[] lst) throws java.io.IOException;

	public void onOpenVideoHistory(boolean su) throws java.io.IOException;

	public void onGetVideoHistoryImage(java.awt.Image img,long dt, int sek) throws java.io.IOException;

	public void onSeekVideoHistory(int sek) throws java.io.IOException;

	public void onGetVideoHistorySize(int siz) throws java.io.IOException;

	public void onGetSerialPortData(String da) throws java.io.IOException;

	/**
	 * This and onLoadImages are the only callbacks declaring Exception rather than IOException, so
	 * any checked exception may leave them; dis is handed over for the implementation to read
	 * from.
	 */
	public void onLoadDesktop(String un,int idx,java.io.DataInput dis) throws Exception;

	public void onLoadImages(Vector lst) throws Exception;
}
