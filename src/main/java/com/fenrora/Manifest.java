/*
 * Holds the custom push-messaging permission name as a string constant.
 */
package com.fenrora;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fenrora.permission.C2D_MESSAGE"; // Android Push Notifications
  }
}
