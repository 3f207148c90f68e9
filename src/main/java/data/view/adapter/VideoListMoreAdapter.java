/*
 * Lists videos as uniform rows, each showing a title cut to 60 characters, the formatted duration,
 * a shortened view count with its unit word, and the first thumbnail. Each bind calls into the
 * video object, which rewrites its stored duration and sets its view unit as side effects. Clicks
 * and long presses on a row go from the holder's listener to the Context given at construction,
 * which must implement IItemListMoreClick.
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

import java.util.List;

public class VideoListMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<YoutubeVideoData> mVideos;
    private Context mContext;

    public VideoListMoreAdapter(Context mContext, List<YoutubeVideoData> mVideos) {
        this.mContext = mContext;
        this.mVideos = mVideos;
    }


    /**
     * Every position uses the same row layout; the types from getItemViewType are not consulted.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_layout, parent, false);
            return new VideoListMoreAdapter.ViewHolderItemView(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        YoutubeVideoData video = mVideos.get(position);
            ViewHolderItemView holderItemView = (ViewHolderItemView)holder;

            // Titles over 60 characters become the first 60 plus "...", so a 100-character title
            // shows as 63 characters.
            String title = video.getTitle();
            if(title.length() > 60){
                    title = title.substring(0,60)+"...";
            }

            holderItemView.item_title.setText(title);
            // getDuration replaces the video's stored duration with the formatted text, so a later
            // bind reformats an already formatted value.
            holderItemView.duration.setText(video.getDuration());
            // getViews must run before getViewUnit, because getViews is what sets the unit. For
            // 1,500,000 views the exponent is 2, so the text is "1.5" and the unit is M. A count
            // under 1000 is printed whole and leaves the unit as last set, which is None if it was
            // never set.
            holderItemView.item_views.setText(video.getViews());

            switch (video.getViewUnit()){
                case K:
                    holderItemView.unit.setText(R.string.thousand);
                    break;
                case M:
                    holderItemView.unit.setText(R.string.million);
                    break;
                case B:
                    holderItemView.unit.setText(R.string.billion);
                    break;
                default:
                    holderItemView.unit.setText("");
                    break;
            }
            // An empty array skips loading, so a recycled row keeps its earlier image.
            if(video.getImages_url().length != 0) {
                Picasso.with(mContext).load(video.getImages_url()[0]).into(holderItemView.imageView);
            }
            // A click is reported as it came, short or long. mContext is cast, so a Context
            // without IItemListMoreClick throws ClassCastException.
            holderItemView.setItemClickListener(new ViewHolderItemView.ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    ((IItemListMoreClick)mContext).itemClick(view,position,isLongClick);
                }
            });
    }



    @Override
    public int getItemCount() {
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
     * Holder for one row. Both of its listeners are attached once, here, and look up
     * itemClickListener when they fire, so the listener set on each bind is the one called.
     */
    public static class ViewHolderItemView extends RecyclerView.ViewHolder {

        public TextView item_title;
        public TextView duration;
        public TextView unit;
        public TextView item_views_count;
        public TextView item_views;
        public ImageView menu_option;
        View viewParent;

        public ViewHolderItemView(View itemView) {
            super(itemView);
            viewParent= itemView;
            item_title = itemView.findViewById(R.id.item_title);
            // item_views is read from the item_views_count view. item_views_count and menu_option
            // are declared or found but never filled by this adapter.
            imageView = itemView.findViewById(R.id.imageView);
            menu_option = itemView.findViewById(R.id.menu_option);
            duration = itemView.findViewById(R.id.duration);
            item_views = itemView.findViewById(R.id.item_views_count);
            unit = itemView.findViewById(R.id.unit);
            viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onClick(view,getAdapterPosition(),false);
                    }
                }
            });
            // A long press reports isLongClick true and returns true, so the event is consumed
            // even without a listener.
            viewParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onClick(view,getAdapterPosition(),true);
                    }
                    return true;
                }
            });

        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        ItemClickListener itemClickListener;

        interface ItemClickListener{
            void onClick(View v,int pos,boolean isLongClick);
        }

        public ImageView imageView;
    }

    /**
     * Implemented by the Context passed to the constructor; receives the holder's adapter position
     * at the time of the click.
     */
    public interface IItemListMoreClick{
        void itemClick(View v,int pos, boolean isLongClick);
    }
}
