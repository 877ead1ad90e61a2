/*
 * Holds the integer resource ID of the view used for the Unity surface.
 */
package io.cynelix.stringpaperio;

public final class R$id {
  private R$id() {}

  public static int unitySurfaceView = 0x7f0a04a0;
}
