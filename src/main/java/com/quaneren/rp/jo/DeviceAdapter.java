/*
 * Reads and writes int values addressed by code, port and number, with registered observers.
 */
package com.quaneren.rp.jo;

public interface DeviceAdapter
{
  public void addObserver(DeviceAdapterObserver oberver);

  public void removeObserver(DeviceAdapterObserver oberver);

  public int get(int code, int port, int number);

  public void set(int code, int port, int number, int value);
}
