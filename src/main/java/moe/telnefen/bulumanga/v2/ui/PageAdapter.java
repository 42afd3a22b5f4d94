/*
 * Backs a list view with the reader fragment's pages list. Each row's view comes from the reader's
 * obtainPageView, sized by the page's height-to-width ratio, and has the reader set as its
 * listener. All rows share one view type, so any recycled view may be passed back for reuse.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;
import moe.telnefen.bulumanga.v2.util.Logger;

class PageAdapter extends BaseAdapter {
    final MangaReaderFragment reader;
    private Context context;

    public PageAdapter(MangaReaderFragment reader, Context context) {
        super();
        this.reader = reader;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.reader.pages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.reader.pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot rather than the page in it.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.logDebug("stable", "position: " + position + "\'s stable id is " + this.getItemId(position));
        // Height-to-width ratio of the page, 1 when the position is out of range
        float ratio = 1.0F;
        if (position >= 0 && position < this.reader.pages.size()) {
            // For example, a page 1600 high and 1000 wide gives a ratio of 1.6.
            ratio = (float) this.reader.pages.get(position).getHeight() + 0.0F;
            ratio /= (float) this.reader.pages.get(position).getWidth();
        }

        IndexedImageLoadingLayout pageView = this.reader.obtainPageView(position, ratio, convertView);
        pageView.setListener(this.reader);
        return pageView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
