/*
 * Stand-in for the game framework's Unity bridge: it holds the game's callback interface, which
 * the Unity side sets (null until then).
 */
package com.metajoy.gameframework;

public final class UnityAndroidToolExtra {
    public static Object currentcallbackinterfaceforunity;

    private UnityAndroidToolExtra() {
    }
}
