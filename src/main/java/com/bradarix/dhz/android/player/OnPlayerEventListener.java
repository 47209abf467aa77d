/*
 * Callback interface for player start, pause and integer progress events.
 */
package com.bradarix.dhz.android.player;

public interface OnPlayerEventListener {
    void onPlayerPause();

    void onPlayerStart();

    void onPublish(int progress);
}
