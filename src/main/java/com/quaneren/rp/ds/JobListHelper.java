package com.quaneren.rp.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class JobListHelper {
   private final static JobListHelper instance= new JobListHelper();
   protected JobHelper helper;
   
   public final static JobListHelper getInstance()
   { return instance; }

   public JobListHelper(ProcedureTable pt, Properties cls)
   { helper=new JobHelper(pt,cls); }
   
   protected JobListHelper()
   { helper=JobHelper.getInstance(); }

   /**
    * Reads records until no bytes are available. Each record is type, id, owner, then the job's
    * fields. A record that cannot be loaded is left out.
    */
   public final JobList load(DataInputStream dis) throws Exception
   { JobList jbs=new JobList();
     Job jb;
     while( dis.available()>0 )
      { try{ jb=helper.load(dis);
             if( jb!=null ) jbs.add(jb);
           }
        catch(Exception ex){ ex.printStackTrace(); }
        catch(Error err){ err.printStackTrace(); }
      }
     return jbs;
   }
   
   /**
    * Writes each job with its own store only, in list order.
    */
   public final void store(DataOutputStream dos, JobList jbs) throws Exception
   { Enumeration en=jbs.elements();
     Job jb;
     while( en.hasMoreElements() )
      { jb=(Job)en.nextElement();
        helper.store(dos,jb);
      }
   }
}
