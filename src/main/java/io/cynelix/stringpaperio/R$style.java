/*
 * Holds integer resource IDs for the Unity theme styles.
 */
package io.cynelix.stringpaperio;

public final class R$style {
  private R$style() {}

  public static int BaseUnityTheme = 0x7f1300c5;

  public static int UnityThemeSelector = 0x7f1301a2;

  public static int UnityThemeSelector_Translucent = 0x7f1301a3;
}
