/*
 * Declares one no-argument callback, timeup, that implementers must provide.
 */
package com.quaneren.rp.jo;

public interface TimerObserver
{
  public void timeup();
}
