/*
 * Bundles a reader fragment with the chapter, source name and position of one chapter load.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

class ChapterLoadState {
    final MangaReaderFragment reader;
    Chapter chapter;
    String sourceName;
    int position;

    ChapterLoadState(MangaReaderFragment reader) {
        this.reader = reader;
    }
}
