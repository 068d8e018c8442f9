/*
 * Hashtable of Sections keyed by their identification. put with an id already present replaces the
 * earlier Section, and get returns null for an unknown id.
 */
package com.quaneren.rp.ds;

import java.util.Enumeration;
import java.util.Hashtable;

public class SectionTable {
	private Hashtable table=new Hashtable();
	
	public void put(Section section){table.put(section.identification,section);}
	public Section get(String id){return (Section)table.get(id);}
	public void remove(String id){table.remove(id);}
	
	public Enumeration keys(){return table.keys();}
	public Enumeration elements(){return table.elements();}
}
