/*
 * Shows one video list in which the first item is a header row displaying only its title, and
 * every later item is a compact row with a shortened title and the first thumbnail. Rows are
 * picked by position: getItemViewType returns 0 at position 0, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder on the same position test. A tap on a row
 * goes from the holder's listener to the IVideoSelected callback with the adapter position, so
 * position 0 is never reported this way.
 */
package data.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.carskid.tv.R;
import com.squareup.picasso.Picasso;

import data.YoutubeVideoData;

import java.util.Collections;
import java.util.List;

public class DetailVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each element needs a non-null title and a non-null thumbnail array, because binding reads
     * both without checks.
     */
    private List<YoutubeVideoData> mVideos;
    private Context mContext;
    private IVideoSelected iVideoSelected;

    public DetailVideoListAdapter(Context mContext, IVideoSelected iVideoSelected, List<YoutubeVideoData> mVideos) {
        this.mContext = mContext;
        this.mVideos = mVideos;
        this.iVideoSelected = iVideoSelected;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_detail_layout, parent, false);
            return new ViewHolderHeaderView(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_layout, parent, false);
            return new ViewHolderItemView(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YoutubeVideoData video = mVideos.get(position);
        // Tests the position rather than the holder's type, so it must agree with getItemViewType
        // or the cast throws ClassCastException.
        if (position == 0) {
            ViewHolderHeaderView holderVideo = (ViewHolderHeaderView) holder;
            holderVideo.title.setText(video.getTitle());
        } else {
            ViewHolderItemView holderItemView = (ViewHolderItemView) holder;

            String title = video.getTitle();
            // Titles over 60 characters keep the first 60 and gain "...", so a 75-character title
            // shows as 63 characters.
            if (title.length() > 60) {
                title = title.substring(0, 60) + "...";
            }

            holderItemView.item_title.setText(title);
            // An empty array skips the load, so a recycled ImageView keeps whatever image it
            // showed before.
            if (video.getImages_url().length != 0) {
                Picasso.with(mContext).load(video.getImages_url()[0]).into(holderItemView.imageView);
            }
            // A new callback replaces the old one on every bind. Its position argument is the
            // holder's current adapter position and shadows the position used for this bind.
            holderItemView.setmItemClick(new ViewHolderItemView.ItemClick() {
                @Override
                public void click(View itemView, int position, boolean isLongClick) {
                    iVideoSelected.selectVideo(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Removes nulls from the caller's own list before the items are counted, so positions
        // stay valid while they are bound.
        mVideos.removeAll(Collections.singleton(null));
        return mVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else
            return 1;
    }


    /**
     * Holder for non-header rows. This adapter sets only the title and the image; the other views
     * are looked up but left untouched.
     */
    public static class ViewHolderItemView extends RecyclerView.ViewHolder {

        public TextView item_title;
        public TextView duration;
        public TextView unit;
        public TextView item_views_count;
        public TextView item_views;
        public ImageView menu_option;

        private ItemClick mItemClick;

        public void setmItemClick(ItemClick mItemClick) {
            this.mItemClick = mItemClick;
        }

        public interface ItemClick {
            void click(View itemView, int position, boolean isLongClick);
        }

        public ImageView imageView;

        public ViewHolderItemView(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            imageView = itemView.findViewById(R.id.imageView);
            menu_option = itemView.findViewById(R.id.menu_option);
            duration = itemView.findViewById(R.id.duration);
            item_views = itemView.findViewById(R.id.item_views_count);
            unit = itemView.findViewById(R.id.unit);
            // Forwards only short clicks, marked isLongClick false, and only once setmItemClick
            // has supplied a callback.
            itemView.setOnClickListener(view -> {
                if (mItemClick != null)
                    mItemClick.click(view, getAdapterPosition(), false);
            });

        }

    }

    /**
     * Only title is looked up; the other fields stay null.
     */
    public static class ViewHolderHeaderView extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView views;
        public TextView tags;
        public TextView unit;
        public TextView likes;
        public TextView dislikes;
        public TextView share;

        public ViewHolderHeaderView(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_count);
        }

    }

    /**
     * Receives the adapter position of a tapped non-header row.
     */
    public interface IVideoSelected {
        void selectVideo(int position);
    }
}
