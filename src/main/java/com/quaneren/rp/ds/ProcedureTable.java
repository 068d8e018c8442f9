/*
 * Process-wide singleton that maps small integer ids to Procedure instances in a fixed array of 16
 * entries.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.jo.Procedure;

public class ProcedureTable {
	private static final int MAXIMUM_NUMBER_OF_PROCEDURE=16;
	private static final ProcedureTable instance=new ProcedureTable();
	
	public static ProcedureTable getInstance(){return instance;}
	
	private Procedure[] list;
	
	private ProcedureTable(){list=new Procedure[MAXIMUM_NUMBER_OF_PROCEDURE];}
	
	/**
	 * id must be 0 to 15, or the array access throws ArrayIndexOutOfBoundsException. Inserting at
	 * an id already in use replaces the earlier procedure.
	 */
	public void insert(int id,Procedure procedure){
		list[id]=procedure;
	}
	/**
	 * Returns null for an id that nothing was inserted at, or that has been removed.
	 */
	public Procedure get(int id){
		return list[id];
	}
	public void remove(int id){
		list[id]=null;
	}
}
