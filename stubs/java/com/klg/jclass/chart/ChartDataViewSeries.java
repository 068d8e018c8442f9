/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

public class ChartDataViewSeries {
  public JCChartStyle style = new JCChartStyle();

  public JCChartStyle getStyle() {
    return style;
  }
}
