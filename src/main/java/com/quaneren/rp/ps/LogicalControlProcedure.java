/*
 * Keeps the rule list that drives event processing, stores it in ./dat/rules.dat, and turns
 * device, serial and clock inputs into events posted through the message poster. The constructor
 * loads the rules first. It then builds the event and job processors on the poster's registry and
 * registers itself with the device adapter, serial port and timer procedures, so those three must
 * already be in resource.procedures. Each input becomes an event stamped with the current owner
 * address. handle serves remote reads and writes of the rules and of the message server address,
 * and pushes the result of each write through the section manager.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.DateEvent;
import com.quaneren.rp.ds.DecisionCardEvent;
import com.quaneren.rp.ds.EventProcesser;
import com.quaneren.rp.ds.JobProcesser;
import com.quaneren.rp.ds.ProductDataEvent;
import com.quaneren.rp.ds.Statement;
import com.quaneren.rp.ds.StatementList;
import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.DeviceAdapterObserver;
import com.quaneren.rp.jo.Procedure;
import com.quaneren.rp.jo.SerialPortObserver;
import com.quaneren.rp.jo.TimerObserver;
import com.quaneren.rp.sys.NetworkManager;
import com.quaneren.rp.sys.NetworkManagerActionListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * 逻辑设置
 */
public class LogicalControlProcedure implements Procedure, DeviceAdapterObserver, SerialPortObserver, TimerObserver, NetworkManagerActionListener
{
	/**
	 * Written as the first byte of every reply that handle builds; byte 1 of a request selects one
	 * of the mode constants below.
	 */
	public static final int IDENTIFICATION = 5;//逻辑设置

	public static final String PERMISSION_NAME = "setup";

	/**
	 * GET and SET act on the rule list, the two MESSAGE_SERVER modes on the poster's server
	 * address.
	 */
	public static final int GET = 0;
	public static final int SET = 1;
	public static final int GET_MESSAGE_SERVER = 2;
	public static final int SET_MESSAGE_SERVER = 3;

	/**
	 * Relative to the working directory; rewritten after every rule change and every owner change.
	 */
	public static final java.io.File RULE_DATA = new File("./dat/rules.dat");

	protected SystemResource	resource;
	protected DeviceAdapterProcedure        deviceAdapterProcedure;
	protected SerialPortProcedure		serialPortProcedure;
	protected TimerProcedure	timerProcedure;

	protected StatementList		statements;

	protected EventProcesser	eventProcesser;
	protected JobProcesser		jobProcesser;

	protected MessagePoster		poster;
	/**
	 * The local IP reported by the network manager; stamped on every posted event and replaced in
	 * update when the address changes.
	 */
	protected String		owner;

	public LogicalControlProcedure(SystemResource sr)
		throws Exception
	{
		statements = new StatementList();

		this.resource = sr;

		// A missing or unreadable rules file throws here and aborts construction.
		loadSetup(RULE_DATA);

        NetworkManager nm = SystemResource.getSystemResource().getNetworkManager();
        owner = nm.getIP();
		nm.addActionListener(this);

		//获取 Poster
		poster = resource.messagePoster;

		//创建事件处理器
		eventProcesser = new EventProcesser(statements, poster.getPoster(), owner, poster.getRegistry());

		//创建流程处理器
		jobProcesser = new JobProcesser(SystemResource.getSystemResource().getNetworkManager().getIP(), poster.getRegistry());

		// Each lookup uses the other procedure's IDENTIFICATION key; a missing one fails
		// construction with an IOException.
		deviceAdapterProcedure = (DeviceAdapterProcedure)resource.procedures.get(DeviceAdapterProcedure.IDENTIFICATION);
		if (deviceAdapterProcedure == null)
			throw new IOException("cannot get DeviceAdapterProcedure");
		deviceAdapterProcedure.addObserver(this);
		
		serialPortProcedure = (SerialPortProcedure)resource.procedures.get(SerialPortProcedure.IDENTIFICATION);
		if (serialPortProcedure == null)
			throw new IOException("cannot get SerialPortProcedure");
		serialPortProcedure.addObserver(this);
		
		timerProcedure = (TimerProcedure)resource.procedures.get(TimerProcedure.IDENTIFICATION);
		if (timerProcedure == null)
			throw new IOException("cannot get TimerProcedure");
		timerProcedure.addObserver(this);
		
		// Runs after this object is registered as an observer, so anything the adapter reports
		// during the call can reach valueChanged here.
		deviceAdapterProcedure.update();
	}

	public int getIdentification()
	{
		return IDENTIFICATION;
	}

	public void update(String ip, String nm, String gw, String dns)
	{
		// Must run before owner is reassigned, because changeOwner needs the old value to find the
		// entries to rewrite.
		statements.changeOwner(owner, ip);
		owner = ip;
		//事件与流程处理器改用新的标识
		poster.getRegistry().unregister(eventProcesser);
		poster.getRegistry().unregister(jobProcesser);
		eventProcesser = new EventProcesser(statements, poster.getPoster(), owner, poster.getRegistry());
		jobProcesser = new JobProcesser(owner, poster.getRegistry());
		try	{
			saveSetup(RULE_DATA);
		}	catch	(Exception ex)	{
			ex.printStackTrace();
		}
	}

	/**
	 * The file stream is closed in finally, so it is released even when load throws.
	 */
	public void loadSetup(java.io.File f)
		throws Exception
	{
		java.io.FileInputStream fis = new java.io.FileInputStream(f);
		java.io.DataInputStream dis = new java.io.DataInputStream(fis);
		try	{
			statements.load(dis);
		}	finally	{
			fis.close();
		}
	}

	public void saveSetup(java.io.File f)
		throws Exception
	{
		// Opening the stream truncates the file before store writes anything.
		java.io.FileOutputStream fos = new java.io.FileOutputStream(f);
		java.io.DataOutputStream dos = new java.io.DataOutputStream(fos);
		try	{
			statements.store(dos);
			dos.flush();
		}	finally	{
			fos.close();
		}
	}
	//DeviceAdapterObserver接口
	public void valueChanged(int c, int p, int l, int s)//Decision卡有更新
	{
		try	{
			DecisionCardEvent dce = new DecisionCardEvent(owner);
			dce.type = DecisionCardEvent.DIGITAL;
			dce.card = c;
			dce.port = p;
			dce.line = l;

			dce.state = s;

			dce.postIt(poster.getPoster());
		}	catch	(Exception ex)	{
			ex.printStackTrace();
		}
	}

	/**
	 * Analog variant: posts an ANALOG event carrying card, channel and the new value.
	 */
	public void valueChanged(int c, int ich, float val)	//Decision卡模拟输入有变化
	{
		try	{
			DecisionCardEvent dce = new DecisionCardEvent(owner);
			dce.type = DecisionCardEvent.ANALOG;
			dce.card = c;
			dce.channel = ich;

			dce.value = val;

			dce.postIt(poster.getPoster());
		}	catch	(Exception ex)	{
			ex.printStackTrace();
		}
	}

	private static final DateFormat dateFormat = DateFormat.getInstance();
	/**
	 * One line per serial record; getReport hands out this same buffer, so a caller that empties
	 * it empties the log here.
	 */
	private StringBuffer	report = new StringBuffer();

	//MailReportJob 发送并清空的报告
	public StringBuffer getReport()
	{
		return	report;
	}

	//SerialPortObserver接口
	public void dataArrival(String[] ln)
	{
		try	{
			// The record is logged before it is parsed, so a line with bad numbers still appears
			// in the report while no event is posted for it.
			report.append("[");
			report.append(dateFormat.format(new Date()));
			report.append("] ");
			report.append(ln[0]+","+ln[1]+","+ln[2]);
			report.append("\r\n");

			int qu = Integer.parseInt(ln[0]);
			String na = ln[1];
			// The price is parsed as a float and cast, so the fraction is dropped:
			// {"3","Tea","12.5"} gives quantity 3, name Tea, price 12.
			int pr = (int)Float.parseFloat(ln[2]);
			
			ProductDataEvent pde = new ProductDataEvent(owner);
			pde.name = na;
			pde.quantity = qu;
			pde.price = pr;
			pde.postIt(poster.getPoster());
		}	catch	(Exception ex)	{
			ex.printStackTrace();
		}
	}

	//定时器 TimerProcedure 处理 TimerObserver. 每分钟时钟节拍 
	public void timeup()	//每分钟时钟节拍 
	{
		try	{
			// Fires once per TimerProcedure tick, which its constructor sets to 60000 ms.
			DateEvent de = new DateEvent(owner);
			de.postIt(poster.getPoster());
		}	catch	(Exception ex)	{
			ex.printStackTrace();
		}
	}

	/**
	 * Byte 1 of buf is the mode and any payload starts at offset 2. GET modes return a reply, SET
	 * modes return null after pushing their result, an unknown mode returns buf unchanged, and any
	 * exception returns null.
	 */
	public byte[] handle(String id, byte[] buf)
	{
		try	{
			int m = buf[1];
			if	(m == GET)	{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				// Writing to baos directly and through dos keeps byte order, because
				// DataOutputStream adds no buffer; the reply is [5][0] followed by the stored
				// rules.
				baos.write(LogicalControlProcedure.IDENTIFICATION);
				baos.write(LogicalControlProcedure.GET);
				statements.store(dos);
				baos.flush();
				buf = baos.toByteArray();
			}	else
			if	(m == SET)	{
				ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length-2);
				DataInputStream dis = new DataInputStream(bais);
				//先读完新的规则，读取失败时原有规则不变
				StatementList sl = new StatementList();
				sl.load(dis);
				// The existing list is refilled rather than replaced, so the object handed to the
				// EventProcesser constructor is the one that changes.
				statements.clear();
				for	(Enumeration en = sl.elements(); en.hasMoreElements();)	statements.insert((Statement)en.nextElement());
				// If saving throws, the rules in memory are already replaced but nothing is pushed
				// and null is returned.
				saveSetup(RULE_DATA);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				// The pushed copy uses the GET mode byte and the same layout as a GET reply.
				baos.write(LogicalControlProcedure.IDENTIFICATION);
				baos.write(LogicalControlProcedure.GET);
				statements.store(dos);
				baos.flush();
				resource.sectionManager.push(baos.toByteArray());
				buf = null;
			}	else
			if	(m == GET_MESSAGE_SERVER)	{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				baos.write(LogicalControlProcedure.IDENTIFICATION);
				baos.write(LogicalControlProcedure.GET_MESSAGE_SERVER);
				dos.writeUTF(poster.client.getIdentification());
				baos.flush();
				buf = baos.toByteArray();
			}	else
			if	(m == SET_MESSAGE_SERVER)	{
				ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length-2);
				DataInputStream dis = new DataInputStream(bais);
				// The payload is a single UTF host string; reset(ip) always pairs it with
				// MessageServer.PORT, and the pushed echo is labelled GET_MESSAGE_SERVER.
				String ip = dis.readUTF();
				poster.reset(ip);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				baos.write(LogicalControlProcedure.IDENTIFICATION);
				baos.write(LogicalControlProcedure.GET_MESSAGE_SERVER);
				dos.writeUTF(ip);
				baos.flush();
				buf = baos.toByteArray();
				resource.sectionManager.push(buf);
				buf = null;
			}
		}	catch	(Exception ex)	{
			ex.printStackTrace();
			buf = null;
		}
		return	buf;
	}

	public String getPermissionName()
	{
		return	PERMISSION_NAME;
	}
	/**
	 * Needs the "setup" permission, which SerialPortProcedure and TimerProcedure also use.
	 */
	public boolean isNeedPermissionCheck()
	{
		return	true;
	}
}
