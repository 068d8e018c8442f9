package com.quaneren.rp.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesOutputStream {
    public static final String START_TOKEN = "@-START-@";
    public static final String END_TOKEN = "@-END-@";
    public static final String SET_TOKEN = "=";
    private PrintStream writer;

    public PropertiesOutputStream(OutputStream os)
    throws IOException{
        this.writer = new PrintStream(os);
    }

    /**
     * Writes the block that readProperties parses. Only keys held directly are listed, not
     * defaults, and a non-String key makes the cast throw. A failure of the underlying stream
     * throws IOException.
     */
    public void writeProperties(Properties pr)
    throws IOException {
        writer.println(START_TOKEN);

        Enumeration en = pr.keys();

        while (en.hasMoreElements()) {
            String k = (String) en.nextElement();
            String v = pr.getProperty(k);

            writer.println(k + SET_TOKEN + v);
        }

        writer.println(END_TOKEN);

        writer.flush();

        if (writer.checkError())
            throw new IOException("cannot write the properties");
    }

    public void close()
    throws IOException {
        writer.close();
    }
}
