/*
 * Plays an animated GIF by loading one frame at a time through a Glide request over the
 * GifDecoder. start() begins a chain: loadNextFrame advances the decoder and loads that frame into
 * a DelayTarget, which posts itself to the handler at the frame's due time. onFrameReady then
 * makes it the current frame, reports its index to frameReader, hands the previous target to the
 * handler as a what-2 message and starts the next load. isLoadPending keeps one load in flight at
 * a time, stop() ends the chain once the pending frame arrives, and clear() also drops the current
 * target.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * A class for loading and displaying a single frame from an animated gif.
 */
class GifFrameLoader {
  private final Handler handler;
  private final com.bumptech.glide.load.resource.gif.GifFrameLoader.FrameCallback frameReader;

  private boolean isRunning = false;
  /**
   * Set when a frame load starts and reset only in onFrameReady once that frame is taken, so
   * loadNextFrame cannot start a second request meanwhile.
   */
  private boolean isLoadPending = false;

  private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder;
  private final GifDecoder gifDecoder;

  /**
   * Target holding the frame now on display; getCurrentFrame reads its bitmap and clear releases
   * it through Glide.
   */
  private DelayTarget current;
  /**
   * Set by clear and reset by start; while set, onFrameReady sends each arriving frame to the
   * handler as a what-2 message instead of showing it.
   */
  private boolean isCleared;

  GifFrameLoader(com.bumptech.glide.load.resource.gif.GifFrameLoader.FrameCallback frameReader,
                 GifDecoder gifDecoder,
                 Handler handler,
                 GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
    // Without a handler, messages go to the main looper and are handled by FrameLoaderCallback.
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper(), new com.bumptech.glide.load.resource.gif.GifFrameLoader.FrameLoaderCallback(this));
    }
    this.frameReader = frameReader;
    this.gifDecoder = gifDecoder;
    this.handler = handler;
    this.requestBuilder = requestBuilder;
  }

  public GifFrameLoader(Context context, com.bumptech.glide.load.resource.gif.GifFrameLoader.FrameCallback frameReader, GifDecoder gifDecoder,
                        int width, int height) {
    this(frameReader, gifDecoder, null,
        buildRequestBuilder(context, gifDecoder, width, height,
            Glide.get(context).getBitmapPool()));
  }

  /**
   * Sets a single transformation to apply to each frame before display.
   *
   * @param transform The transformation to use.
   */
  public void setFrameTransformation(com.bumptech.glide.load.Transformation<Bitmap> transform) {
    if (transform == null) {
      throw new NullPointerException("Transformation must not be null");
    }
    // The builder is replaced, so only frames requested after this call get the transformation.
    requestBuilder = requestBuilder.transform(new com.bumptech.glide.load.Transformation[]{transform});
  }

  public void start() {
    // A second start while running does nothing, so no second load chain begins.
    if (isRunning) {
      return;
    }
    isRunning = true;
    isCleared = false;
    // If a load from before a stop is still pending, this call returns at once and that frame's
    // arrival in onFrameReady continues the chain.
    loadNextFrame();
  }

  public void stop() {
    // Only the flag changes: a load already in flight still reaches onFrameReady and is shown, but
    // loadNextFrame then starts nothing further.
    isRunning = false;
  }

  public void clear() {
    stop();
    if (current != null) {
      Glide.clear(current);
      current = null;
    }
    isCleared = true;
  }

  public Bitmap getCurrentFrame() {
    // Null before the first frame arrives and after clear.
    return current != null ? current.getResource() : null;
  }

  private void loadNextFrame() {
    if (!isRunning || isLoadPending) {
      return;
    }

    isLoadPending = true;
    // The decoder is advanced before its delay and index are read, so both belong to the frame
    // being loaded; at uptime 10000 with a delay of 100 the frame is due at 10100.
    gifDecoder.advance();
    long targetTime = SystemClock.uptimeMillis() + gifDecoder.getNextDelay();
    DelayTarget next = new DelayTarget(handler, gifDecoder.getCurrentFrameIndex(), targetTime);
    requestBuilder
      .signature(new com.bumptech.glide.load.resource.gif.GifFrameLoader.FrameSignature())
      .into(next);
  }

  void onFrameReady(DelayTarget delayTarget) {
    if (isCleared) {
      handler.obtainMessage(2, delayTarget).sendToTarget();
      return;
    }

    // The new frame is made current and reported before the old target goes to the handler, so the
    // display never points at a target already handed off.
    DelayTarget previous = current;
    current = delayTarget;
    frameReader.onFrameReady(delayTarget.index);

    if (previous != null) {
      handler.obtainMessage(2, previous).sendToTarget();
    }

    // Resetting the flag before loadNextFrame is what allows the next load; after stop,
    // loadNextFrame returns without loading.
    isLoadPending = false;
    loadNextFrame();
  }

  /**
   * Builds a request that feeds the decoder through GifFrameModelLoader to a
   * GifFrameResourceDecoder backed by the bitmap pool, with a NullEncoder as source encoder, no
   * memory or disk caching and output sized width by height, so every frame is decoded afresh.
   */
  private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> buildRequestBuilder(
      Context context, GifDecoder gifDecoder, int width, int height, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
    com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder bitmapPoolTransformation = new com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder(bitmapPool);
    com.bumptech.glide.load.resource.gif.GifFrameModelLoader frameLoader = new com.bumptech.glide.load.resource.gif.GifFrameModelLoader();
    com.bumptech.glide.load.Encoder<GifDecoder> signature = com.bumptech.glide.load.resource.NullEncoder.get();
    return Glide.with(context)
        .using(frameLoader, GifDecoder.class)
        .load(gifDecoder)
        .as(Bitmap.class)
        .sourceEncoder(signature)
        .decoder(bitmapPoolTransformation)
        .skipMemoryCache(true)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
        .override(width, height);
  }

}
