/*
 * Finds recordings in a directory by their .vod files and opens a .vod/.sek pair for playback,
 * delegating positioning and reading to SequenceInputReader. Until open succeeds, the query
 * methods return -1 and read returns null.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.io.SequenceInputReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * <p>
 * <b>表题：回放读取类</b>
 * <p>
 * <b>功    能：</b>
 * <p>
 * <b>修改纪录：</b>
 * <p>
 * <b>附    注：</b><br>
 */
public class ImageReader{

  private File path;
  private SequenceInputReader reader=null;  
  
  /**
   * @param pa 录像文件路径
   */
  public ImageReader(String pa){
    path=new File(pa).getAbsoluteFile();
  }
  
  /**
   * 返回录像系列，如:20040303
   */
  public String[] list(){
    Vector lst=new Vector();
    String[] fns=path.list();
    for(int i=0;i<fns.length;i++){
      String fn=fns[i];
      // Accepts any name containing ".vod" after its first character and keeps the first 8
      // characters: "20040226.vod" gives "20040226".
      if(fn.indexOf(".vod")>0){
        String str=fn.substring(0,8);
        lst.addElement(str);
      }
    }
    int s=lst.size();
    fns=new String[s];
    for(int i=0;i<s;i++)fns[i]=(String)lst.elementAt(i);
    return fns;
  }
  
  /**
   * @param fn 如:20040226
   */
  public void open(String fn) throws IOException{
    // Any previous recording is closed first, so only one pair is ever open.
    close();
    RandomAccessFile dis=new RandomAccessFile(new File(path,fn+".vod"),"r");
    File sf=new File(path,fn+".sek");
    FileInputStream sis;
    try{
      sis=new FileInputStream(sf);
    }catch(IOException ioe){
      // Closes the already-opened .vod file so a missing index file does not leak it.
      dis.close();
      throw ioe;
    }
    // Treats the index as 16-byte entries: a 320-byte .sek gives 20 records.
    reader=new SequenceInputReader(dis,sis,(int)(sf.length()/16));
  }

  /**
   * 关闭文件
   */
  private void close() throws IOException{
    if(reader != null){
      reader.close();
      reader=null;
    }
  }
  
  /**
   * 让指针顺序指向指定索引的文件
   */
  public void seek(int s) throws IOException{
    if(reader != null)reader.seek(s);
  }

  /**
   * 获得当前指针的下标
   */
  public int getPointer(){
    return reader != null ? reader.getPointer() : -1;
  } 

  /**
   * 获得文件系列大小
   */
  public int size(){
    return reader != null ? reader.size() : -1;
  }

  /**
   * 获得下一条的时间
   */
  public long getNextTimeMillis(){
    return reader != null ? reader.getNextTimeMillis() : -1;
  }

  /**
   * 读取当前记录的图象
   */
  public byte[] read() throws IOException{
    return reader != null ? reader.read() : null;
  }
  
}
