/*
 * Rule that pairs a Condition with a JobList. doIt runs the jobs, and postIt hands them to a
 * Poster, only when the condition accepts the given object. It is persisted as two packets,
 * condition first and job list second, each encoded by its helper singleton.
 */
package com.quaneren.rp.ds;

import norvato.ms.io.Poster;

import com.quaneren.rp.io.PacketInputStream;
import com.quaneren.rp.io.PacketOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Statement {
	private Condition condition;
	private JobList jobList;
	
	public Statement(){}
	public Statement(Condition condition,JobList jobList){
		this.condition=condition;
		this.jobList=jobList;
	}
	
	public Condition getCondition(){return condition;}
	public void setCondition(Condition condition){this.condition=condition;}
	public JobList getJobList(){return jobList;}
	public void setJobList(JobList jobList){this.jobList=jobList;}
	
	/**
	 * Passes the rename on to both the condition and the job list, so both must be set.
	 */
	public void changeOwner(String oldOwner,String newOwner){
		condition.changeOwner(oldOwner,newOwner);
		jobList.changeOwner(oldOwner,newOwner);
	}
	
	/**
	 * Both packets are read before either is decoded, and their order must match store: condition
	 * first, then job list.
	 */
	public void load(DataInputStream dis)throws Exception{
		PacketInputStream pis=new PacketInputStream(dis);
	
		Packet cpk=pis.readPacket();
		Packet jlpk=pis.readPacket();
		
		ConditionHelper ch=ConditionHelper.getInstance();
		condition=ch.load(cpk.getDataInputStream());
		JobListHelper jlh=JobListHelper.getInstance();
		jobList=jlh.load(jlpk.getDataInputStream());

	}
	/**
	 * Each part is encoded into its own Packet and written with PacketOutputStream, so load can
	 * read the two apart.
	 */
	public void store(DataOutputStream dos)throws Exception{
		PacketOutputStream pos=new PacketOutputStream(dos);

		Packet cpk=new Packet();
		Packet jlpk=new Packet();
		
		ConditionHelper ch=ConditionHelper.getInstance();
		ch.store(cpk.getDataOutputStream(),condition);
		pos.writePacket(cpk);
		
		JobListHelper jlh=JobListHelper.getInstance();
		jlh.store(jlpk.getDataOutputStream(),jobList);
		pos.writePacket(jlpk);
		
	}
	
	public void doIt(Object obj){
		if(condition.isStanded(obj)){
			jobList.doIt();
		}
	}

	public void postIt(Object obj,Poster poster)throws Exception{
		if(condition.isStanded(obj)){
			jobList.postIt(poster);
		}
	}
}
