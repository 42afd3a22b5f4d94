/*
 * Handles the two-item menu for a finished manga in DownloadFinishedFragment. Position 0 opens
 * DetailActivity for that manga by its id. Position 1 hands the manga to the fragment's delete
 * listener, then removes it from the fragment's list and adapter.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

class DownloadMenuListener implements SelectionListener {

    final DownloadFinishedFragment fragment;

    final Manga manga;

    DownloadMenuListener(DownloadFinishedFragment fragment, Manga manga) {
        this.fragment = fragment;
        this.manga = manga;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(fragment.context, DetailActivity.class);
                intent.putExtra("mangaId", manga.getMangaId());
                fragment.startActivity(intent);
                break;
            case 1:
                // Without a delete listener, nothing is deleted and the list is left as it is.
                if (fragment.deleteListener != null) {
                    fragment.deleteListener.onDeleteManga(manga);
                    // The index is taken before the remove, since indexOf would no longer find the
                    // manga afterwards. For example, a manga at index 2 is removed and row 2 is
                    // animated out.
                    int index = fragment.mangaList.indexOf(manga);
                    fragment.mangaList.remove(manga);
                    fragment.adapter.notifyItemRemoved(index);
                }
                break;
            default:
                break;
        }
    }
}
