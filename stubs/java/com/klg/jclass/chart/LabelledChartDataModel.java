/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * Data with a label for each point, shown along the x axis.
 */
public interface LabelledChartDataModel {
  public String[] getPointLabels();
}
