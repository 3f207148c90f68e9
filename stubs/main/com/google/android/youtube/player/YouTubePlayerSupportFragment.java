package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the YouTube player API's fragment (not served): a plain player that plays
 * nothing. initialize reports success, with this fragment as the player, once the fragment's
 * view is created; loadVideo shows the video's id in that view and reports loading and loaded;
 * seekToMillis and getCurrentTimeMillis keep the position. endVideo is the video reaching its
 * end, which the real player reports by itself.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {

    private OnInitializedListener initializedListener;
    private PlayerStateChangeListener stateListener;
    private int currentTimeMillis;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, OnInitializedListener listener) {
        initializedListener = listener;
        if (getView() != null) {
            listener.onInitializationSuccess(this, this, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (initializedListener != null) {
            initializedListener.onInitializationSuccess(this, this, false);
        }
    }

    @Override
    public void loadVideo(String videoId) {
        currentTimeMillis = 0;
        if (stateListener != null) {
            stateListener.onLoading();
        }
        ((TextView) getView()).setText(videoId);
        if (stateListener != null) {
            stateListener.onLoaded(videoId);
        }
    }

    @Override
    public void seekToMillis(int milliseconds) {
        currentTimeMillis = milliseconds;
    }

    @Override
    public void play() {
    }

    @Override
    public int getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    public void endVideo() {
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }
}
