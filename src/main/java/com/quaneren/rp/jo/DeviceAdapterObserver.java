/*
 * Callbacks for an int change by port and number, or a float by channel.
 */
package com.quaneren.rp.jo;

public interface DeviceAdapterObserver
{
  public void valueChanged(int deviceCode, int port, int equipmentNumber, int value);

  public void valueChanged(int deviceCode, int channel, float value);
}
