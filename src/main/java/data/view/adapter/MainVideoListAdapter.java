/*
 * Shows one row per topic. Each row has a clickable label and arrow above a horizontal two-row
 * grid of thumbnails, fed by its own OneRowVideoAdapter. Binding builds a fresh inner adapter for
 * the topic's video list and routes two kinds of event outward: a thumbnail tap reaches
 * ItemVideoSelect with the video and the row's position, and a label or arrow click reaches
 * HeaderClickItem. Both outer callbacks are read when the event fires, so they can be set after
 * binding; until then events are dropped.
 */
package data.view.adapter;

import android.content.Context;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.carskid.tv.R;

import data.YoutubeListVideoData;
import data.YoutubeVideoData;

import java.util.List;

public class MainVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<YoutubeListVideoData> listVideoByTopic;
    private Context mContext;
    private HeaderClickItem mHeaderClickItem;
    private ItemVideoSelect mItemVideoSelect;


    /**
     * Inner (non-static) so it can use the adapter's mContext when it sets up the grid.
     */
    public class ViewHolderOneRowVideoList
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener
    {

        TextView titleView;
        ImageView rightView;
        HorizontalGridView listVideoView;
        private HeaderItemClickListener itemClickListener;

        public void setItemClickListener(HeaderItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        ViewHolderOneRowVideoList(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.one_row_title);
            rightView = itemView.findViewById(R.id.right_arrow);
            // The holder itself handles short and long clicks on both the label and the arrow.
            rightView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            rightView.setOnLongClickListener(this);
            titleView.setOnLongClickListener(this);
            listVideoView = itemView.findViewById(R.id.list_video_view);
            // Horizontal grid with two rows, spacing of 5 between items, and rows 150 high.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);
            listVideoView.setLayoutManager(gridLayoutManager);
            listVideoView.setNumRows(2);
            listVideoView.setVerticalScrollBarEnabled(false);
            listVideoView.setHorizontalSpacing(5);
            listVideoView.setRowHeight(150);
        }

        @Override
        public void onClick(View view) {
            // Nothing is reported until bind has set a listener. The view passed on is found by
            // the right_arrow id within the clicked view, not the clicked view itself.
            if (itemClickListener != null) {
                ImageView rightArrorImage = view.findViewById(R.id.right_arrow);
                itemClickListener.onClick(rightArrorImage, getAdapterPosition(), false);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view, getAdapterPosition(), true);
            }
            // Returns true even without a listener, so the long press is consumed either way.
            return true;
        }

    }

    public MainVideoListAdapter(Context context, List<YoutubeListVideoData> list) {
        listVideoByTopic = list;
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_view_1, parent, false);
        return new ViewHolderOneRowVideoList(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A label equal to "Newest videos", ignoring case, is shown as the newest string resource;
        // any other label is shown as it is.
        YoutubeListVideoData video = listVideoByTopic.get(position);
        ViewHolderOneRowVideoList holderVideo = (ViewHolderOneRowVideoList) holder;
        if ("Newest videos".equalsIgnoreCase(video.getLabel())) {
            holderVideo.titleView.setText(mContext.getString(R.string.newest));
        } else {
            holderVideo.titleView.setText(video.getLabel());
        }
        // A new inner adapter is made on every bind, so the grid shows the list this topic holds
        // at bind time.
        OneRowVideoAdapter oneRowVideoAdapter = new OneRowVideoAdapter(mContext, video.getVideoDataList());
        oneRowVideoAdapter.setmIVideoImageClick(youtubeVideoData -> {
            if (mItemVideoSelect != null) {
                // Reports the row position captured when this row was bound, not the thumbnail's
                // position inside the row.
                mItemVideoSelect.click(youtubeVideoData, position);
            }
        });
        holderVideo.listVideoView.setAdapter(oneRowVideoAdapter);
        holderVideo.setItemClickListener((view, position1, isLongClick) -> {
            if (mHeaderClickItem != null)
                mHeaderClickItem.onClick(view, position1, isLongClick);
        });
    }


    public void setItemVideoSelect(ItemVideoSelect itemVideoSelect) {
        this.mItemVideoSelect = itemVideoSelect;
    }

    public void setmHeaderClickItem(HeaderClickItem mHeaderClickItem) {
        this.mHeaderClickItem = mHeaderClickItem;
    }

    @Override
    public int getItemCount() {
        return listVideoByTopic.size();
    }

    /**
     * onCreateViewHolder does not consult these types; it inflates the same row layout for every
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else
            return 1;
    }

    public interface HeaderClickItem {
        void onClick(View view, int position, boolean isLongClick);
    }

    interface HeaderItemClickListener {
        void onClick(View view, int position, boolean isLongClick);
    }

    public interface ItemVideoSelect {
        void click(YoutubeVideoData youtubeVideoData, int index);
    }
}
