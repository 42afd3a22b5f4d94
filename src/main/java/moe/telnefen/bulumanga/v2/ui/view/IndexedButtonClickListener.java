/*
 * Receives error-button taps with the tapped view and the layout's tag index.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.View;

public interface IndexedButtonClickListener {
    void onButtonClick(IndexedImageLoadingLayout loadingLayout, View view, int index);
}
