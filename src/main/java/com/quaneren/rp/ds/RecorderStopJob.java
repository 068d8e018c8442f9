/*
 * Job that switches video recording off through the CaptureAdapterProcedure found in the
 * ProcedureTable at construction. It persists only the Job fields.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.ps.CaptureAdapterProcedure;

import java.io.DataInput;
import java.io.DataOutput;

public class RecorderStopJob extends Job {
	public static final int IDENTIFICATION=4;

	protected CaptureAdapterProcedure capture;
	
	public RecorderStopJob(ProcedureTable procedures, String owner){
		super(procedures,owner);
		// Looked up once, here, so a procedure registered after this job is built is not picked
		// up. The cast throws ClassCastException if a different type holds that id.
		capture=(CaptureAdapterProcedure)procedures.get(CaptureAdapterProcedure.IDENTIFICATION);
	}

	public int getIdentification(){
		return IDENTIFICATION;
	}

	public void load(DataInput dis)throws Exception{
		super.load(dis);
	}
	public void store(DataOutput dos)throws Exception{
		super.store(dos);
	}
	
	public void doIt(){
		capture.activeRecording(false);
	}
	
	public String toString(){
		return "Asks o="+owner+" to stop video recording.";
	}
}
