/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Font;

/**
 * A part of the chart area with a font of its own.
 */
public class ChartInteriorRegion {
  public Font font;

  public void setFont(Font f) {
    font = f;
  }
}
