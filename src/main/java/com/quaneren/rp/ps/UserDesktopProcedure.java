/*
 * Handles per-user desktop storage requests for connections managed elsewhere. Each request starts
 * with the procedure byte and a mode byte, followed by a payload. LOAD_DESKTOP replies with the
 * stored bytes of one user file. STORE_DESKTOP overwrites that file and sends no reply.
 * LOAD_IMAGES replies with the names of the image files. File access needs two things: the path
 * must resolve directly inside USER_FOLDER, and the requesting connection's section must be
 * authenticated as that user.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.Section;
import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.Procedure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("resource")
public class UserDesktopProcedure implements Procedure{
    /**
     * ProcessServer finds this procedure by matching buf[0] against this number, and the three
     * mode constants are compared with buf[1].
     */
    public static final int IDENTIFICATION = 8;
    public static final int LOAD_DESKTOP = 0;
    public static final int STORE_DESKTOP = 1;
    public static final int LOAD_IMAGES = 2;

    private SystemResource      resource;
    /**
     * Both paths are relative to the process working directory, and the constructor creates them
     * if they are missing.
     */
    protected final File        USER_FOLDER = new File("dat/user");
    protected final File        IMAGE_FOLDER = new File("webapps/imgs");

    public UserDesktopProcedure(SystemResource sr) throws IOException{
        resource = sr;

        USER_FOLDER.mkdirs();
        IMAGE_FOLDER.mkdirs();
    }

    public int getIdentification(){
        return IDENTIFICATION;
    }

    // true only if the file lies directly inside the user folder
    private boolean isInUserFolder(File f) throws IOException{
        return USER_FOLDER.getCanonicalFile().equals(f.getCanonicalFile().getParentFile());
    }

    // true only if un is the user logged in on this connection
    private boolean isOwner(String id, String un){
        Section s = resource.sections.get(id);
        // The name ".users." + un matches what SectionManager.authenticate stores, so for un "u1"
        // the section must have logged in as ".users.u1".
        return s != null && s.authentication && (".users." + un).equals(s.name);
    }

    public byte[] handle(String id, byte[] buf){
        try{
            // buf[0] was already used to route the request here, so the mode is at index 1 and the
            // payload starts at offset 2.
            int m = buf[1];

            if(m == LOAD_DESKTOP){
                ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length - 2);
                DataInputStream dis = new DataInputStream(bais);
                String un = dis.readUTF();
                int idx = dis.readInt();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // The reply echoes the header, the name and the index. DataOutputStream writes
                // straight into baos, so these bytes come before the raw file bytes appended
                // below.
                dos.writeByte(IDENTIFICATION);
                dos.writeByte(LOAD_DESKTOP);
                dos.writeUTF(un);
                dos.writeInt(idx);

                // For un "u1" and idx 3 this is dat/user/u1.3, while un "../u1" gives the parent
                // dat, which fails isInUserFolder.
                File f = new File(USER_FOLDER, un + "." + idx);
                // If any check fails, the reply still carries the header but no file content.
                if(f.isFile() && isInUserFolder(f) && isOwner(id, un)){
                    FileInputStream fis = new FileInputStream(f);

                    byte[] tmp = new byte[512];
                    int s = 0;
                    while((s = fis.read(tmp)) > 0){
                        baos.write(tmp, 0, s);
                    }
                    fis.close();
                }

                baos.flush();

                buf = baos.toByteArray();
            }else if(m == STORE_DESKTOP){
                ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length - 2);
                DataInputStream dis = new DataInputStream(bais);
                String un = dis.readUTF();
                int idx = dis.readInt();

                File f = new File(USER_FOLDER, un + "." + idx);
                if(isInUserFolder(f) && isOwner(id, un)){
                    FileOutputStream fos = new FileOutputStream(f);
                    byte[] tmp = new byte[512];
                    int s = 0;
                    // Every byte after the name and the index becomes the file content, replacing
                    // any earlier content.
                    while((s = bais.read(tmp)) > 0){
                        fos.write(tmp, 0, s);
                    }

                    fos.flush();
                    fos.close();
                }

                // A null result means ProcessClient sends nothing back.
                buf = null;
            }else if(m == LOAD_IMAGES){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                dos.writeByte(IDENTIFICATION);
                dos.writeByte(LOAD_IMAGES);

                File[] fs = IMAGE_FOLDER.listFiles();
                for(int i = 0; i < fs.length; i++){
                    File f = fs[i];
                    if(f.isFile()){
                        // Each name is written as a length-prefixed UTF string, in the order
                        // listFiles returns them, and subdirectories are skipped.
                        dos.writeUTF(f.getName());
                    }
                }

                dos.flush();
                baos.flush();

                buf = baos.toByteArray();
            }else{
                buf = null;
            }
        }catch(IOException ioe){
            ioe.printStackTrace();
            // On any I/O failure, no reply is sent.
            buf = null;
        }

        return buf;
    }

    public String getPermissionName(){
        return null;
    }

    public boolean isNeedPermissionCheck(){
        // Returning false makes ProcessServer skip its permission check, so access is limited only
        // by the ownership test inside handle.
        return false;
    }

    public static void main(String[] args) throws Exception{
        // Constructing with a null resource only creates the two folders, because the constructor
        // does not use the resource.
        new UserDesktopProcedure(null);
    }
}
