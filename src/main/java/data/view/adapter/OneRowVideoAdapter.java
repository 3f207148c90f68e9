/*
 * Fills one topic row with thumbnails, one per video. It loads each video's first image URL
 * through Picasso and reports a tap on the image, with that video object, through
 * IVideoImageClick.
 */
package data.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.carskid.tv.R;
import com.squareup.picasso.Picasso;

import data.YoutubeVideoData;

import java.util.List;

public class OneRowVideoAdapter extends RecyclerView.Adapter<OneRowVideoAdapter.MyViewHolder> {


    private List<YoutubeVideoData> mVideoDataList;
    Context mContext;
    private IVideoImageClick mIVideoImageClick;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView video_thumnai;

        public MyViewHolder(View view) {
            super(view);
            video_thumnai = view.findViewById(R.id.image_video_view);
        }
    }

    public OneRowVideoAdapter(Context context, List<YoutubeVideoData> videoList) {
        mContext = context;
        this.mVideoDataList = videoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageviewitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        YoutubeVideoData video = mVideoDataList.get(position);
        // Videos with an empty URL array get no load, so a recycled view keeps its earlier image.
        if (video.getImages_url().length != 0) {
            Picasso.with(mContext).load(video.getImages_url()[0]).into(holder.video_thumnai);
        }
        // The lambda captures this bind's video. The callback is read at tap time, so a listener
        // set after binding still receives taps.
        holder.video_thumnai.setOnClickListener(view -> {
            if (mIVideoImageClick != null)
                mIVideoImageClick.click(video);
        });
    }

    public void setmIVideoImageClick(IVideoImageClick mIVideoImageClick) {
        this.mIVideoImageClick = mIVideoImageClick;
    }

    @Override
    public int getItemCount() {
        return mVideoDataList.size();
    }

    /**
     * Package-private, so only code in this package can pass an implementation to
     * setmIVideoImageClick.
     */
    interface IVideoImageClick {
        void click(YoutubeVideoData youtubeVideoData);
    }
}
