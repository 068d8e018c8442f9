/*
 * Maps numeric job ids to job classes and builds jobs by reflection, handing each one the
 * ProcedureTable and an owner string; the job then reads its own fields. The mapping is read from
 * ./conf/jobs.lst, relative to the working directory. When that file cannot be read, built-in
 * entries for ids -1 to 8 are used instead. Both load methods print failures and return null, so
 * callers such as JobProcesser and JobListHelper skip that record.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Properties;

public class JobHelper {
   private final static JobHelper instance= new JobHelper();
   protected ProcedureTable procedures;
   protected Properties classes;
   protected ClassLoader loader;

   
   public final static JobHelper getInstance()
   { return instance; }
   
   public JobHelper(ProcedureTable pt, Properties cls)
   { procedures=pt;
     classes=cls;
     loader=getClass().getClassLoader();
   }
   
   protected JobHelper() 
   { procedures=ProcedureTable.getInstance();
     classes=new Properties();
     loader=getClass().getClassLoader();
     try{ FileInputStream fis=new FileInputStream(new File("./conf/jobs.lst"));
          try{ classes.load(fis); }
          finally{ fis.close(); }
        }
     catch(Exception ex)
     { classes.put("-1","com.quaneren.rp.ds.IdleJob");
       classes.put("0","com.quaneren.rp.ds.DecisionCardJob");//send an output
       classes.put("1","com.quaneren.rp.ds.DelayJob");//delay
       classes.put("2","com.quaneren.rp.ds.MailJob");//send an e-mail
       classes.put("3","com.quaneren.rp.ds.RecorderStartJob");//start a recorder
       classes.put("4","com.quaneren.rp.ds.RecorderStopJob");//stop the running recorder 
       classes.put("5","com.quaneren.rp.ds.MailReportJob");//report by e-mail
       classes.put("6","com.quaneren.rp.ds.ChangeVideoViewJob");//CaptureAdapter 
       classes.put("7","com.quaneren.rp.ds.FileRecorderStartJob");//Start video file recording
       classes.put("8","com.quaneren.rp.ds.DecisionCardAnalogJob");//send an analog voltage
     }
   }
   
   protected Job load(String cp, String o) throws Error, Exception
   { Class[] cs=new Class[2]; 
     // getConstructor matches parameter types exactly. Each job class therefore needs a public
     // constructor whose first parameter is the runtime class of procedures, not a supertype,
     // followed by String.
     cs[0]=procedures.getClass();
     cs[1]=String.class;
     Class cls=loader.loadClass(cp);
     Constructor cst= cls.getConstructor(cs);
     Object[] pars=new Object[2];
     pars[0]=procedures;
     pars[1]=o;
     return (Job)cst.newInstance(pars);
   }
   
   public final Job load(DataInput dis) throws Exception
   { Job jb=null;
     // Used for self-describing records, in which type, id and owner precede the job's fields, as
     // in the stream JobListHelper reads.
     try{ dis.readInt(); //type, skipped
          int id=dis.readInt();
          String o=dis.readUTF();
          String cp=(String)classes.get(String.valueOf(id));
          jb=load(cp,o);
          jb.load(dis);
        }
     catch(Exception ex){ ex.printStackTrace(); jb=null; }
     catch(Error err){ err.printStackTrace(); jb=null; }
     return jb;
   }

   /**
    * For callers that have already read the id and owner, such as JobProcesser; any failure is
    * printed and gives null.
    */
   public final Job load(DataInput dis, int id, String o) throws IOException
   { Job jb=null;
     try{ String cp=(String)classes.get(String.valueOf(id));
          jb=load(cp,o);
          jb.load(dis);
        }
     catch(Exception ex){ ex.printStackTrace(); jb=null; }
     catch(Error err){ err.printStackTrace(); jb=null; }
     return jb;
   }
   
   public final void store(DataOutput dos, Job jb) throws Exception
   { jb.store(dos);
   }
}
