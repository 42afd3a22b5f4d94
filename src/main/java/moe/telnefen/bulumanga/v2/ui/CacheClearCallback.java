/*
 * Forwards a finished cache clear to the settings fragment so it recomputes the shown cache size.
 */
package moe.telnefen.bulumanga.v2.ui;

class CacheClearCallback implements ClearCallback {

    final TabSwitcher fragment;

    CacheClearCallback(TabSwitcher fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCleared() {
        fragment.refreshCacheSize();
    }

}
