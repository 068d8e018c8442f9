package com.quaneren.rp.jo;

/**
 * getJPEGImage restores the previously selected view after taking the image.
 */
public interface CaptureAdapter
{
  public void setView(int i);

  public byte[] getJPEGImage(int view, int rate);
}
