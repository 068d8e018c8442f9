/*
 * Builds a styled server-side line chart from point data. The constructor wraps the labels, x
 * values and y series in a SimpleDataSource for the first data view, then styles the header, axes,
 * each series and the panels, and ends by fixing the vertical range. setVisibleRange can be called
 * again afterwards to replace that default range before the chart is rendered.
 */
package com.quaneren.rp.web;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.ChartInteriorRegion;
import com.klg.jclass.chart.ChartText;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.schart.JCServerChart;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class GridServerChart extends JCServerChart{
  /**
   * The constructor's loop indexes this array by series number, so it gives colors for up to ten
   * series.
   */
  private static final Color[] seriesColors = {Color.red, Color.blue, new Color(102,204,0), Color.orange, new Color(255,51,255), new Color(0,102,0), new Color(153,102,0), new Color(204,204,0),new Color(153,102,255), new Color(204,255,51)};  
  /**
   * Only entries 1 and 2 are read: entry 1 colors the outer chart background, and entry 2 colors
   * the chart area and plot area.
   */
  private static final Color[] panelColors = {new Color(226,196,156), new Color(246,228,208), new Color(248,245,228)};
  private String titile;
  private String[] xnames;
  private double[][] xvalues;
  private String yname;
  private double[][] yvalues;
  
  public GridServerChart(String t, String[] xn, double[][] xv, String yn, double[][] yv, int w, int h) {
    titile = t;
    xnames = xn;
    xvalues = xv;
    yname = yn;
    yvalues = yv;
    // Row k of xvalues and row k of yvalues form series k. xnames supplies the point labels shared
    // by every series.
    SimpleDataSource sds = new SimpleDataSource(xnames, xvalues, yvalues);
    ChartDataView cdv = this.getDataView(0);
    cdv.setDataSource(sds);
    JLabel jl = (JLabel)this.getHeader();
    jl.setForeground(Color.black);
    jl.setFont(new Font(null, Font.BOLD, 16));
    jl.setVisible(true);
    jl.setText(titile);
    
    JCChartArea jca = this.getChartArea();
    JCAxis jax = jca.getXAxis(0);
    JCAxis jay = jca.getYAxis(0);
    jay.getTitle().setPlacement(2);
    ((ChartText)jay.getTitle()).setText(yname);
    ((ChartText)jay.getTitle()).setRotation(3);
    
    jax.setAnnotationMethod(3);
    ((ChartInteriorRegion)jax).setFont(new Font(null, Font.PLAIN, 10));
    
    // One style is applied per row of yvalues. The builder always passes a single row, so there
    // only series 0 is styled.
    for(int i=0; i<yvalues.length; i++){
      ChartDataViewSeries cdvs = cdv.getSeries(i);
      JCChartStyle jcs = cdvs.getStyle();
      jcs.getSymbolStyle().setShape(2);
      jcs.setLineWidth(1);
      jcs.setSymbolSize(3);
      jcs.setLineColor(seriesColors[i]);
      jcs.setSymbolColor(seriesColors[i]);
    }
    
    this.setSize(w, h);
    this.setBackground(panelColors[1]);
    this.setForeground(Color.black);
    this.setBorder(BorderFactory.createRaisedBevelBorder());
    jca.setBorder(BorderFactory.createLoweredBevelBorder());
    jca.setOpaque(true);
    jca.setBackground(panelColors[2]);
    jca.getPlotArea().setBackground(panelColors[2]);
    jay.setGridVisible(true);
    jay.getGridStyle().getLineStyle().setPattern(2);
    jay.getGridStyle().getLineStyle().setColor(Color.black);
    
    // The default vertical range is plus and minus 200000. Callers narrow it afterwards through
    // setVisibleRange, as the builder's two-argument encodeAsPNG does.
    this.setVisibleRange(200000, -200000);
  }
  /**
   * Takes the maximum first and the minimum second, and applies them to the chart area's vertical
   * action axis.
   */
  public void setVisibleRange(double max, double min){
    JCChartArea jca = this.getChartArea();
    JCAxis jaa = jca.getVertActionAxis();
    jaa.setMax(max);
    jaa.setMin(min);
  }
}
