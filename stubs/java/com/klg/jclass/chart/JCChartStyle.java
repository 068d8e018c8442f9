/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * How one series is drawn: its line and its symbols.
 */
public class JCChartStyle {
  public JCSymbolStyle symbolStyle = new JCSymbolStyle();
  public int lineWidth = 1;
  public int symbolSize = 6;
  public Color lineColor = Color.black;
  public Color symbolColor = Color.black;

  public JCSymbolStyle getSymbolStyle() {
    return symbolStyle;
  }

  public void setLineWidth(int w) {
    lineWidth = w;
  }

  public void setSymbolSize(int s) {
    symbolSize = s;
  }

  public void setLineColor(Color c) {
    lineColor = c;
  }

  public void setSymbolColor(Color c) {
    symbolColor = c;
  }
}
