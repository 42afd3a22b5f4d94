/*
 * Hands the given GifDecoder straight back as the loaded data, with nothing to release or cancel.
 * Its id follows the decoder's current frame index, so the id changes as the decoder advances.
 */
package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.gifdecoder.GifDecoder;

class FrameDataFetcher implements com.bumptech.glide.load.data.DataFetcher<GifDecoder> {
  private final GifDecoder model;

  public FrameDataFetcher(GifDecoder model) {
    this.model = model;
  }

  @Override
  public GifDecoder loadData(com.bumptech.glide.Priority priority) {
    return model;
  }

  @Override
  public void cleanup() {
  }

  @Override
  public String getId() {
    // The id is the decimal text of model.getCurrentFrameIndex(), so 7 gives "7".
    return String.valueOf(model.getCurrentFrameIndex());
  }

  @Override
  public void cancel() {
  }
}
