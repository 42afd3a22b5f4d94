/*
 * Supplies the two pages of the detail screen's pager, an info page and a chapter grid, and their
 * tab titles. The fragments are kept in the activity's fields, so getItem reuses them and pushes
 * the latest manga, chapters and history into the chapter grid on each call for position 1.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.ArrayList;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;

class DetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final DetailActivity activity;

    DetailPagerAdapter(DetailActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override // android.support.v4.app.FragmentPagerAdapter
    public android.support.v4.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Created once and kept on the activity; later calls return the same instance,
                // holding the manga it was built with.
                if (this.activity.detailInfoFragment == null) {
                    this.activity.detailInfoFragment = DetailInfoFragment.newInstance(this.activity.manga, this.activity.getApplicationContext());
                }
                return this.activity.detailInfoFragment;
            case 1:
                if (this.activity.chapterGridFragment == null) {
                    // The first build gets a copy of the chapter list; later calls send the
                    // current manga and chapters through updateData instead.
                    this.activity.chapterGridFragment = ChapterGridFragment.newInstance(this.activity.sourceName, this.activity.manga, new ArrayList<Chapter>(this.activity.chapters), false);
                } else {
                    this.activity.chapterGridFragment.updateData(this.activity.manga, this.activity.chapters);
                }
                // History is applied on every call for position 1 when present; a null history
                // leaves the fragment's previous one.
                if (this.activity.history != null) {
                    this.activity.chapterGridFragment.setHistory(this.activity.history);
                }
                return this.activity.chapterGridFragment;
        }
        // Any other position builds a fresh info fragment and replaces the cached one.
        this.activity.detailInfoFragment = DetailInfoFragment.newInstance(this.activity.manga, this.activity.getApplicationContext());
        return this.activity.detailInfoFragment;
    }

    @Override // android.support.v4.app.FragmentPagerAdapter, android.support.v4.view.PagerAdapter
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return this.activity.getString(R.string.name_pager_title_info);
            case 1:
                return this.activity.getString(R.string.name_pager_title_chapter);
            default:
                // Unknown positions fall back to the info title, matching what getItem returns for
                // them.
                return this.activity.getString(R.string.name_pager_title_info);
        }
    }

    /**
     * Returns 2, matching the two positions that getItem() and getPageTitle() handle.
     */
    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return 2;
    }
}
