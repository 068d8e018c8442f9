/*
 * Creates a GridChart from a title, a unit, a width and a height.
 */
package com.quaneren.rp.jo;

public interface GridChartFactory
{
  public GridChart createGridChart(String title, String unit, int width, int height);
}
