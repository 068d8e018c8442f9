/*
 * Reads Properties blocks bounded by start and end marker lines, the format PropertiesOutputStream
 * writes. Each call consumes one block, so consecutive blocks come back from successive calls.
 */
package com.quaneren.rp.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesInputStream {
    public static final String START_TOKEN = "@-START-@";
    public static final String END_TOKEN = "@-END-@";
    public static final String SET_TOKEN = "=";
    private BufferedReader reader;

    public PropertiesInputStream(InputStream is)
    throws IOException {
        this.reader = new BufferedReader(new InputStreamReader(is));
    }

    /**
     * Returns null at end of stream or when the next line, trimmed, is not START_TOKEN; that line
     * is consumed either way. Inside a block the end marker must match untrimmed, lines without =
     * are skipped, and the split is at the first = with both sides trimmed, so " a = b=c " gives
     * key a and value b=c. A block with no end marker returns what was read.
     */
    public Properties readProperties()
    throws IOException {
        String l;
        Properties pr = null;

        if ((l = reader.readLine()) != null) {
            if (l.trim().equals(START_TOKEN)) {
                pr = new Properties();

                while ((l = reader.readLine()) != null) {
                    if (l.equals(END_TOKEN)) {
                        break;
                    } else {
                        int i = l.indexOf(SET_TOKEN);

                        if (i >= 0) {
                            String k = l.substring(0, i).trim();
                            String v = l.substring(i + 1).trim();

                            pr.put(k, v);
                        }
                    }
                }
            }
        }

        return pr;
    }

    public void close() throws IOException{
        reader.close();
    }
}
