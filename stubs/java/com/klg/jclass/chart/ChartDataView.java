/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

import java.util.Vector;

/**
 * The data source of a chart with the style of each of its series.
 */
public class ChartDataView {
  public ChartDataModel dataSource;
  public Vector series = new Vector();

  public void setDataSource(ChartDataModel cdm) {
    dataSource = cdm;
  }

  public ChartDataViewSeries getSeries(int idx) {
    while (series.size() <= idx)
      series.addElement(new ChartDataViewSeries());
    return (ChartDataViewSeries) series.elementAt(idx);
  }
}
