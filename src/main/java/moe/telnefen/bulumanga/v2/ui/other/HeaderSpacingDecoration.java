/*
 * Adds a 6 dp top gap above every RecyclerView item except the one at adapter position 0. With
 * favourite sort on, that item gets the gap too.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.util.DensityUtils;

public class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    private int gutter;

    public HeaderSpacingDecoration(Context context) {
        this.context = context;
        gutter = (AppInfo.SCREEN_WIDTH - DensityUtils.dpToPx(context.getApplicationContext(), 12)*4)/3/3;
        if (gutter > 0)
            gutter = 0 - gutter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0 || Prefs.isFavouriteSort()) {
            // The dp value is converted to pixels on every call, with the context stored at
            // construction.
            outRect.top = DensityUtils.dpToPx(context, 6);
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
