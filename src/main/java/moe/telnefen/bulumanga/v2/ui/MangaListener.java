package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * 漫画加载事件的监听器。
 */
interface MangaListener {
    /**
     * 当漫画加载时的回调函数。
     * @param manga 已加载的漫画。
     * @param loadSource 加载漫画的来源。
     */
    void onMangaLoaded(Manga manga, int loadSource);
}
