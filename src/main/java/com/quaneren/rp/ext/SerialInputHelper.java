/*
 * Abstract source of product records, each returned as a string array.
 */
package com.quaneren.rp.ext;

import java.io.IOException;

public abstract class SerialInputHelper {
    public abstract String[] readProduct() throws IOException;
}
