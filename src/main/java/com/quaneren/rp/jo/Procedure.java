package com.quaneren.rp.jo;

public abstract interface Procedure
{
  public abstract int getIdentification();

  /**
   * Shown implementations read the operation from buf[1] and return null when there is no direct
   * reply.
   */
  public abstract byte[] handle(String paramString, byte[] paramArrayOfByte);
  
  public abstract String getPermissionName();
  
  public abstract boolean isNeedPermissionCheck();
 
}
