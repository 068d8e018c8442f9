/*
 * Connects a stored slot layout (cards, ports and lines) to the card adapters found on this
 * machine, answers messages whose second byte selects an operation, and polls the inputs on a
 * timer. The constructor tries each card type, loads the layout from SLOT_DATA and then starts the
 * Handler loop, so load must succeed before polling begins. A digital change is routed through
 * set(c,p,l,s). That method writes the card, pushes a GET-coded message to
 * resource.sectionManager, notifies observers and may save the file. Both handle methods are
 * synchronized on this object, so message handling and polling never run at the same time.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.Card;
import com.quaneren.rp.ds.Line;
import com.quaneren.rp.ds.Port;
import com.quaneren.rp.ds.Slot;
import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.DeviceAdapter;
import com.quaneren.rp.jo.DeviceAdapterObserver;
import com.quaneren.rp.jo.Procedure;
import com.quaneren.rp.srv.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DecisionCard;
import unnamed.IndustrialCard;
import unnamed.PCI12ADDACard;
import unnamed.PCI16In16OutCard;
import unnamed.PCI4In4OutCard;
import unnamed.PCI8In8OutCard;
import unnamed.VirtualCard;

/**
 * <p>
 * <b>表题：设备适配过程</b>
 * <p>
 * <b>功    能：</b>
 * <p>
 * <b>修改纪录：</b>
 * <p>
 * <b>附    注：</b><br>
 * 正在适用的数字模块会被立刻保存;
 * 其采集到的数据也会被实时捕获.
 */
public class DeviceAdapterProcedure extends Handler implements Procedure,DeviceAdapter{

  /**
   * 数据保存文件
   */
  public static final File SLOT_DATA=new File("./dat/slot.dat");
    
  /**
   * 本过程标识
   */
  public static final int IDENTIFICATION=1;

  /**
   * 本过程所需权限
   */
  public static final String PERMISSION_NAME="control";
  
  /**
   * 设置数字IO
   */
  public static final int SET=0;

  /**
   * 读取数字IO
   */
  public static final int GET=1;

  /**
   * 读取全部模块槽
   */
  public static final int GET_SLOT=2;
  
  /**
   * 保存全部模块槽
   */
  public static final int SET_SLOT=3;
  
  /**
   * 设置模拟量输出
   */
  public static final int SET_ANALOG_VALUE=4;
  
  /**
   * 读取模拟量输入
   */
  public static final int GET_ANALOG_VALUE=5;
  
  /**
   * 用来连接(数字IO)操控界面与数字模块的观察者列表.
   */
  protected List observers;
  
  /**
   * 槽位
   */
  protected Slot slot;
  
  /**
   * 数字模块数组
   */
  protected DecisionCard[] cards;
  
  /**
   * 通信用默认的数字模块(数字IO)
   */
  protected int firstCard;

  /**
   * 变量
   */
  private int count;
  
  /**
   * 系统资源
   */
  protected SystemResource resource;
  
  /**
   * 使用机器上安装的所有数字模块,初始化本过程.
   */
  public DeviceAdapterProcedure(SystemResource sr) throws Exception{
    // Passes 1000 to Handler, the same value ImageWriter passes as its TIME_TO_DELAY.
    super(1000);
    
    observers=new ArrayList();
    // Indexed by the DecisionCard type constants used below; its length is also the upper bound
    // that SET_SLOT puts on the number of cards.
    cards=new DecisionCard[6];
    firstCard=0;
    count=0;
    resource=sr;
    
    System.out.println("Detecting the module ...");
    
    /**
     * 判断本机安装的模块
     */
    try{
      // Each probe has its own try block, so a card that throws any Exception or Error leaves its
      // entry null and firstCard unchanged. firstCard ends as the last card that succeeds in probe
      // order.
      cards[DecisionCard.INDUSTRIAL]=new IndustrialCard();
      firstCard=DecisionCard.INDUSTRIAL;
      System.out.println("  +- Industrial Card is ready.");
    }catch(Exception ex){}catch(Error err){}
    try{
      cards[DecisionCard.PCI4IN4OUT]=new PCI4In4OutCard();
      firstCard=DecisionCard.PCI4IN4OUT;
      System.out.println("  +- PCI4In4Out Card is ready.");
    }catch(Exception ex){}catch(Error err){}
    try{
      cards[DecisionCard.PCI8IN8OUT]=new PCI8In8OutCard();
      firstCard=DecisionCard.PCI8IN8OUT;
      System.out.println("  +- PCI8In8Out Card is ready.");
    }catch(Exception ex){}catch(Error err){}
    try{
      cards[DecisionCard.PCI16IN16OUT]=new PCI16In16OutCard();
      firstCard=DecisionCard.PCI16IN16OUT;
      System.out.println("  +- PCI16In16Out Card is ready.");
    }catch(Exception ex){}catch(Error err){}
    // Not guarded, so a failure here fails the constructor; it never changes firstCard.
    cards[DecisionCard.VIRTUAL]=new VirtualCard();
    System.out.println("  +- Virtual Card is ready.");
    try{
      cards[DecisionCard.PCI12ADDA]=new PCI12ADDACard(0.0f,10.0f);
      firstCard=DecisionCard.PCI12ADDA;
      System.out.println("  +- PCI12ADDA Card is ready.");
    }catch(Exception ex){}catch(Error err){}
    
    
    /**
     * 读入模块槽位信息
     */
    load();
    /**
     * 启动本过程
     */
    this.start();
  }
  
  /**
   * 装载模块槽信息
   */
  protected void load() throws Exception{
      // If the file is missing this throws, so the constructor fails and start() is never reached.
      FileInputStream fis=new FileInputStream(SLOT_DATA);
      DataInputStream dis=new DataInputStream(fis);
      slot=new Slot(dis);
      dis.close();
      fis.close();
  }

  /**
   * 保存模块槽信息
   */
  protected void save() throws Exception{
    // Overwrites the whole file with the current slot.
    FileOutputStream fos=new FileOutputStream(SLOT_DATA);
    DataOutputStream dos=new DataOutputStream(fos);
    slot.write(dos);
    dos.flush();
    fos.flush();
    dos.close();
    fos.close();
  }
  
  /**
   * 添加观察数字IO操作者.
   */
  public void addObserver(DeviceAdapterObserver dao){
    this.observers.add(dao);
  }
  
  /**
   * 去除观察数字IO操作者.
   */
  public void removeObserver(DeviceAdapterObserver dao){
    this.observers.remove(dao);
  }
  
  /**
   * 通知对数字IO感兴趣的观察者.
   */
  protected void fire(int c,int p,int l,int s){
    // Each observer's exception is swallowed, so one failing observer does not stop the others
    // from being notified.
    for(Iterator it=this.observers.iterator();it.hasNext();){
      DeviceAdapterObserver dao=(DeviceAdapterObserver)it.next();
      try{
        dao.valueChanged(c,p,l,s);
      }catch(Exception ex){}
    }
  }
  
  /**
   * 通知对模拟IO感兴趣的观察者.
   */
  protected void fire(int c,int ich,float val){
    // There is no catch here, so an observer's exception ends the loop and propagates to the
    // caller, which is the polling handle().
    for(Iterator it=this.observers.iterator();it.hasNext();){
      DeviceAdapterObserver dao=(DeviceAdapterObserver)it.next();
      dao.valueChanged(c,ich,val);
    }
  }
  
  /**
   * 更新所有数字模块IO点状态.
   */
  protected void update(){
    // Pairs slot card c with adapter cards[c] by index; SET_SLOT only installs a slot whose card
    // count fits that array. Each stored line state is then written to hardware and announced.
    for(int c=0;c<slot.cards.length;c++){
      Card cd=slot.cards[c];
      cd.setAdapter(this.cards[c]);
      for(int p=0;p<cd.ports.length;p++){
        Port pt=cd.ports[p];
        for(int l=0;l<pt.lines.length;l++){
          Line li=pt.lines[l];
          cd.setDigitalBit(p,l,li.state);
          fire(c,p,l,li.state);
        }
      }
    }
  }
  
  /**
   * 获得数字IO的槽位信息.
   */
  public Slot getSlot(){
    return this.slot;
  }
  
  /**
   * 读取指定的数字IO在模块中的值,
   */
  public int get(int c,int p,int l){
    return slot.cards[c].getDigitalBit(p,l);
  }
  
  /**
   * 读取指定的模拟量输入值,无适配模块时返回0
   */
  public float get(int c,int ich){
    DecisionCard dc=slot.cards[c].getAdapter();
    if(dc != null){
      return dc.getAnalogValue(ich);
    }
    return 0;
  }
  
  /**
   * 设置指定的模拟量输出
   * @param c  指定板卡
   * @param och 指定通道
   * @param val 值
   */
  public void set(int c,int och,float val){
	DecisionCard dc=slot.cards[c].getAdapter();
    if(dc != null){
      dc.setAnalogValue(och,val);
    }
  }
  
  /**
   * 设置指定的数字IO点到模块中.
   * 保存设备状态.
   */
  public void set(int c,int p,int l,int s){
    slot.cards[c].setDigitalBit(p,l,s);
    
    // Six bytes in the same layout as a GET reply: {id, GET, c, p, l, s}. For example, c=2, p=0,
    // l=5, s=1 gives {1, 1, 2, 0, 5, 1}.
    byte[] buf=new byte[6];
    buf[0]=IDENTIFICATION;
    buf[1]=GET;
    buf[2]=(byte)c;
    buf[3]=(byte)p;
    buf[4]=(byte)l;
    buf[5]=(byte)s;
    
    this.resource.sectionManager.push(buf);
    fire(c,p,l,s);
    //自动保存所有设备
    if(slot.cards[c].ports[p].lines[l].isEnable()==1){
      try{
        save();
        System.out.println("\t + Automically saving the device state.");
      }catch(Exception ex){
      }
    }
  }
  
  /**
   * 模拟量通道值上传
   */
  protected void push(int c,int ich,float val) throws IOException{
    // Builds an 8-byte message: identification, GET_ANALOG_VALUE, c, ich, then a 4-byte big-endian
    // float. The header bytes go straight to baos, and the float follows them because
    // DataOutputStream writes through without buffering.
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    DataOutputStream dos=new DataOutputStream(baos);
    baos.write(IDENTIFICATION);
    baos.write(GET_ANALOG_VALUE);
    baos.write(c);
    baos.write(ich);
    dos.writeFloat(val);
    dos.flush();
    baos.flush();
    byte[] buf=baos.toByteArray();
    this.resource.sectionManager.push(buf);
  }
  
  /**
   * 继承自Procedure.
   * 数字IO操作:<br>
   * <ul>
   * <li>设定,读取某一指定的位;</li>
   * <li>读取当前槽位的信息;</li>
   * <li>设置当前槽位的信息.</li>
   * </ul>
   * 也就是构件<code>Slot</code>与客户端内嵌的数字IO界面器件之间的报文操作;
   * 与<code>Handler</code>中的<code>handle()</code>方法之间不冲突.
   */
  public synchronized byte[] handle(String id,byte[] buf){
    try{
      // buf[0] is not checked here; the payload starts at offset 2. dis.read() yields 0–255, or -1
      // when the message is short, and a bad index throws and is turned into a null reply.
      int m=buf[1];
      if(m==SET){
        ByteArrayInputStream bais=new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis=new DataInputStream(bais);
        int c=dis.read();
        int p=dis.read();
        int l=dis.read();
        int s=dis.read();
        set(c,p,l,s);
        // Set operations, unknown codes and any exception all return null, which means no reply.
        buf=null;
      }else if(m==GET){
        ByteArrayInputStream bais=new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis=new DataInputStream(bais);
        int c=dis.read();
        int p=dis.read();
        int l=dis.read();
        // The reply echoes the address with the current bit, using the same 6-byte layout that
        // set() pushes.
        int s=get(c,p,l);
        
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        DataOutputStream dos=new DataOutputStream(baos);
        dos.write(IDENTIFICATION);
        dos.write(GET);
        dos.write(c);
        dos.write(p);
        dos.write(l);
        dos.write(s);
        dos.flush();
        baos.flush();
        buf=baos.toByteArray();
      }else if(m==SET_ANALOG_VALUE){
        ByteArrayInputStream bais=new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis=new DataInputStream(bais);
        int c=dis.read();
        int och=dis.read();
        float val=dis.readFloat();
        set(c,och,val);
        buf=null;
      }else if(m==GET_ANALOG_VALUE){
        ByteArrayInputStream bais=new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis=new DataInputStream(bais);
        int c=dis.read();
        int ich=dis.read();
        float av=get(c,ich);
        /**
         * 返回结果
         */
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        DataOutputStream dos=new DataOutputStream(baos);
        baos.write(IDENTIFICATION);
        baos.write(GET_ANALOG_VALUE);
        baos.write(c);
        baos.write(ich);
        dos.writeFloat(av);
        dos.flush();
        baos.flush();
        buf=baos.toByteArray();
      }else if(m==GET_SLOT){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        DataOutputStream dos=new DataOutputStream(baos);
        // Reply: two header bytes, the serialized slot, then firstCard as a 4-byte int.
        dos.writeByte(IDENTIFICATION);
        dos.writeByte(GET_SLOT);
        slot.write(dos);
        dos.writeInt(firstCard);
        dos.flush();
        buf=baos.toByteArray();
      }else if(m==SET_SLOT){
        ByteArrayInputStream bais=new ByteArrayInputStream(buf,2,buf.length-2);
        DataInputStream dis=new DataInputStream(bais);
        Slot ns=new Slot(dis);
        // A slot that cannot be parsed or paired with the adapters is rejected and the old slot is
        // kept; otherwise it replaces the slot, is written to hardware and is saved.
        if(ns.cards==null || ns.cards.length>this.cards.length){
          return null;
        }
        slot=ns;
        update();
        save();
        buf=null;
      }else{
        buf=null;
      }
      return buf;
    }catch(Exception ex){
      return null;
    }
  }
  
  /**
   * 继承自Handler.
   * 由当前数字模块采集指定的数字IO点
   * 每次采集后检测一下与上一次状态是否一致,不一致就重新设定.
   */
  public synchronized boolean handle(){
    for(int c=0;c<slot.cards.length;c++){
      Card cd=slot.cards[c];
      DecisionCard dcd=cd.getAdapter();
      if(dcd instanceof PCI12ADDACard){
        for(int ich=0;ich<16;ich++){
          Line li=cd.ports[0].lines[ich];
          float val=dcd.getAnalogValue(ich);
          if(Math.abs(li.value-val)>0.5f){
            li.value=val;
            fire(c,ich,val);
          }
        }
      }else{
      
      for(int p=0;p<cd.ports.length;p++){
        Port pt=cd.ports[p];
        for(int l=0;l<pt.lines.length;l++){
          Line li=pt.lines[l];
          // Lines with isEnable() 0 are read from hardware; a difference from the stored state is
          // applied through set(), which also notifies and pushes.
          if(li.isEnable()==0){
            int o=li.state;
            int s=get(c,p,l);
            if(s != o){
              set(c,p,l,s);
            }
          }
        }
      }
      }
    }
    return true;
  }

  /**
   * 获得本过程标识.
   */
  public int getIdentification(){
    return IDENTIFICATION;
  }
  
  /**
   * 获得本过程所需的权限名称
   */
  public String getPermissionName(){
    return PERMISSION_NAME;
  }

  public boolean isNeedPermissionCheck(){
    return true;
  }
}
