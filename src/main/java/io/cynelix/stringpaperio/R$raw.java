/*
 * Holds integer resource IDs for raw resources, one sound and one icon.
 */
package io.cynelix.stringpaperio;

public final class R$raw {
  private R$raw() {}

  public static int audio_victory = 0x7f110003;

  public static int smallicon = 0x7f11000e;
}
