/*
 * Plays a YouTube video in a child player fragment above a RecyclerView of videos, which the
 * hosting activity supplies through ListMoreVideoFragment.IListYoutubeData. Video changes travel
 * as handler messages. A what 1 message carries an id that CustomizeHandler loads into the player,
 * or keeps in mVideoId until the player finishes initializing. Every message also refreshes the
 * adapter and rebuilds mapLnkedListVideos from id to list position. When a video ends, the next id
 * is found through that map and sent back as a what 1 message; the current id and playback time
 * survive recreation through the saved-instance bundle.
 */
package th.cf.youtubet.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import data.YoutubeVideoData;
import data.view.adapter.DetailVideoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import th.cf.youtubet.R;

public class DetailVideoFragment extends Fragment implements DetailVideoListAdapter.IVideoSelected {

    public interface ISelectVideoFromDetail {
        void selectVIdeo(int index);
    }

    /**
     * Wraps a list so that each add also posts a what 0 message, which makes CustomizeHandler
     * refresh the adapter and the id-to-position map.
     */
    public class ListVideoData {
        private List<YoutubeVideoData> listVideoData;

        public ListVideoData(ArrayList<YoutubeVideoData> listVideoData) {
            this.listVideoData = listVideoData;
        }

        public List<YoutubeVideoData> getData () {
            return listVideoData;
        }

        public void add(YoutubeVideoData video) {
            listVideoData.add(video);
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }

        public void refreshData() {

        }

    }

    private YouTubePlayer player;
    private DetailVideoListAdapter adapter;
    YouTubePlayerSupportFragment youTubePlayerFragment;
    /**
     * Built with the default Handler constructor, so it is bound to the looper of the thread that
     * creates the fragment.
     */
    private CustomizeHandler handler = new CustomizeHandler();
    private String mVideoId;
    /**
     * Playback position in milliseconds, restored from saved state and applied once the player is
     * ready.
     */
    private int mCurrentTime;

    public List<YoutubeVideoData> listVideos;

    /**
     * Maps a video id to its position in listVideos. It is empty until the first handler message
     * after onViewCreated rebuilds it.
     */
    public HashMap<String, Integer> mapLnkedListVideos;

    public void onStart() {
        super.onStart();
    }

    class CustomizeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // index starts at -1 and is raised before use, so the first video maps to 0; a
                // repeated id keeps the later position. An exception on one entry is printed and
                // the loop goes on.
                int index = -1;
                for (YoutubeVideoData data : listVideos) {
                    index++;
                    try {
                        mapLnkedListVideos.put(data.getVideoId(), index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (msg.what == 0) {

            } else if(msg.what == 1) {
                String id = msg.obj.toString();
                if (id != null) {
                    // Until onInitializationSuccess sets player, the id is only stored; that
                    // callback then loads mVideoId.
                    if (player == null) {
                        mVideoId = id;
                        return;
                    }
                    player.loadVideo(id);
                    mVideoId = id;
                }
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_detail_fragment_activity_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the id and time written by onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            mVideoId = savedInstanceState.getString("VIDEO_ID");
            mCurrentTime = savedInstanceState.getInt("CURRENT_TIME_MILI");
        }
        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        // The activity must implement ListMoreVideoFragment.IListYoutubeData; the handler and
        // onVideoEnded index into the list it returns.
        listVideos = ((ListMoreVideoFragment.IListYoutubeData) getActivity()).getYoutubeVideoData();
        mapLnkedListVideos = new HashMap<>();
        adapter = new DetailVideoListAdapter(getActivity(), this, listVideos);
        RecyclerView rc = view.findViewById(R.id.main_recycle);
        rc.setAdapter(adapter);
        rc.setLayoutManager(new LinearLayoutManager(getActivity()));
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                player = youTubePlayer;
                // A restored or earlier requested id starts at the saved time; with none, the
                // player stays idle until a what 1 message arrives.
                if (mVideoId != null) {
                    youTubePlayer.loadVideo(mVideoId);
                    youTubePlayer.seekToMillis(mCurrentTime);
                    youTubePlayer.play();
                }
                youTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
                youTubePlayer.setFullscreenControlFlags(0);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                Toast.makeText(getActivity(), "init video Fail", Toast.LENGTH_SHORT).show();
            }
        });

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // The player fragment is placed in R.id.youtube_fragment through this fragment's own
        // manager, so it goes with this fragment and replaces a player restored with it.
        transaction.replace(R.id.youtube_fragment, youTubePlayerFragment);
        transaction.commit();
    }

    /**
     * Time is saved as 0 when the player never initialized, so a restore starts from the
     * beginning.
     */
    public void onSaveInstanceState (Bundle outState) {
        outState.putString("VIDEO_ID",mVideoId);
        if (player != null) {
            outState.putInt("CURRENT_TIME_MILI", player.getCurrentTimeMillis());
        } else {
            outState.putInt("CURRENT_TIME_MILI", 0);
        }
        super.onSaveInstanceState(outState);
    }



    /**
     * Forwards a row tap from DetailVideoListAdapter to the activity, which must implement
     * ISelectVideoFromDetail.
     */
    @Override
    public void selectVideo(int position) {
        ((ISelectVideoFromDetail) getActivity()).selectVIdeo(position);
    }


    YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

            try {
                // Finds the position of the video that just ended. If mVideoId is not in the map,
                // unboxing the null throws and the empty catch leaves mVideoId unchanged, so the
                // same id is sent again.
                int index = mapLnkedListVideos.get(mVideoId);
                // After the last video, playback moves to position 1: with 5 videos, ending index
                // 4 loads index 1. With a single video, get(1) throws and the same id is resent.
                if (index == listVideos.size() -1) {
                    mVideoId = listVideos.get(1).getVideoId();
                } else {
                    mVideoId = listVideos.get(index +1).getVideoId();
                }

            } catch (Exception e) {

            }
            // The next id goes through the handler as what 1, which loads it into the player.
            Message msg = new Message();
            msg.obj = mVideoId;
            msg.what = 1;
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also hands the results to EasyPermissions, with this fragment as the receiver of its
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
