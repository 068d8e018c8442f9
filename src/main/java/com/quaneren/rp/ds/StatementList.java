/*
 * Ordered list of Statements. It applies an incoming object to each statement in insertion order,
 * either running or posting their jobs, and persists them as one packet per Statement. changeOwner
 * renames an owner across every Statement. main stores one sample Statement in memory and loads it
 * back.
 */
package com.quaneren.rp.ds;

import norvato.ms.io.Poster;

import com.quaneren.rp.io.PacketInputStream;
import com.quaneren.rp.io.PacketOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class StatementList {
	private Vector list=new Vector();
	
	public void changeOwner(String oldOwner,String newOwner){
		for(Enumeration en=list.elements();en.hasMoreElements();){
			Statement st=(Statement)en.nextElement();
			st.changeOwner(oldOwner,newOwner);
		}
	}
	
	public void insert(Statement st){list.addElement(st);}
	public Statement get(int index){return (Statement)list.elementAt(index);}
	public void remove(int index){list.removeElementAt(index);}
	public void clear(){list.clear();}
	public Enumeration elements(){return list.elements();}
	
	/**
	 * Statements see the object in list order. The size is taken once before the loop, so
	 * statements inserted during the loop are not visited on this pass.
	 */
	public void doIt(Object obj){
		Statement st;
		for(int i=0,s=list.size();i<s;i++){
			st=(Statement)list.elementAt(i);
			st.doIt(obj);
		}
	}

	/**
	 * An exception from one statement's postIt ends the loop, and the statements after it are not
	 * posted.
	 */
	public void postIt(Object obj,Poster poster)throws Exception{
		Statement st;
		for(int i=0,s=list.size();i<s;i++){
			st=(Statement)list.elementAt(i);
			st.postIt(obj,poster);
		}
	}

	public int size(){return list.size();}
	
	/**
	 * Reads until readPacket returns null. Statements are appended to any already in the list, so
	 * call clear first to replace them, as main does.
	 */
	public void load(DataInputStream dis)throws Exception{
		PacketInputStream pis=new PacketInputStream(dis);
		
		Packet pk;
		while(true){
			if((pk=pis.readPacket())==null)break;
			
			Statement st=new Statement();
			st.load(pk.getDataInputStream());
			list.addElement(st);
		}
	}
	/**
	 * Each Statement is written into its own Packet, so load can rebuild them one packet at a
	 * time.
	 */
	public void store(DataOutputStream dos)throws Exception{
		PacketOutputStream pos=new PacketOutputStream(dos);

		Statement st;
		for(Enumeration en=list.elements();en.hasMoreElements();){
			st=(Statement)en.nextElement();
			
			Packet pk=new Packet();
			st.store(pk.getDataOutputStream());
			pos.writePacket(pk);
		}
	}
	
	/**
	 * Round trip in memory: one statement with a DecisionCardCondition and a DecisionCardJob for
	 * owner "host" is stored, the list is cleared, and the bytes are loaded back.
	 */
	public static void main(String args[])throws Exception{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		
		StatementList sl=new StatementList();
		Statement st=new Statement(new DecisionCardCondition("host"),new JobList());
		st.getJobList().add(new DecisionCardJob(ProcedureTable.getInstance(),"host"));
		sl.insert(st);
		
		sl.store(dos);
		
		ByteArrayInputStream bais=new ByteArrayInputStream(baos.toByteArray());
		DataInputStream dis=new DataInputStream(bais);
		
		sl.clear();
		sl.load(dis);
	}
}
