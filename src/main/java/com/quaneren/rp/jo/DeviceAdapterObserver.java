package com.quaneren.rp.jo;

public abstract interface DeviceAdapterObserver
{
  /**
   * Two overloads: one carries an equipment number with an int, one a float.
   */
  public abstract void valueChanged(int deviceCode, int schoolID, int equipmentNumber, int value);

  public abstract void valueChanged(int deviceCode, int schoolID, float value);
}
