/*
 * Receives one decoded frame bitmap and keeps it, then posts itself to the handler as a message
 * with what 1, timed for targetTime in uptime milliseconds, so it is delivered no earlier than the
 * frame's delay allows. index records which decoder frame this target holds.
 */
package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

@SuppressWarnings("unused")
class DelayTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
  private final Handler handler;
  final int index;
  private final long targetTime;
  private Bitmap resource;

  public DelayTarget(Handler handler, int index, long targetTime) {
    this.handler = handler;
    this.index = index;
    this.targetTime = targetTime;
  }

  public Bitmap getResource() {
    return resource;
  }

  @Override
  public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
    this.resource = resource;
    Message msg = handler.obtainMessage(1, this);
    handler.sendMessageAtTime(msg, targetTime);
  }
}
