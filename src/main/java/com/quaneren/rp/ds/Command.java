/*
 * Wraps a command's raw bytes; getRawData returns the very array given to the constructor.
 */
package com.quaneren.rp.ds;

public class Command 
{
    public static final int FIRST_HEADER = 0x12;
    public static final int SECOND_HEADER = 0x34;   
    
    private byte[] raw;
    
    public Command(byte[] r) {
        raw = r;
    }
    
    public byte[] getRawData() {
        return raw;
    }
}
