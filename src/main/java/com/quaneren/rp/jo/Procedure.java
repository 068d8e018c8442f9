package com.quaneren.rp.jo;

public interface Procedure
{
  public int getIdentification();

  /**
   * Implementations read the operation from buf[1] and return null when there is no direct
   * reply.
   */
  public byte[] handle(String id, byte[] buf);
  
  public String getPermissionName();
  
  public boolean isNeedPermissionCheck();
 
}
