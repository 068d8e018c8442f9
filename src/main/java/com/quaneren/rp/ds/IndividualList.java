/*
 * Keeps Individuals in insertion order in a Vector and finds them by signature.
 */
package com.quaneren.rp.ds;

import java.util.Enumeration;
import java.util.Vector;

public class IndividualList {
   protected Vector list=new Vector();
/**Constructor*/
   public IndividualList(){} 

   public void add(Individual i)
   { list.addElement(i); }
   
   /**
    * A linear scan that returns the first Individual whose signature equals si, or null. add
    * accepts duplicates, so later ones with the same signature are unreachable here.
    */
   public Individual get(String si)
   { Enumeration en=list.elements();
     Individual i;
     while( en.hasMoreElements() )
      { i=(Individual)en.nextElement();
        if( i.getSignature().equals(si) )
         return i;
      }
     return null;
   }
   
   public Enumeration elements()
   { return list.elements(); }

   /**
    * Removes only the first element equal to i; Individual does not override equals, so the match
    * is by identity.
    */
   public void remove(Individual i)
   { list.removeElement(i); }

   public void clear()
   { list.removeAllElements(); }
}
