/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

public class JCGridStyle {
  public JCLineStyle lineStyle = new JCLineStyle();

  public JCLineStyle getLineStyle() {
    return lineStyle;
  }
}
