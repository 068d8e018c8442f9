package com.quaneren.rp.jo;

public abstract interface SerialPortObserver
{
  /**
   * Receives arrived serial data already split into an array of strings.
   */
  public abstract void dataArrival(String[] paramArrayOfString);
}
