package com.brimetra.shareforhelp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated from the package name. Change the package instead of editing this string.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.brimetra.shareforhelp.permission.C2D_MESSAGE";
  }
}
