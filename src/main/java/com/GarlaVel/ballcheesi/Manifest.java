package com.GarlaVel.ballcheesi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated constant holding this package's C2D_MESSAGE permission name.
     */
    public static final String C2D_MESSAGE="com.GarlaVel.ballcheesi.permission.C2D_MESSAGE";
  }
}
