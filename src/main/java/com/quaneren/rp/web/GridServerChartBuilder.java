/*
 * Collects time-stamped readings and renders them in memory as a PNG line chart. insert appends a
 * time and a value to two parallel lists that are kept in step. encodeAsPNG turns those lists into
 * arrays, builds a GridServerChart with the configured title, axis label and size, and returns the
 * encoded bytes. The date format only shapes the point labels and is read at encode time, so
 * setDateFormat takes effect for any later encode.
 */
package com.quaneren.rp.web;

import com.quaneren.rp.jo.GridChart;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GridServerChartBuilder implements GridChart{
  private String title;
  private String ylabels;
  private int width;
  private int height;
  /**
   * The default label pattern is month/day with 24-hour time and seconds. setDateFormat replaces
   * it.
   */
  private DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
  private List xvalues;
  private List yvalues;
  
  public GridServerChartBuilder(String t, String ylab, int w, int h){
    xvalues = new LinkedList();
    yvalues = new LinkedList();
    title = t;
    ylabels = ylab;
    width = w;
    height = h;
  }
  
  /**
   * Each call grows both lists by one, so their sizes stay equal and the encoders can walk them in
   * lockstep. Duplicate times are kept as separate points, as main shows.
   */
  public void insert(long tm, double val){
    xvalues.add(new Long(tm));
    yvalues.add(new Double(val));
  }
  
  public void setDateFormat(String df){
    dateFormat = new SimpleDateFormat(df);
  }
  
  /**
   * If writing the PNG throws an IOException, the stack trace is printed and null is returned.
   * With no inserted points the arrays are empty, and the chart gets one series with no points.
   */
  public byte[] encodeAsPNG(){
    byte[] png = null;
    try{ 
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int s = xvalues.size();
      String[] xn = new String[s];
      // A single row gives the chart exactly one series. The x values are the raw millisecond
      // times as doubles, while xn holds their formatted labels.
      double[][] xv = new double[1][s];
      double[][] yv = new double[1][s];
      Iterator itx = xvalues.iterator();
      Iterator ity = yvalues.iterator();
      Long xvv;
      Double yvv;
      int i = 0;
      while(itx.hasNext()){
        xvv = (Long)itx.next();
        yvv = (Double)ity.next();
        xn[i] = dateFormat.format(new Date(xvv.longValue()));
        xv[0][i] = xvv.doubleValue();
        yv[0][i] = yvv.doubleValue();
        i++;
      }
      GridServerChart gsc = new GridServerChart(title, xn, xv, ylabels, yv, width, height);
      gsc.encodeAsPNG(baos);
      baos.flush();
      png = baos.toByteArray();
    }catch(IOException ioe){
      ioe.printStackTrace();
    }
    return png;
  }
  
  /**
   * Does the same conversion as encodeAsPNG() and then replaces the vertical range with max and
   * min. For example, main's call with 2 and -1 shows its 0 and 1 readings between -1 and 2
   * instead of the default plus and minus 200000.
   */
  public byte[] encodeAsPNG(double max, double min){
    byte[] png = null;
    try{ 
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int s = xvalues.size();
      String[] xn = new String[s];
      double[][] xv = new double[1][s];
      double[][] yv = new double[1][s];
      Iterator itx = xvalues.iterator();
      Iterator ity = yvalues.iterator();
      Long xvv;
      Double yvv;
      int i = 0;
      while(itx.hasNext()){
        xvv = (Long)itx.next();
        yvv = (Double)ity.next();
        xn[i] = dateFormat.format(new Date(xvv.longValue()));
        xv[0][i] = xvv.doubleValue();
        yv[0][i] = yvv.doubleValue();
        i++;
      }
      GridServerChart gsc = new GridServerChart(title, xn, xv, ylabels, yv, width, height);
      gsc.setVisibleRange(max, min);
      gsc.encodeAsPNG(baos);
      baos.flush();
      png = baos.toByteArray();
    }catch(IOException ioe){
      ioe.printStackTrace();
    }
    return png;
  }
  
  public static void main(String[] args) {
    try{
      // Builds three time steps one second apart with two readings each, alternating 0 and 1, then
      // writes the PNG bytes to a fixed file path.
      GridServerChartBuilder gscb = new GridServerChartBuilder("Test 1", "degree", 320, 240);
      long tm = System.currentTimeMillis();
      gscb.insert(tm, 0);
      gscb.insert(tm, 1);
      gscb.insert(tm+1000, 1);
      gscb.insert(tm+1000, 0);
      gscb.insert(tm+2000, 0);
      gscb.insert(tm+2000, 1);
      byte[] png = gscb.encodeAsPNG(2, -1);
      FileOutputStream fos = new FileOutputStream("c:\\img.png");
      fos.write(png);
      fos.flush();
      fos.close();
      System.out.println("finish");
    }catch(Exception ex){
      ex.printStackTrace();   
    }
  }
}
