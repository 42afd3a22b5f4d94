package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.b.a_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.i_2;

/**
 * A class for loading and displaying a single frame from an animated gif.
 */
class GifFrameLoader {
  private final Handler handler;
  private final j frameReader;

  private boolean isRunning = false;
  private boolean isLoadPending = false;

  private e_2<a_2, a_2, Bitmap, Bitmap> requestBuilder;
  private final a_2 gifDecoder;

  private DelayTarget current;
  private boolean isCleared;

  GifFrameLoader(j frameReader,
                 a_2 gifDecoder,
                 Handler handler,
                 e_2<a_2, a_2, Bitmap, Bitmap> requestBuilder) {
    // Without a handler, messages go to the main looper and are handled by k.
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper(), new k(this));
    }
    this.frameReader = frameReader;
    this.gifDecoder = gifDecoder;
    this.handler = handler;
    this.requestBuilder = requestBuilder;
  }

  public GifFrameLoader(Context context, j frameReader, a_2 gifDecoder,
                        int width, int height) {
    this(frameReader, gifDecoder, null,
        buildRequestBuilder(context, gifDecoder, width, height,
            i_2.a(context).a()));
  }

  /**
   * Sets a single transformation to apply to each frame before display.
   *
   * @param transform The transformation to use.
   */
  public void setFrameTransformation(com.bumptech.glide.load.g<Bitmap> transform) {
    if (transform == null) {
      throw new NullPointerException("Transformation must not be null");
    }
    // loadNextFrame reads requestBuilder on each call, so the new transformation applies from the
    // next requested frame on.
    requestBuilder = requestBuilder.b(new com.bumptech.glide.load.g[]{transform});
  }

  public void start() {
    // Repeat calls while running do nothing. Start also resets isCleared, so frames that arrive
    // later are kept again.
    if (isRunning) {
      return;
    }
    isRunning = true;
    isCleared = false;
    loadNextFrame();
  }

  public void stop() {
    isRunning = false;
  }

  public void clear() {
    stop();
    if (current != null) {
      i_2.a(current);
      current = null;
    }
    isCleared = true;
  }

  public Bitmap getCurrentFrame() {
    return current != null ? current.getResource() : null;
  }

  private void loadNextFrame() {
    // At most one frame request is in flight at a time. After stop(), the chain of requests ends
    // here.
    if (!isRunning || isLoadPending) {
      return;
    }

    isLoadPending = true;
    gifDecoder.a();
    // targetTime is on the uptimeMillis clock, which DelayTarget passes to
    // Handler.sendMessageAtTime. For example, uptime 10000 plus 100 gives 10100.
    long targetTime = SystemClock.uptimeMillis() + gifDecoder.b();
    DelayTarget next = new DelayTarget(handler, gifDecoder.d(), targetTime);
    requestBuilder
      .b(new l())
      .a(next);
  }

  void onFrameReady(DelayTarget delayTarget) {
    // After clear(), an arriving target is handed to the handler with code 2 instead of becoming
    // current.
    if (isCleared) {
      handler.obtainMessage(2, delayTarget).sendToTarget();
      return;
    }

    DelayTarget previous = current;
    current = delayTarget;
    frameReader.b(delayTarget.index);

    // The previous target is handed off only after current has moved on, so getCurrentFrame never
    // returns it.
    if (previous != null) {
      handler.obtainMessage(2, previous).sendToTarget();
    }

    // Must be reset before loadNextFrame, because its guard would otherwise return at once.
    isLoadPending = false;
    loadNextFrame();
  }

  private static e_2<a_2, a_2, Bitmap, Bitmap> buildRequestBuilder(
      Context context, a_2 gifDecoder, int width, int height, com.bumptech.glide.load.b.a.e bitmapPool) {
    o bitmapPoolTransformation = new o(bitmapPool);
    m frameLoader = new m();
    com.bumptech.glide.load.b_2 signature = com.bumptech.glide.load.resource.a_2.b();
    return i_2.b(context)
        .a(frameLoader, a_2.class)
        .a(gifDecoder)
        .a(Bitmap.class)
        .b(signature)
        .b(bitmapPoolTransformation)
        .b(true)
        .b(com.bumptech.glide.load.b.e.NONE)
        .b(width, height);
  }

}
