package moe.telnefen.bulumanga.v2.ui;

import com.a.a.c.a_2;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Page;

/**
 * Carries the generic List<Page> type used to parse the page index.
 */
class PageListTypeToken2 extends a_2<List<Page>> {
    final PageIndexCallback owner;

    PageListTypeToken2(PageIndexCallback owner) {
        this.owner = owner;
    }
}
