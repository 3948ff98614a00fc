/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package com.valreren.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.wke.wolterskluwereventos.permission.C2D_MESSAGE";
  }
}
