/*
 * Shows groups of videos in a RecyclerView, with an image slider above it built from the first
 * group's videos. The activity supplies the groups through IListYoutubeData and receives taps
 * through ItemVideoSelected and FragmentChangeToListMore, so it must implement all three. Changes
 * are signalled by posting what 0 to getHandler(). The adapter is refreshed each time, but the
 * slider is rebuilt only when obj is the string update_slider and the list is non-empty. Slide
 * taps map back to a video through the video_index stored in each slide's bundle.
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

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import data.YoutubeListVideoData;
import data.YoutubeVideoData;
import data.view.adapter.MainVideoListAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import th.cf.youtubet.R;

public class MainFragment extends Fragment
        implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    private static final String TAG = "MAIN ";
    private SliderLayout mSlider;
    private RecyclerView videoListItemRecycleView;

    public interface FragmentChangeToListMore {
        void changeFragment(View srcView, YoutubeListVideoData listVideo, boolean isTitleVisible);
    }

    public interface IListYoutubeData {
        List<YoutubeListVideoData> getYoutubeListVideoData();
    }

    public interface ItemVideoSelected {
        void selected(YoutubeVideoData value, int videoPositionIndex);
    }

    private MainVideoListAdapter adapter;
    /**
     * The activity's groups as returned: index 0 feeds the slider, and header tap positions index
     * into it.
     */
    List<YoutubeListVideoData> listVideos;

    /**
     * Built with the default Handler constructor, so messages run on the looper of the thread that
     * creates the fragment.
     */
    CustomizedHandler handler = new CustomizedHandler();

    class CustomizedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // Plain what 0 messages only refresh the rows; the slider is rebuilt just for
                    // the update_slider token.
                    if (listVideos != null && listVideos.size() != 0 && "update_slider".equals(msg.obj)) {
                        int index = 0;
                        List<YoutubeVideoData> listVideoData = listVideos.get(0).getVideoDataList();
                        // keeps list order so that "video_index" matches the position in listVideoData
                        HashMap<String,String> file_maps = new LinkedHashMap<>();
                        HashMap<String,String> file_maps_index = new HashMap<>();
                        for (YoutubeVideoData data : listVideoData) {
                            // Titles are the keys. A repeated title gives one slide, which keeps
                            // the first one's place and takes the later video and image. A video
                            // without image URLs gives a slide without an image.
                            file_maps.put (data.getTitle(), data.getImages_url().length != 0 ? data.getImages_url()[0] : null);
                            // For titles A, B, A this gives two slides: A first with video_index
                            // 2, then B with video_index 1.
                            file_maps_index.put(data.getTitle(), String.valueOf(index++));
                        }

                        // Old slides are removed first so that repeated updates do not stack
                        // duplicate slides.
                        mSlider.removeAllSliders();
                        for (String name : file_maps.keySet()) {
                            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                            sliderView.description(name).image(file_maps.get(name))
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(MainFragment.this);
                            sliderView.setCornerRadius(10);
                            //add your extra information
                            sliderView.bundle(new Bundle());
                            sliderView.getBundle()
                                    .putString("extra",name);
                            // Each slide's video_index is the list position of the video it shows.
                            sliderView.getBundle().
                                    putInt("video_index",Integer.parseInt(file_maps_index.get(name)));
                            mSlider.addSlider(sliderView);
                        }
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_main_layout, null);
        videoListItemRecycleView = view.findViewById(R.id.main_recycle);
        listVideos = ((IListYoutubeData) getActivity()).getYoutubeListVideoData();
        adapter = new MainVideoListAdapter(getActivity(), listVideos);
        // Row taps pass straight to the activity with the position index reported by the adapter.
        adapter.setItemVideoSelect((videoData,videoPositionIndex) -> {
            ((ItemVideoSelected) getActivity()).selected(videoData, videoPositionIndex);
        });
        videoListItemRecycleView.setAdapter(adapter);
        // A header tap opens the list-more view for the group at postion, passing the tapped view
        // and the title flag to the activity.
        adapter.setmHeaderClickItem((v,postion,isTitleVisible) -> {
            ((FragmentChangeToListMore) getActivity()).changeFragment(v, listVideos.get(postion), isTitleVisible);
        });
        videoListItemRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The slider is looked up and given its transformer once per view; onDestroyView lets go
        // of the old one.
        if(null == mSlider ) {
            mSlider= view.findViewById(R.id.slider);
            mSlider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSlider = null;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The stored index is applied to the first group's list as it is at click time, and slide
        // taps always report position 0 to the activity.
        int index = slider.getBundle().getInt("video_index");
        YoutubeVideoData videoData = listVideos.get(0).getVideoDataList().get(index);
        ((ItemVideoSelected) getActivity()).selected(videoData, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
