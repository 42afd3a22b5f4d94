/*
 * A Gson TypeToken subclass whose superclass type argument keeps List<Page> available at run time,
 * so Gson can build typed page lists from JSON.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Page;

/**
 * Carries the generic List<Page> type used to parse the page index.
 */
class PageIndexTypeToken extends TypeToken<List<Page>> {
    final PageIndexCallback owner;

    PageIndexTypeToken(PageIndexCallback owner) {
        this.owner = owner;
    }
}
