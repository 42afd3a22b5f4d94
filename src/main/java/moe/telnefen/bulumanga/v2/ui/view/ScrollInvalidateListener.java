/*
 * On each scroll change of the observed tree, invalidates the drawable of a second MatrixImageView
 * held weakly so it is redrawn; once that view is collected nothing happens.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

class ScrollInvalidateListener implements ViewTreeObserver.OnScrollChangedListener {

    final MatrixImageView view;
    private WeakReference<MatrixImageView> viewRef;

    ScrollInvalidateListener(MatrixImageView view, MatrixImageView other) {
        this.view = view;
        viewRef = new WeakReference<>(other);
    }

    @Override
    public void onScrollChanged() {
        // A missing view or a missing drawable skips the invalidate.
        MatrixImageView other = viewRef.get();
        if (other != null) {
            Drawable drawable = other.getDrawable();
            if (drawable != null) {
                drawable.invalidateSelf();
            }
        }
    }

}
