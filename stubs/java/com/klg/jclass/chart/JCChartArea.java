/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The area holding the axes and the plot.
 */
public class JCChartArea extends JPanel {
  public JCAxis xAxis = new JCAxis();
  public JCAxis yAxis = new JCAxis();
  public JPanel plotArea = new JPanel();

  public JCAxis getXAxis(int idx) {
    return xAxis;
  }

  public JCAxis getYAxis(int idx) {
    return yAxis;
  }

  public JCAxis getVertActionAxis() {
    return yAxis;
  }

  public JComponent getPlotArea() {
    return plotArea;
  }
}
