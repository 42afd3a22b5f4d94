package com.bumptech.glide.load.b.b;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.MemoryCache;

/**
 * An LRU cache for holding {@link com.bumptech.glide.load.engine.Resource}s.
 */
public class LruResourceCache extends com.bumptech.glide.util.LruCache<Key, Resource<?>> implements MemoryCache {
  private MemoryCache.ResourceRemovedListener listener;

  public LruResourceCache(int size) {
    super(size);
  }

  /**
   * Sets the listener to be called when items are removed from the cache.
   *
   * @param listener The listener.
   */
  @Override
  public void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener) {
    this.listener = listener;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Resource remove(Key key) {
    return (Resource) super.remove(key);
  }

  @Override
  protected void onItemEvicted(Key key, Resource<?> item) {
    // The listener is optional; until setResourceRemovedListener sets one, this callback does nothing.
    if (listener != null) {
      listener.onResourceRemoved(item);
    }
  }

  @Override
  protected int getSize(Resource<?> item) {
    return item.getSize();
  }

  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    // Levels at or above TRIM_MEMORY_MODERATE call clearMemory(). Levels from TRIM_MEMORY_BACKGROUND up to
    // that pass half of getCurrentSize() to trimToSize, rounded down, so 1001 gives 500.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      clearMemory();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      trimToSize(getCurrentSize() / 2);
    }
  }
}
