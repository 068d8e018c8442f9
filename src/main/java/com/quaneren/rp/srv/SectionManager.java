/*
 * Holds login and permission state in Sections keyed by connection id and backed by the shared
 * Properties. It sends data to one client or to all of them. Once a minute it closes sessions
 * older than their allowed lifetime.
 */
package com.quaneren.rp.srv;

import com.quaneren.rp.ds.Section;
import com.quaneren.rp.ds.SystemResource;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class SectionManager extends Handler{
    private SystemResource resource;

    public SectionManager(SystemResource sr){
        // The Handler interval is 60000 ms, so handle sweeps the sessions once a minute.
        super(60000);

        resource = sr;

        start();
    }

    public boolean authenticate(String id, String un, String pw){
        Properties pr = resource.getProperties();
        // For un "u1", the password key is ".users.u1.password", and on success the section name
        // becomes ".users.u1".
        String n = ".users." + un;
        String k = n + ".password";
        String v = pr.getProperty(k);
        if(pw.equals(v)){
            Section s = resource.sections.get(id);
            if(s != null){
                s.name = n;
                s.authentication = true;

                return true;
            }
        }

        return false;
    }

    public boolean checkPermission(String id, String pm){
        Section s = resource.sections.get(id);
        if(s != null && s.authentication){
            // For section ".users.u1" and pm "desk", the key is ".users.u1.permissions.desk". Only
            // the value "1" grants access, and a missing key defaults to "0".
            String k = s.name + ".permissions." + pm;
            String v = resource.getProperties().getProperty(k, "0");
            if(v.equals("1")){
                return true;
            }
        }

        return false;
    }

    public void push(String id, byte[] buf) throws IOException{
        Section s = resource.sections.get(id);
        if(s != null){
            Client c = s.client;
            c.push(buf);
        }
    }

    public void push(byte[] buf){
        // A failing client is reported and skipped, so the others still receive buf.
        for(Enumeration en=resource.sections.elements(); en.hasMoreElements();){
            try{
                Section             s = (Section) en.nextElement();
                Client              c = s.client;
                c.push(buf);
            }catch(IOException ioe){
                ioe.printStackTrace();
            }
        }
    }

    public void remove(String id){
        resource.sections.remove(id);
    }

    protected boolean handle(){
        long cm = System.currentTimeMillis();

        for(Enumeration en=resource.sections.elements(); en.hasMoreElements();){
            try{
                Section s = (Section) en.nextElement();

                String k = s.name + ".time";
                // The lifetime is in minutes and defaults to 10. The value "30" gives 1,800,000
                // ms, measured from the section's birthday.
                String v = resource.getProperties().getProperty(k, "10");
                long tol = Long.parseLong(v) * 60000;

                if(cm - s.birthday > tol){
                    s.client.close();
                    resource.sections.remove(s.identification);
                    // After a removal, iteration restarts over the current sections, so sections
                    // already checked are checked again in the same sweep.
                    en = resource.sections.elements();
                }
            }catch(IOException ioe){
                ioe.printStackTrace();
            }
        }

        // Always true, so the sweep thread never ends by itself.
        return true;
    }
}
