/*
 * Callback that reports three things: an adapter being replaced along with a state value, taps on
 * a text view, and requests to load more items.
 */
package moe.telnefen.bulumanga.v2.ui.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface AdapterListener {

    void onAdapterChanged(int state, RecyclerView.Adapter<?> adapter);

    void onTextClick(View v);

    void onLoadMore();

}
