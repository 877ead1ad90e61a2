/*
 * Holds integer resource IDs for the launcher icon and its round variant.
 */
package io.cynelix.stringpaperio;

public final class R$mipmap {
  private R$mipmap() {}

  public static int app_icon = 0x7f0f0000;

  public static int app_icon_round = 0x7f0f0001;
}
