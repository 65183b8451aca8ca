/*
 * Exposes the app's custom push-message permission name as a string constant that other code can
 * reference.
 */
package com.example.biomobie;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.example.biomobie.permission.JPUSH_MESSAGE";
  }
}
