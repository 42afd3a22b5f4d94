/*
 * Supplies the four top-level pages of MainActivity's pager: feature, favorites, downloads and the
 * more settings page. Each page is created lazily and kept in a field of the activity, so the
 * activity reaches the same instances the pager shows.
 */
package moe.telnefen.bulumanga.v2.ui;

class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    final MainActivity activity;

    MainPagerAdapter(MainActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged the pager treats every page
        // as changed and rebuilds them all.
        return -2;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Stays null for any position outside 0 to 3.
        android.support.v4.app.Fragment fragment = null;
        switch (position) {
            case 0:
                if (activity.featureFragment == null) {
                    activity.featureFragment = MainFeatureFragment.newInstance();
                }
                fragment = activity.featureFragment;
                break;
            case 1:
                if (activity.editableTabFragment == null) {
                    activity.editableTabFragment = EditableTabFragment.newInstance();
                }
                fragment = activity.editableTabFragment;
                break;
            case 2:
                if (activity.downloadFragment == null) {
                    activity.downloadFragment = MainDownloadFragment.newInstance();
                }
                fragment = activity.downloadFragment;
                break;
            case 3:
                if (activity.tabSwitcher == null) {
                    activity.tabSwitcher = TabSwitcher.newInstance();
                }
                fragment = activity.tabSwitcher;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem(int).
        return 4;
    }
}
