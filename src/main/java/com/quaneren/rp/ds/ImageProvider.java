/*
 * Looks up images by signature and lists the available signatures.
 */
package com.quaneren.rp.ds;

import java.awt.Image;
import java.util.Enumeration;

public interface ImageProvider {
/**Methods*/
   Image getImage(String signature) throws Exception;
   Enumeration signatures() throws Exception;
}
