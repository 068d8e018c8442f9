/*
 * Callback that receives the fields of each data arrival as strings.
 */
package com.quaneren.rp.jo;

public interface SerialPortObserver
{
  public void dataArrival(String[] fields);
}
