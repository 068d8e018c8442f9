/*
 * Stand-in for the commercial JClass chart library, which cannot be had: only the types and
 * members that GridServerChart and SimpleDataSource use. JCServerChart draws with JFreeChart.
 */
package com.klg.jclass.schart;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A line chart drawn off screen: a header, one chart area and one data view, each point placed at
 * its index on the x axis and labelled with its point label.
 */
public class JCServerChart extends JPanel {
  private ChartDataView dataView = new ChartDataView();
  private JLabel header = new JLabel();
  private JCChartArea chartArea = new JCChartArea();

  /**
   * This stub keeps one data view and ignores the index, so every index gives the same view,
   * unlike JClass, where each index names its own data view.
   */
  public ChartDataView getDataView(int idx) {
    return dataView;
  }

  public JComponent getHeader() {
    return header;
  }

  public JCChartArea getChartArea() {
    return chartArea;
  }

  public void encodeAsPNG(OutputStream os) throws IOException {
    XYSeriesCollection data = new XYSeriesCollection();
    int s = dataView.dataSource.getNumSeries();
    for (int i = 0; i < s; i++) {
      XYSeries xys = new XYSeries("" + i, false, true);
      double[] ys = dataView.dataSource.getYSeries(i);
      for (int j = 0; j < ys.length; j++)
        xys.add(j, ys[j]);
      data.addSeries(xys);
    }

    JCAxis xa = chartArea.getXAxis(0);
    JCAxis ya = chartArea.getYAxis(0);
    String[] labels = new String[0];
    if (dataView.dataSource instanceof LabelledChartDataModel)
      labels = ((LabelledChartDataModel) dataView.dataSource).getPointLabels();
    SymbolAxis xAxis = new SymbolAxis(null, labels);
    if (xa.font != null)
      xAxis.setTickLabelFont(xa.font);
    NumberAxis yAxis = new NumberAxis(ya.title.text);
    if (!Double.isNaN(ya.min) && !Double.isNaN(ya.max) && ya.min < ya.max)
      yAxis.setRange(ya.min, ya.max);

    XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
    for (int i = 0; i < s; i++) {
      JCChartStyle st = dataView.getSeries(i).getStyle();
      renderer.setSeriesPaint(i, st.lineColor);
      renderer.setSeriesFillPaint(i, st.symbolColor);
      renderer.setSeriesStroke(i, new BasicStroke(st.lineWidth));
      double z = st.symbolSize;
      Shape sh = st.getSymbolStyle().shape == 1 ? (Shape) new Ellipse2D.Double(-z / 2, -z / 2, z, z)
          : new Rectangle2D.Double(-z / 2, -z / 2, z, z);
      renderer.setSeriesShape(i, sh);
      renderer.setSeriesShapesVisible(i, st.getSymbolStyle().shape != 0);
    }
    renderer.setUseFillPaint(true);

    XYPlot plot = new XYPlot(data, xAxis, yAxis, renderer);
    plot.setBackgroundPaint(chartArea.getPlotArea().getBackground());
    plot.setDomainGridlinesVisible(xa.gridVisible);
    plot.setRangeGridlinesVisible(ya.gridVisible);
    plot.setRangeGridlinePaint(ya.gridStyle.lineStyle.color);
    if (ya.gridStyle.lineStyle.pattern != 1)
      plot.setRangeGridlineStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3f, 3f}, 0f));

    JFreeChart chart = new JFreeChart(header.getText(), header.getFont(), plot, false);
    chart.setBackgroundPaint(getBackground());
    ChartUtils.writeChartAsPNG(os, chart, getWidth(), getHeight());
  }
}
