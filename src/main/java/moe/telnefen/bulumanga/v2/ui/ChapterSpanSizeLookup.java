/*
 * Makes header rows of the chapter grid span the whole row while each chapter takes one column;
 * with 4 spans, a header gets 4 and a chapter gets 1.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.GridLayoutManager;

class ChapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ChapterGridFragment fragment;

    ChapterSpanSizeLookup(ChapterGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return fragment.adapter.isHeaderPosition(position) ?
                fragment.layoutManager.getSpanCount() : 1;
    }
}
