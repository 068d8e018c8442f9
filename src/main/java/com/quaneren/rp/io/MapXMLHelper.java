/*
 * Stores string maps as XML map blocks of entry elements with key and value attributes, and reads
 * them back. writeMap prints one block after a timestamp comment. readMap has prepare copy only
 * the lines from one containing <map> through one containing </map> into memory, then parses that
 * copy with DOM. Because prepare stops after the closing line, repeated readMap calls on one
 * stream return successive blocks and then null, which main shows by writing three blocks and
 * reading them back.
 */
package com.quaneren.rp.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapXMLHelper {
    /**
     * Returns a TreeMap, so keys come back sorted. Entries lacking a key or value attribute are
     * skipped, a later duplicate key overwrites an earlier one, and only the first map element
     * among the document's top-level nodes is read.
     */
    public static final Map readMap(InputStream is)
    throws Exception {
        is = prepare(is);

        if (is == null)
            return null;

        Map m = new TreeMap();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Rejects any DOCTYPE declaration, so no DTD or entity definitions from the input are
        // processed; a parser without this feature throws ParserConfigurationException here.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // prepare copies whole lines, so any other text sharing a line with <map> or </map>
        // becomes part of the parsed document.
        Document d = db.parse(is);

        NodeList nl = d.getChildNodes();
        int s = nl.getLength();
        for (int i = 0; i < s; i++) {
            Node n = nl.item(i);

            if (n.getNodeName().equalsIgnoreCase("map")) {
                NodeList snl = n.getChildNodes();
                int ss = snl.getLength();

                for (int j = 0; j < ss; j++) {
                    Node sn = snl.item(j);

                    if (sn.getNodeName().equalsIgnoreCase("entry")) {
                        NamedNodeMap snnm = sn.getAttributes();
                        Node skn = snnm.getNamedItem("key");

                        if (skn != null) {
                            Node svn = snnm.getNamedItem("value");

                            if (svn != null) {
                                String k = skn.getNodeValue();
                                String v = svn.getNodeValue();

                                m.put(k, v);
                            }
                        }
                    }
                }

                break;
            }
        }

        return m;
    }

    public static final void writeMap(OutputStream os, Map m)
    throws Exception {
        writeMap(os, m, 0);
    }

    /**
     * spc is the count of spaces put before each line. The PrintWriter is flushed but not closed,
     * which leaves os open for further blocks; text goes out in the platform default charset.
     */
    public static final void writeMap(OutputStream os, Map m, int spc)
    throws Exception {
        PrintWriter pw = new PrintWriter(os);

        StringBuffer sb = new StringBuffer(spc);

        for (int i = 0; i < spc; i++)
            sb.append(' ');

        String s = sb.toString();

        pw.println();
        // This comment line contains no <map> text, so prepare skips it when reading.
        pw.print(s); pw.println("<!-- The following tag is generated at " + new Date() + " -->");
        pw.println();
        pw.print(s); pw.println("<map>");

        Set ks = m.keySet();
        Iterator it = ks.iterator();

        while (it.hasNext()) {
            Object k = it.next();
            Object v = m.get(k);

            // Keys and values are escaped and written through String.valueOf, so non-String
            // objects come back from readMap as their string forms.
            pw.print(s); pw.println("  <entry key=\"" + escape(k) + "\" value=\"" + escape(v) + "\" />");
        }

        pw.print(s); pw.println("</map>");

        pw.flush();
        os.flush();
    }

    // Escapes characters that would break an XML attribute value.
    private static final String escape(Object o) {
        String str = String.valueOf(o);

        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Each byte becomes one char by its value 0 to 255, so multi-byte encoded text is not decoded
     * as characters. CR is dropped anywhere in the line, and null means end of stream.
     */
    private static final String readLine(InputStream is)
    throws IOException {
        int c = is.read();

        if (c != -1) {
            StringBuffer sb = new StringBuffer();

            while (c != '\n') {
                if (c != '\r') {
                    sb.append((char) c);
                }

                if ((c = is.read()) == -1) {
                    break;
                }
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns null if no line contains <map> before the stream ends, which readMap passes on as
     * its end signal. Matching ignores case and looks for a substring anywhere in the line.
     */
    protected static final InputStream prepare(InputStream is)
    throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);

        String l;
        boolean r = false;

        while ((l = readLine(is)) != null) {
            if (!r) {
                if (l.toLowerCase().indexOf("<map>") >= 0) {
                    pw.println(l);
                    r = true;
                }
            } else {
                pw.println(l);

                // Checked after printing so the closing line is kept; the break leaves the rest of
                // the stream unread for the next call.
                if (l.toLowerCase().indexOf("</map>") >= 0) {
                    break;
                }
            }
        }

        pw.flush();
        baos.flush();

        return (!r) ? null : new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Writes three identical blocks into one buffer and reads them back one by one until readMap
     * returns null, printing each block's keys.
     */
    public static void main(String[] args) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Map m = new TreeMap();

        m.put("ip", "192.168.0.1");
        m.put("netmask", "255.255.255.0");
        m.put("gateway", "192.168.0.254");

        writeMap(baos, m);
        writeMap(baos, m);
        writeMap(baos, m);

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        while ((m = readMap(bais)) != null) {
            System.out.println("########################");

            Iterator it = m.keySet().iterator();

            while (it.hasNext()) {
                System.out.println(it.next());
            }
        }
    }
}
