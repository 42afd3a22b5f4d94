/*
 * Callbacks through which the adapters report row clicks, manga clicks, button clicks and checkbox
 * changes.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

public interface MangaActionListener {
    void onItemClick(View itemView);
    void onMangaClick(Manga manga);

    void onItemButtonClick(View itemView);

    void onMangaChecked(Manga manga);
    void onMangaUnchecked(Manga manga);
}
