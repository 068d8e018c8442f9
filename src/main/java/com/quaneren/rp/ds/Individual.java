package com.quaneren.rp.ds;

import java.io.Serializable;

/**
 * The signature identifies an individual. The no-argument form uses the hash code, like
 * "Individual@12345", which need not be unique.
 */
public class Individual implements Serializable {
    // *****
    // java.io.Serializable:
    //  Java classes derived from Serializable can be converted
    // back and forth between a Java object and a bit stream.
    // *****
	
   protected String signature;
/**Constructor for derived classes*/
   public Individual(String si)
   { signature=si; }

/**Constructor for base class*/
   public Individual()
   { signature="Individual@"+hashCode();
   }

   public String getSignature()
   { return signature; }
}
