/*
 * Creates and removes pager views for data items; the three lookup methods all return the type T.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.View;
import android.view.ViewGroup;

public interface PagerItemAdapter<T> {

    ViewItem instantiateItem(ViewGroup container, Object item);

    void destroyItem(ViewGroup container, Object item, View view);

    T getItems();

    T getPositionOf(Object item);

    T getItemAt(Object item);

}
