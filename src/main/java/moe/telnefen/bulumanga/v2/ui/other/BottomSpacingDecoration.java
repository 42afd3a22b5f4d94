/*
 * Adds a fixed bottom gap under every RecyclerView item and leaves the other three sides
 * unchanged.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.util.DensityUtils;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public BottomSpacingDecoration(Context context, int spacing) {
        // The argument is in dp; it is converted to pixels once here with this context.
        this.spacing = DensityUtils.dpToPx(context, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
    }
}
