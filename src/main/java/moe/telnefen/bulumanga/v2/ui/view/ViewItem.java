/*
 * Pairs a page view with its data item. Equality and hash use only the view, so the view must be
 * non-null and the item is ignored.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.View;

public class ViewItem<T> {

    T item;
    View view;

    public ViewItem(View view, T item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ViewItem viewItem = (ViewItem) o;
        return this.view.equals(viewItem.view);
    }

    @Override
    public int hashCode() {
        return view.hashCode();
    }

}
