/*
 * Reports checkbox changes for one bound Manga to the MultiTypeMangaAdapter's listener:
 * onMangaChecked when checked, onMangaUnchecked when cleared.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.widget.CompoundButton;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

class MangaCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MultiTypeMangaAdapter adapter;
    final Manga manga;

    MangaCheckChangeListener(MultiTypeMangaAdapter adapter, Manga manga){
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // This fires for setChecked calls made in code, such as those from
        // CheckToggleClickListener, as well as for taps.
        if (b) {
            adapter.listener.onMangaChecked(manga);
        }
        else {
            adapter.listener.onMangaUnchecked(manga);
        }
    }
}
