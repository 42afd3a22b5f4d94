/*
 * A plain holder that pairs a chapter with an index and a label for a reader fragment.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

class ChapterInfo {
    final ReadingFragment reader;
    Chapter chapter;
    int index;
    String label;

    ChapterInfo(ReadingFragment reader) {
        this.reader = reader;
    }
}
