/*
 * Adjusts how an AppBarLayout reacts to a fling from a RecyclerView.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class AppBarLayoutFlingBehavior extends AppBarLayout.Behavior {

    public AppBarLayoutFlingBehavior() {
        super();
    }

    public AppBarLayoutFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Only flings toward the top of a RecyclerView are changed. The fling counts as consumed
        // only when the first shown item's adapter position is above 3: at 5 it is true, at 2 it
        // is false, whatever the list reported.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
