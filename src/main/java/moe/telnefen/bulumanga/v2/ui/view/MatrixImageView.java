/*
 * Registers its ScrollInvalidateListener once, in the constructor, passing itself as both
 * arguments, and this class never removes it.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Page image of the vertical reader. Its drawable is redrawn on every scroll of the view tree, so
 * a tiled drawable can draw the part that has just scrolled into sight.
 */
public class MatrixImageView extends ImageView {

    public MatrixImageView(Context context) {
        super(context);
        getViewTreeObserver().addOnScrollChangedListener(new ScrollInvalidateListener(this, this));
    }

}
