/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * An axis: its title, labels, grid and, for the vertical axis, the range shown.
 */
public class JCAxis extends ChartInteriorRegion {
  public ChartText title = new ChartText();
  public JCGridStyle gridStyle = new JCGridStyle();
  public boolean gridVisible;
  public int annotationMethod;
  public double max = Double.NaN;
  public double min = Double.NaN;

  public ChartText getTitle() {
    return title;
  }

  public void setAnnotationMethod(int m) {
    annotationMethod = m;
  }

  public void setGridVisible(boolean v) {
    gridVisible = v;
  }

  public JCGridStyle getGridStyle() {
    return gridStyle;
  }

  public void setMax(double m) {
    max = m;
  }

  public void setMin(double m) {
    min = m;
  }
}
