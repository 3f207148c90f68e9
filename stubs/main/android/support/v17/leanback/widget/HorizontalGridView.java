package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for leanback's HorizontalGridView: leanback is served at no version. A RecyclerView
 * that honours the number of rows (on its GridLayoutManager), the spacing between items and the
 * height of each row.
 */
public class HorizontalGridView extends RecyclerView {

    private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumRows(int numRows) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(numRows);
        }
    }

    public void setHorizontalSpacing(final int spacing) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.right = spacing;
            }
        });
    }

    public void setRowHeight(int height) {
        rowHeight = height;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        child.getLayoutParams().height = rowHeight;
    }
}
