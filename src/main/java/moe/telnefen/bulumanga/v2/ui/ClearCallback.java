/*
 * Called by ClearCacheTask on the main thread once a cache clear attempt has finished.
 */
package moe.telnefen.bulumanga.v2.ui;

/**
 * 缓存清除的回调接口
 */
interface ClearCallback {
    void onCleared();
}
