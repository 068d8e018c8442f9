/*
 * Turns a numeric event id into an Event instance by reflection and fills it from a stream. The
 * id-to-class table is read from ./conf/events.lst, relative to the working directory. When that
 * file cannot be read, three built-in entries are used instead.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Properties;

public class EventHelper {
   private final static EventHelper instance= new EventHelper();
   protected Properties classes;
   protected ClassLoader loader;

   
   public final static EventHelper getInstance()
   { return instance; }
   
   public EventHelper(Properties cls)
   { classes=cls;
     loader=getClass().getClassLoader();
   }
   
   protected EventHelper() 
   { classes=new Properties();
     loader=getClass().getClassLoader();
     try{ FileInputStream fis=new FileInputStream(new File("./conf/events.lst"));
          try{ classes.load(fis); }
          finally{ fis.close(); }
        }
     catch(Exception ex)
     { classes.put("0","com.quaneren.rp.ds.DecisionCardEvent");
       classes.put("1","com.quaneren.rp.ds.DateEvent");
       classes.put("2","com.quaneren.rp.ds.ProductDataEvent");
     }
   }
   
   /**
    * The class must have a public constructor taking one String, the owner; otherwise
    * getConstructor throws NoSuchMethodException.
    */
   protected Event load(String cp, String o) throws Error, Exception
   { Class[] cs=new Class[1]; 
     cs[0]=String.class;
     Class cls=loader.loadClass(cp);
     Constructor cst=cls.getConstructor(cs);
     Object[] pars=new Object[1];
     pars[0]=o;
     return (Event)cst.newInstance(pars);
   }
   
   /**
    * Any failure in lookup, construction or reading is printed and turned into a null result, so
    * callers must check for null. The stream may then be left partway through the event's fields.
    */
   public final Event load(DataInput dis, int id, String o) throws IOException
   { Event e=null;
     try{ String cp=(String)classes.get(String.valueOf(id));
          e=load(cp,o);
          e.load(dis);
        }
     catch(Exception ex){ ex.printStackTrace(); e=null; }
     catch(Error err){ err.printStackTrace(); e=null; }
     return e;
   }

   public final void store(DataOutput dos, Event e) throws Exception
   { e.store(dos); }

}
