package com.quaneren.rp.jo;

public abstract interface GridChart
{
  /**
   * Points pair a long key with a double; both encode methods return PNG bytes.
   */
  public abstract void insert(long paramLong, double paramDouble);

  public abstract void setDateFormat(String paramString);

  public abstract byte[] encodeAsPNG();

  public abstract byte[] encodeAsPNG(double paramDouble1, double paramDouble2);
}
