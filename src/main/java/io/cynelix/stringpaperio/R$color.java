/*
 * Holds integer resource IDs for the app's colors as static fields.
 */
package io.cynelix.stringpaperio;

public final class R$color {
  private R$color() {}

  /**
   * The fields are not final, so any code can reassign them.
   */
  public static int colorAccent = 0x7f06005a;

  public static int colorPrimary = 0x7f06005c;

  public static int colorPrimaryDark = 0x7f06005d;
}
