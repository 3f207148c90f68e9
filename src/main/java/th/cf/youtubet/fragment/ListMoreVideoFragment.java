/*
 * Lists videos in a RecyclerView through VideoListMoreAdapter, taking the list from the hosting
 * activity, which must implement IListYoutubeData. Code that changes the list posts a what 0
 * message to getHandler(), and the handler then refreshes the adapter.
 */
package th.cf.youtubet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import data.YoutubeVideoData;
import data.view.adapter.VideoListMoreAdapter;

import java.util.List;

import th.cf.youtubet.R;

public class ListMoreVideoFragment extends Fragment {

    private VideoListMoreAdapter adapter;
    private RecyclerView videoListItemRecycleView;
    public void onStart() {
        super.onStart();
    }

    /**
     * Implemented by the hosting activity; each onCreateView asks it for the list again.
     */
    public interface IListYoutubeData {
        List<YoutubeVideoData> getYoutubeVideoData();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A message that arrives before onCreateView has set the adapter has no effect.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_more_layout, null);
        videoListItemRecycleView = view.findViewById(R.id.list_more_recycle);
        List<YoutubeVideoData> listVideos = ((IListYoutubeData) getActivity()).getYoutubeVideoData();
        adapter = new VideoListMoreAdapter(getActivity(), listVideos);
        videoListItemRecycleView.setAdapter(adapter);
        videoListItemRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
