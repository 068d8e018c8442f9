package com.quaneren.rp.jo;

public abstract interface TimerObserver
{
  /**
   * Callback with no arguments; implementations react to the timer firing.
   */
  public abstract void timeup();
}
