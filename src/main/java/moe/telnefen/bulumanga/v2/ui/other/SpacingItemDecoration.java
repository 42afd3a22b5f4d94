/*
 * Gives every RecyclerView item the same gap on all four sides.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(Context context) {
        // The gap is the card spacing dimension, rounded to whole pixels once when the decoration
        // is created.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.mtrl_card_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
