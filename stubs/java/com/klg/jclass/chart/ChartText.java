/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * A text of the chart, such as an axis title.
 */
public class ChartText {
  public String text;
  public int placement;
  public int rotation;

  public void setText(String t) {
    text = t;
  }

  public void setPlacement(int p) {
    placement = p;
  }

  public void setRotation(int r) {
    rotation = r;
  }
}
