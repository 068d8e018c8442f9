/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * The data of a chart: series of y values.
 */
public interface ChartDataModel {
  public int getNumSeries();

  public double[] getYSeries(int idx);
}
