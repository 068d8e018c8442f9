/*
 * A Handler loop that, while active, takes one JPEG per interval and appends it to the day's .vod
 * stream with its .sek index, also writing pending serial-port data. When the date changes, the
 * old stream is closed, the oldest day's files are removed if there are too many, and new files
 * are opened.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.io.SequenceOutputStream;
import com.quaneren.rp.srv.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Capture;

/**
 * <p>
 * <b>表题：录像机类</b>
 * <p>
 * <b>功    能：</b>
 * 按指定的周期采集摄像头并由后台写入<br>
 * <b>附    注：</b><br>
 * 录像文件以vod为扩展名，这是视频流，其下标索引文件以sek为扩展名<br>
 * 视频流文件名称将以(年月日)命名，例如:20040226.vod和20040226.sek<br>
 * 以天为单位拆分文件
 */
public class ImageWriter extends Handler{
  
  /**
   * 休眠等待1秒时间
   */
  protected static final long TIME_TO_DELAY=1000;
  
  /**
   * 回退周期,以4的倍数计算 
   */
  protected final int ROLLOVER_INTERVAL;

  /**
   * 采集器
   */  
  private Capture capture;
  
  /** 
   * 录像文件保存目录
   */
  private File path;
  
  /**
   * 日期格式
   */
  private SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");

  /**
   * 视频流输出
   */
  private SequenceOutputStream out=null;
  
  /**
   * 当前正写入的文件日期
   */
  private String current=null;
  
  /**
   * 图象质量
   */
  private int ratio;

  /**
   * 录像是否被激活
   */
  private boolean actived=false;
  
  /**
   * 串口数据写入器
   */
  private SerialPortDataWriter dataWriter;
  
  /**
   * 系统资源
   */
  private SystemResource resource;
  
  public ImageWriter(Capture c,String pa,int rt,SerialPortDataWriter spdw,SystemResource sr){
    super(TIME_TO_DELAY);
    capture=c;
    path=new File(pa);
    ratio=rt;
    dataWriter=spdw;
    resource=sr;
    // Property ".recorder.rollover", default 14, multiplied by 4 because clean removes four files
    // per day; the default limit is 56. A non-numeric value throws, failing the constructor.
    ROLLOVER_INTERVAL=Integer.parseInt(resource.getProperties().getProperty(".recorder.rollover","14"))*4;
    // Started last, so every field is set before the loop runs.
    start();
  }

  /**
   * @return 查询是否被激活
   */
  public boolean isActived(){
    return actived;  
  }

  /**
   * 激活或反激活录像动作
   */
  public void active(boolean at){
    this.actived=at;
  }

  /**
   * 设置间隔时间,默认的间隔时接为1000毫秒
   * @param it 间隔值,单位于毫秒(ms)
   */
  public void setInterval(long it){
    interval=it;
  }

  /**
   * Ascending lexical exchange sort; with date-prefixed names this puts the oldest first.
   */
  private static void sort(String[] dat){
    int js=dat.length;
    int is=js-1;
    for(int i=0; i<is; i++) {
      for (int j=i+1; j<js; j++) {
        String a=dat[i];
        String b=dat[j];
        if (a.compareTo(b)>0){
          dat[i]=b;
          dat[j]=a;
        }
      }
    }
  }

  /**
   * 删除最旧的一天数据文件,这里旧定义是按文件名称的排序值确定的
   */
  private void clean() throws IOException{
    String[] fns=path.list();
    sort(fns);
    // Runs before the new day's files exist. For example, with 57 names the first four sorted
    // names are deleted; at most one day is removed per call.
    if(fns.length>ROLLOVER_INTERVAL){
      File vod=new File(path,fns[0]);
      File sek=new File(path,fns[1]);
      File com1=new File(path,fns[2]);
      File cse=new File(path,fns[3]);
      vod.delete();
      sek.delete();
      com1.delete();
      cse.delete();
    }
  }

  /**
   * 准备好录像所需的资源,
   * 日期是否有变化而要换录像文件了
   */
  private void prepare() throws IOException{
    String cm=format.format(new Date());
    // current starts null, so the first write always opens files.
    if(!cm.equals(current)){
      if(out!=null){
        out.close();
      }
      /**
       * 删除最早的录像
       */
      clean();
      FileOutputStream dos=new FileOutputStream(new File(path,cm+".vod").getAbsolutePath());
      FileOutputStream sos;
      try{
        sos=new FileOutputStream(new File(path,cm+".sek").getAbsolutePath());
      }catch(IOException ioe){
        // Closes the .vod stream if the .sek file cannot be opened.
        dos.close();
        throw ioe;
      }
      out=new SequenceOutputStream(dos,sos);
      current=cm;
    }
  }
  
  /**
   * 以增量方式写入一块缓存到流文件
   */
  private void write(byte[] img) throws IOException{
    // Called before each frame, so a date change switches files before that frame is written.
    prepare();
    out.write(img);
    /**
     * 同时写入缓存的串口数据
     */
    dataWriter.write(resource.popSerialPortData());
  }
  
  /**
   * 记录监控器的当前图象
   */
  protected boolean handle(){
    if(actived){
      try{
        byte[] jpg=capture.getJPEG(ratio,TIME_TO_DELAY);
        write(jpg);
      }catch(Exception ex){
        // A failed capture or write is only printed; returning true lets the loop continue.
        ex.printStackTrace();
      }
    }
    return true;
  }

}
