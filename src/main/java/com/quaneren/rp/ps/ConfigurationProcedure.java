/*
 * Serves setup requests for three kinds of settings: the system properties held by resource, a
 * virtual-button property set kept in memory and in dat/virtualbuttons.dat, and the network
 * addresses managed by NetworkManager. handle reads the operation from buf[1]. GET requests return
 * a reply headed by IDENTIFICATION and the operation byte, while SET requests apply and persist
 * the change and return null. The button file is read once at construction, so a missing or
 * unreadable file makes construction fail.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.io.PropertiesInputStream;
import com.quaneren.rp.io.PropertiesOutputStream;
import com.quaneren.rp.jo.Procedure;
import com.quaneren.rp.sys.NetworkManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigurationProcedure
  implements Procedure
{
  protected static final File VIRTUAL_BUTTON_CONFIG = new File("./dat/virtualbuttons.dat");
  public static final int IDENTIFICATION = 4;
  public static final String PERMISSION_NAME = "setup";
  public static final int GET = 0;
  public static final int SET = 1;
  public static final int GET_VIRTUAL_BUTTON = 2;
  public static final int SET_VIRTUAL_BUTTON = 3;
  public static final int GET_NETWORK_CONFIG = 4;
  public static final int SET_NETWORK_CONFIG = 5;
  private SystemResource resource;
  private Properties virtualButtons;

  public ConfigurationProcedure(SystemResource sr)
    throws IOException
  {
    this.resource = sr;
    FileInputStream fis = new FileInputStream(VIRTUAL_BUTTON_CONFIG);
    PropertiesInputStream pis = new PropertiesInputStream(fis);
    this.virtualButtons = pis.readProperties();
    pis.close();
    fis.close();
  }

  public int getIdentification()
  {
    return IDENTIFICATION;
  }

  public byte[] handle(String id, byte[] buf)
  {
    try
    {
      int m = buf[1];
      if (m == GET) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PropertiesOutputStream pos = new PropertiesOutputStream(baos);
        // The two header bytes go straight into baos before pos writes the properties into the
        // same buffer.
        baos.write(IDENTIFICATION);
        baos.write(GET);
        pos.writeProperties(this.resource.getProperties());
        baos.flush();
        buf = baos.toByteArray();
      } else if (m == SET) {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length - 2);
        PropertiesInputStream pis = new PropertiesInputStream(bais);
        // Nothing is saved or pushed unless setProperties returns true; on success the full
        // property set goes back under the GET code to the requesting session id only, and the
        // direct reply is null either way.
        if (this.resource.setProperties(pis.readProperties())) {
          this.resource.saveProperties();
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          PropertiesOutputStream pos = new PropertiesOutputStream(baos);
          baos.write(IDENTIFICATION);
          baos.write(GET);
          pos.writeProperties(this.resource.getProperties());
          baos.flush();

          this.resource.sectionManager.push(id, baos.toByteArray());
        }
        buf = null;
      } else if (m == GET_VIRTUAL_BUTTON) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PropertiesOutputStream pos = new PropertiesOutputStream(baos);
        baos.write(IDENTIFICATION);
        baos.write(GET_VIRTUAL_BUTTON);
        pos.writeProperties(this.virtualButtons);
        baos.flush();
        buf = baos.toByteArray();
      } else if (m == SET_VIRTUAL_BUTTON) {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length - 2);
        PropertiesInputStream pis = new PropertiesInputStream(bais);
        // The payload is parsed before the file is opened, which truncates it; a payload that is no
        // properties block leaves the stored buttons as they are.
        Properties pr = pis.readProperties();
        if (pr != null) {
          FileOutputStream fos = new FileOutputStream(VIRTUAL_BUTTON_CONFIG);
          PropertiesOutputStream pos = new PropertiesOutputStream(fos);
          this.virtualButtons = pr;
          pos.writeProperties(this.virtualButtons);
          pos.close();
          fos.close();
        }
        pis.close();
        bais.close();
        buf = null;
      } else if (m == GET_NETWORK_CONFIG) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // DataOutputStream does not buffer, so header bytes written to baos directly stay ahead of
        // the four strings.
        baos.write(IDENTIFICATION);
        baos.write(GET_NETWORK_CONFIG);
        NetworkManager nm = this.resource.getNetworkManager();
        // The order IP, netmask, gateway, DNS must match the order SET_NETWORK_CONFIG reads them.
        dos.writeUTF(nm.getIP());
        dos.writeUTF(nm.getNetmask());
        dos.writeUTF(nm.getGateway());
        dos.writeUTF(nm.getDNS());

        baos.flush();
        buf = baos.toByteArray();
      } else if (m == SET_NETWORK_CONFIG) {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length - 2);
        DataInputStream dis = new DataInputStream(bais);
        NetworkManager nm = this.resource.getNetworkManager();
        // The four strings are applied one by one; a short payload throws after some setters have
        // run but before apply and saveNetwork, and the reply is null.
        nm.setIP(dis.readUTF());
        nm.setNetmask(dis.readUTF());
        nm.setGateway(dis.readUTF());
        nm.setDNS(dis.readUTF());
        nm.apply();
        this.resource.saveNetwork();
        bais.close();
        buf = null;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      buf = null;
    }
    // An operation code that matches no branch leaves buf unchanged, so the request bytes come
    // back as the reply.
    return buf;
  }

  public String getPermissionName()
  {
    return PERMISSION_NAME;
  }

  public boolean isNeedPermissionCheck()
  {
    return true;
  }
}
