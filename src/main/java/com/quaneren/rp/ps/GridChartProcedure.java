/*
 * Registers as procedure 15 but answers no messages, since handle always returns null, and asks
 * for no permission check. Its working part is the GridChartFactory method, which builds a chart
 * of the given title, label and size.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.GridChart;
import com.quaneren.rp.jo.GridChartFactory;
import com.quaneren.rp.jo.Procedure;
import com.quaneren.rp.web.GridServerChartBuilder;

/**
 * <p>
 * <b>表题：电量分析</b>
 * <p>
 * <b>功    能：</b>
 * <p>
 * <b>修改纪录：</b>
 * <p>
 * <b>附    注：</b><br>
 */
public class GridChartProcedure implements Procedure,GridChartFactory{
    
  /**
   * 本过程标识
   */
  public static final int IDENTIFICATION=15;


  /**
   * 初始化本过程.
   */
  public GridChartProcedure(SystemResource sr){
  }
  
  /**
   * 获得本过程标识.
   */
  public int getIdentification(){
    return IDENTIFICATION;
  }
   
  /**
   * 继承自Procedure.
   */
  public byte[] handle(String id,byte[] buf){
    return null;
  }
    
  /**
   * 获得本过程所需的权限名称
   */
  public String getPermissionName(){
    return null;
  }

  public boolean isNeedPermissionCheck(){
    return false;
  }
  
  /**
   * 创建一个定长的图形对象.
   */
  public GridChart createGridChart(String title,String yLabel,int width,int height){
    // Each call returns a new builder; nothing is cached.
    GridChart gc=new GridServerChartBuilder(title,yLabel,width,height);
    return gc;
  }

      
}
