package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API (not served): the player and its callbacks, with the
 * members that the app calls.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void seekToMillis(int milliseconds);

    void play();

    int getCurrentTimeMillis();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setFullscreenControlFlags(int flags);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        UNKNOWN
    }
}
