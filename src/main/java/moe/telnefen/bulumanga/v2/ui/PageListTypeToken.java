/*
 * Captures the generic type List<Page> so that Gson can parse the pages array into a typed list.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Page;

class PageListTypeToken extends TypeToken<List<Page>> {
    final ChapterIndexCallback callback;

    PageListTypeToken(ChapterIndexCallback callback) {
        this.callback = callback;
    }
}
