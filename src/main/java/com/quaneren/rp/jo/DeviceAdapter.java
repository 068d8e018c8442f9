package com.quaneren.rp.jo;

/**
 * Observers are registered here; get and set share the same three addressing ints.
 */
public abstract interface DeviceAdapter
{
  public abstract void addObserver(DeviceAdapterObserver oberver);

  public abstract void removeObserver(DeviceAdapterObserver oberver);

  public abstract int get(int code, int schoolID, int number);

  public abstract void set(int code, int schoolID, int number, int value);
}
