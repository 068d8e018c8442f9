/*
 * Records JPEG frames from a CaptureAdapter on its own thread for period milliseconds. Each frame
 * goes into a numbered file inside a date-named subdirectory of the base path, and frames are
 * taken about 100 ms apart.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.jo.CaptureAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * <b>表题：录像机类</b>
 * <p>
 * <b>功    能：</b>
 * 在指定的时长内采集摄像头并由后台把每帧图像写为jpg文件<br>
 * <b>附    注：</b><br>
 * 图像文件保存在以(日月年)命名的目录中,文件名为三位以上的序号
 */
public class ImageFileWriter implements Runnable{
  
  /**
   * 按'20040226094230'的格式来格式化一个起始时间
   */
  protected static final SimpleDateFormat DATE=new SimpleDateFormat("yyyyMMddhhmmss");
  
  /**
   * 线程
   */
  protected Thread thread;

  /**
   * 采集器
   */  
  protected CaptureAdapter capture;
  
  /**
   * 视图ID
   */
  protected int view;
  
  /**
   * 周期 
   */
  protected long period;

  /**
   * 图象质量
   */
  protected int ratio;
  
  /**
   * 保存实际的路径，以(日月年)命名
   */
  protected File path;
  
  /**
   * 帧缓存计数器
   */
  protected int count;
  
  public ImageFileWriter(CaptureAdapter ca,int v, long p,int rt,File bp){
    capture=ca;
    view=v;
    period=p;
    ratio=rt;
    String dd=DATE.format(new Date());
    // Reorders the formatted date to day, month, two-digit year: "20040226094230" becomes
    // "260204".
    String pp=dd.substring(6,8)+dd.substring(4,6)+dd.substring(2,4);
    path=new File(bp,pp);
    path.mkdirs();
    // Numbering continues after all existing entries, so a second run on the same day does not
    // overwrite earlier frames.
    count=path.list().length+1;
  }
 
  public void start(){
    thread=new Thread(this);
    thread.start(); 
  }
  
  /**
   * Left-pads with zeros to at least three digits: 7 becomes "007", while 1234 stays "1234".
   */
  protected String trim(int c){
    String str=String.valueOf(c);
    StringBuffer sb=new StringBuffer();
    int s=3-str.length();
    for(int i=0;i<s;i++){
      sb.append('0');
    }
    sb.append(str);
    return sb.toString();
  }

  /**
   * 获得一个新的文件名，这文件保存一帧图像信息
   */
  protected File newFile(){
    String fn=trim(count++)+".jpg";
    return new File(path,fn);
  }

  /**
   * 运行
   */
  public void run(){
    try{
      int idx=0;
      long cm=System.currentTimeMillis();
      // Elapsed time is checked before each frame, so one last frame may start just before the
      // period ends; any exception ends recording with a stack trace.
      while((System.currentTimeMillis()-cm)<period){
        byte[] jpg=capture.getJPEGImage(view,ratio);
        File f=newFile();
        FileOutputStream fos=new FileOutputStream(f);
        try{
          fos.write(jpg);
          fos.flush();
        }finally{
          fos.close();
        }
        /**
         * 每帧之间等待100毫秒
         */
        Thread.sleep(100);
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

}
