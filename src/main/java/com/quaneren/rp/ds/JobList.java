/*
 * Ordered, index-addressable list of jobs that can run all of them locally with doIt or send all
 * of them with postIt, in list order.
 */
package com.quaneren.rp.ds;

import norvato.ms.io.Poster;

import java.util.Enumeration;
import java.util.Vector;

public class JobList {
   private Vector list=new Vector();
/**Constructor*/
   public JobList(){} 

   /**
    * Applies changeOwner(o,n) to each job in turn.
    */
   public void changeOwner(String o,String n)
   { Enumeration en=list.elements();
     Job jb;
     while( en.hasMoreElements() )
      { jb=(Job)en.nextElement();
        jb.changeOwner(o,n);
      }
   }

   public void add(Job jb)
   { list.addElement(jb); }
   
   public void add(Job jb, int idx)
   { list.insertElementAt(jb,idx); }

   public Job get(int i)
   { return (Job)list.elementAt(i); }   
  
   public void remove(int i)
   { list.removeElementAt(i); }   
  
   public Enumeration elements()
   { return list.elements(); }
   
   public int size()
   { return list.size(); }
   
   /**
    * Runs the jobs one after another on the caller's thread, so a DelayJob spaces out the jobs
    * after it.
    */
   public void doIt()
   { Enumeration en=list.elements();
     Job jb;
     while( en.hasMoreElements() )
      { jb=(Job)en.nextElement();
        jb.doIt();
      }
   }
   
   /**
    * Stops at the first job whose postIt throws; the jobs after it are not sent.
    */
   public void postIt(Poster p) throws Exception
   { Enumeration en=list.elements();
     Job jb;
     while( en.hasMoreElements() )
      { jb=(Job)en.nextElement();
        jb.postIt(p);
      }
   }
}
