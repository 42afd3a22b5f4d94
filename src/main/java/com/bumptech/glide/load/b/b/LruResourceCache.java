package com.bumptech.glide.load.b.b;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.b.y;
import com.bumptech.glide.load.c_2;

/**
 * An LRU cache for holding {@link com.bumptech.glide.load.b.y}s.
 */
public class LruResourceCache extends com.bumptech.glide.i.e<c_2, y<?>> implements p {
  private q listener;

  public LruResourceCache(int size) {
    super(size);
  }

  /**
   * Sets the listener to be called when items are removed from the cache.
   *
   * @param listener The listener.
   */
  @Override
  public void a(q listener) {
    this.listener = listener;
  }

  @SuppressWarnings("unchecked")
  @Override
  public y a(c_2 key) {
    return (y) super.c(key);
  }

  @Override
  protected void a(c_2 key, y<?> item) {
    // The listener is optional; until a(q) sets one, this callback does nothing.
    if (listener != null) {
      listener.b(item);
    }
  }

  @Override
  protected int a(y<?> item) {
    return item.c();
  }

  @SuppressLint("InlinedApi")
  @Override
  public void a(int level) {
    // Levels at or above TRIM_MEMORY_MODERATE call a(). Levels from TRIM_MEMORY_BACKGROUND up to
    // that pass half of b() to b, rounded down, so 1001 gives 500.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      a();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      b(b() / 2);
    }
  }
}
