/*
 * Extracts product records from a line-oriented byte stream in which records sit between a fixed
 * header line and a fixed tailer line. readProduct skips lines until one equals the header byte
 * for byte, then cuts the quantity, name and price fields from the next non-empty line by fixed
 * inclusive byte ranges. A tailer line sends it back to skipping until the next header. The state
 * field carries this position between calls, so successive readProduct calls walk the stream in
 * order until null marks its end.
 */
package com.quaneren.rp.ext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class CLXSerialInputHelper extends SerialInputHelper {
    private static final int WAIT_FOR_HEAD = 0;
    private static final int WAIT_FOR_TAIL = 1;
    /**
     * Persists across readProduct calls, so a call that returns in the middle of a block resumes
     * without searching for the header again.
     */
    private int state = WAIT_FOR_HEAD;
    private InputStream in;
    private byte[] header;
    private byte[] tailer;
    /**
     * Each start/end pair is an inclusive byte offset into a line with its CR bytes removed; read
     * turns a pair into a length of end - start + 1.
     */
    private int quantityStart;
    private int quantityEnd;
    private int nameStart;
    private int nameEnd;
    private int priceStart;
    private int priceEnd;

    public CLXSerialInputHelper(InputStream is, byte[] headerBytes, byte[] tailerBytes, int quantityStartIndex,
                                int quantityEndIndex, int nameStartIndex, int nameEndIndex, int priceStartIndex,
                                int priceEndIndex) {
        this.in = is;

        this.header = headerBytes;
        this.tailer = tailerBytes;

        this.quantityStart = quantityStartIndex;
        this.quantityEnd = quantityEndIndex;
        this.nameStart = nameStartIndex;
        this.nameEnd = nameEndIndex;
        this.priceStart = priceStartIndex;
        this.priceEnd = priceEndIndex;
    }

    /**
     * Returns the bytes up to the next LF with every CR dropped, not only a trailing one, or null
     * only when the stream is already at its end. An immediate LF gives an empty array, and a
     * final line without LF is still returned.
     */
    private byte[] readLine(InputStream is) throws IOException {
        int c = is.read();

        if (c != -1) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while (c != '\n') {
                if (c != '\r') {
                    baos.write(c);
                }

                if ((c = is.read()) == -1)
                    break;
            }

            baos.flush();

            return baos.toByteArray();
        }

        return null;
    }

    /**
     * Needs equal length and equal content, so a line with extra trailing bytes is not taken as a
     * header or tailer.
     */
    private boolean byteArrayEquals(byte[] src, byte[] des) {
        if(src.length==des.length) {
            for (int i = 0; i < src.length; i++)
                if (src[i] != des[i])
                    return false;
            return true;
        }else{
            return false;
        }
    }

    private boolean isHead(byte[] buf) {
        return byteArrayEquals(header, buf);
    }

    private boolean isTail(byte[] buf) {
        return byteArrayEquals(tailer, buf);
    }

    /**
     * If the stream ends before a header appears, state stays WAIT_FOR_HEAD and the caller's next
     * readLine sees null at once.
     */
    private void waitForHead() throws IOException {
        if (state == WAIT_FOR_HEAD) {
            byte[] buf;
            while ((buf = readLine(in)) != null) {
                if (isHead(buf)) {
                    state = WAIT_FOR_TAIL;
                    break;
                }
            }
        }
    }

    /**
     * Decodes the inclusive range with the platform default charset and trims surrounding
     * whitespace; start 7 and end 11 read the 5 bytes at offsets 7 through 11.
     * ByteArrayInputStream clamps a range that runs past the array, so a short line gives a
     * shorter or empty field instead of an exception.
     */
    public String read(byte[] buf, int start, int end) throws IOException {
        StringBuffer sb = new StringBuffer();
        ByteArrayInputStream bais = new ByteArrayInputStream(buf, start, end - start + 1);
        InputStreamReader isr = new InputStreamReader(bais);

        int c;

        while ((c = isr.read()) != -1)
            sb.append((char) c);

        return sb.toString().trim();
    }

    /**
     * Returns {quantity, name, price}, or null at end of stream. Empty lines inside a block are
     * skipped, and a tailer is handled within the same call, so back-to-back blocks read as one
     * sequence of records.
     */
    public String[] readProduct() throws IOException {
        String[] retval = null;

        waitForHead();

        byte[] buf;

        while ((buf = readLine(in)) != null) {
            if (isTail(buf)) {
                // Resetting state first is what makes waitForHead search; with state still
                // WAIT_FOR_TAIL the call would do nothing.
                state = WAIT_FOR_HEAD;
                waitForHead();
            } else {
                if (buf.length > 0) {
                    retval = new String[3];
                    retval[0] = read(buf, quantityStart, quantityEnd);
                    retval[1] = read(buf, nameStart, nameEnd);
                    retval[2] = read(buf, priceStart, priceEnd);
                    break;
                }
            }
        }

        return retval;
    }

    /**
     * Builds the header and tailer byte arrays from comma-separated hex tokens, opens a capture
     * file and prints each record as comma-separated fields.
     */
    public static void main(String[] args) {
        try {
            StringTokenizer st = new StringTokenizer(
                    "1B,61,00,1B,72,00,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,2D,", ",");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while (st.hasMoreTokens()) {
                // The trailing comma in each token string yields no empty token, because
                // StringTokenizer skips delimiters.
                int c = Integer.parseInt(st.nextToken(), 16);

                baos.write(c);
            }

            baos.flush();

            byte[] headBytes = baos.toByteArray();

            st = new StringTokenizer(
                    "1B,61,00,1B,72,00,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,2D,2D,2D,2D,2D,2D,", ",");
            baos = new ByteArrayOutputStream();

            while (st.hasMoreTokens()) {
                int c = Integer.parseInt(st.nextToken(), 16);

                baos.write(c);
            }

            baos.flush();

            byte[] tailBytes = baos.toByteArray();

            FileInputStream fis = new FileInputStream("c:\\raw.log");
            CLXSerialInputHelper csih = new CLXSerialInputHelper(fis, headBytes, tailBytes, 7, 11, 12, 35, 40, 46);

            String[] str;

            while ((str = csih.readProduct()) != null) {
                System.out.println(str[0] + "," + str[1] + "," + str[2]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
