/*
 * Takes time-stamped values and encodes the chart as PNG bytes, optionally given a max and min.
 */
package com.quaneren.rp.jo;

public interface GridChart
{
  public void insert(long time, double value);

  public void setDateFormat(String pattern);

  public byte[] encodeAsPNG();

  public byte[] encodeAsPNG(double max, double min);
}
