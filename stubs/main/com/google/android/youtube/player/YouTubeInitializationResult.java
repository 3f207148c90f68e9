package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API (not served): why a player could not start. The stand-in
 * player always starts, so it never hands one on.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
