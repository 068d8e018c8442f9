/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * A line: pattern 1 solid, any other pattern dashed.
 */
public class JCLineStyle {
  public int pattern = 1;
  public Color color = Color.gray;

  public void setPattern(int p) {
    pattern = p;
  }

  public void setColor(Color c) {
    color = c;
  }
}
