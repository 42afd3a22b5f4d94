/*
 * Holder whose entire item view is a ViewPager, which AutoScrollTask advances.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ViewPagerHolder extends RecyclerView.ViewHolder {
    ViewPager pager;

    public ViewPagerHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException unless the item view's root is a ViewPager.
        pager = (ViewPager) itemView;
    }
}
