/*
 * Gives every RecyclerView card except the one at adapter position 0 a small left and right gap;
 * the first card has no offsets.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.R;

public class EdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int spacing;

    public EdgeSpacingItemDecoration(Context context) {
        // getDimensionPixelSize rounds and keeps a nonzero size at least 1 px, while
        // getDimensionPixelOffset below truncates.
        edgeSpacing = context.getResources().getDimensionPixelSize(R.dimen.mtrl_card_spacing);
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.mtrl_card_spacing_small);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) { // the first card
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;
        } else {
            // Top is not set for these cards, so it keeps whatever value the Rect already holds.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = 0;
        }
    }
}
