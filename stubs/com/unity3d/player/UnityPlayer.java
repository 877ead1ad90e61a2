/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). It renders no game:
 * it shows a plain solid colour and keeps what the activity hands it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {
    public boolean started;
    public boolean resumed;
    public boolean destroyed;
    public boolean windowFocused;
    public int lowMemoryCalls;
    public Configuration configuration;
    public final List<InputEvent> injectedEvents = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        // Only this solid colour is drawn, where the real player renders the game's frames.
        setBackgroundColor(Color.rgb(34, 34, 68));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void resume() {
        resumed = true;
    }

    public void destroy() {
        started = false;
        resumed = false;
        destroyed = true;
    }

    public void lowMemory() {
        // Only counts the call; Unity would pass the warning on to the game.
        lowMemoryCalls++;
    }

    public void configurationChanged(Configuration newConfig) {
        configuration = newConfig;
    }

    public void windowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
    }

    /** The game takes every key event. */
    public boolean injectEvent(KeyEvent event) {
        injectedEvents.add(event);
        return true;
    }

    /** The game takes every motion event. */
    public boolean injectEvent(MotionEvent event) {
        injectedEvents.add(event);
        return true;
    }
}
