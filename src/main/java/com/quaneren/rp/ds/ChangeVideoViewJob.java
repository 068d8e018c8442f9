/*
 * Job that, when run, switches the capture procedure to a stored view number. After the base Job
 * fields it stores only `view`.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.ps.CaptureAdapterProcedure;

import java.io.DataInput;
import java.io.DataOutput;

public class ChangeVideoViewJob extends Job {
    public static final int IDENTIFICATION = 6;
    
    protected CaptureAdapterProcedure capture;
    public int view;
    
    public ChangeVideoViewJob(ProcedureTable pt, String o) {
        super(pt, o);
        // Looked up once at construction, so the table must already hold the capture procedure
        // before this job is built.
        capture = (CaptureAdapterProcedure) pt.get(CaptureAdapterProcedure.IDENTIFICATION);
    }
    
    public int getIdentification() { return IDENTIFICATION; }
    
    public void load(DataInput dis) throws Exception {
        super.load(dis);
        view = dis.readInt();
    }
	
	public void store(DataOutput dos) throws Exception {
        super.store(dos);
        dos.writeInt(view);	    	    
	}
    
    public void doIt() {
        // Uses view as it was loaded or assigned; nothing here checks its range.
        capture.setView(view);
    }
    
    public String toString() {
        return "Video view in "+"o="+owner+" changes to "+view;
    }
}
