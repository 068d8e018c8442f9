/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * The symbol drawn at each point: 0 none, 1 a dot, any other shape a box.
 */
public class JCSymbolStyle {
  public int shape = 1;

  public void setShape(int s) {
    shape = s;
  }
}
