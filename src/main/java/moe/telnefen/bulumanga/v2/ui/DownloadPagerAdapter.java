/*
 * Supplies the two pages of the download screen, a manage page and a finished page, with their
 * titles to a ViewPager. Each page fragment is created lazily and cached in a field of the owning
 * MainDownloadFragment, so repeated getItem calls for a position return the same instance.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.R;

class DownloadPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    final MainDownloadFragment fragment;

    DownloadPagerAdapter(MainDownloadFragment fragment, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                // The manage page is created only on the first request; the owning fragment's
                // field keeps it for later calls.
                if (this.fragment.featureFragment == null) {
                    this.fragment.featureFragment = DownloadManageFragment.newInstance();
                }
                fragment = this.fragment.featureFragment;
                break;
            case 1:
                if (this.fragment.downloadFinishedFragment == null) {
                    this.fragment.downloadFinishedFragment = DownloadFinishedFragment.newInstance();
                }
                fragment = this.fragment.downloadFinishedFragment;
                break;
            // Positions other than 0 and 1 fall back to the manage page; with getCount at 2 the
            // pager does not ask for them.
            default:
                if (this.fragment.featureFragment == null) {
                    this.fragment.featureFragment = DownloadManageFragment.newInstance();
                }
                fragment = this.fragment.featureFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = fragment.getString(R.string.title_download_mgr);
                break;
            case 1:
                title = fragment.getString(R.string.title_download_finished);
                break;
            // Mirrors the fallback in getItem, so an unknown position gets the manage page's
            // title.
            default:
                title = fragment.getString(R.string.title_download_mgr);
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases handled in getItem and getPageTitle.
        return 2;
    }
}
