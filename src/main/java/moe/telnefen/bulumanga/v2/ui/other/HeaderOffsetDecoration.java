/*
 * Sets RecyclerView item offsets from the height of the theme's list divider, which is never
 * drawn. Position 0 gets no offset, and other items get a bottom gap of one divider height.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.R;

public class HeaderOffsetDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public HeaderOffsetDecoration(Context context) {
        divider = context.getResources().getDrawable(R.color.list_divider);
        // Only the intrinsic height of this theme drawable is used, so the color drawable loaded
        // first has no effect on offsets.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
        } else if (parent.getLayoutManager().getItemViewType(view) == 3) {
            // items of view type 3 are pulled up over the preceding rows
            outRect.set(0, -divider.getIntrinsicHeight() * 6, 0, 0);
        } else {
            // With a 2 px divider, ordinary rows get a 2 px bottom gap, and type 3 rows get a -12
            // px top.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
