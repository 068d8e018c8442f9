/*
 * Serves fixed arrays to the chart as its data model. Row idx of the x and y arrays is series idx,
 * and one shared label array names the points.
 */
package com.quaneren.rp.web;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;

public class SimpleDataSource implements ChartDataModel, LabelledChartDataModel{
  protected String[] xnames;
  protected double[][] xvalues;
  protected double[][] yvalues;
  
  public SimpleDataSource(String[] xns, double[][] xvs, double[][] yvs) {
    xnames = xns;
    xvalues = xvs;
    yvalues = yvs;
  }
  
  public double[] getXSeries(int idx){
    return xvalues[idx];
  }
  
  public double[] getYSeries(int idx){
    return yvalues[idx];
  }
  
  /**
   * The series count comes from yvalues alone, so xvalues needs at least as many rows for
   * getXSeries to succeed.
   */
  public int getNumSeries(){
    return yvalues.length;
  }
  
  public String[] getPointLabels(){
    return xnames;
  }
  
  /**
   * Series labels and the source name are not provided; both methods return null.
   */
  public String[] getSeriesLabels(){
    return null;
  }
  
  public String getDataSourceName(){
    return null;
  }
}
