/*
 * Callback for taps on an ImageLoadingLayout's error-panel buttons, passing the tapped view.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.View;

public interface ButtonClickListener {
    void onButtonClick(ImageLoadingLayout loadingLayout, View view);
}
