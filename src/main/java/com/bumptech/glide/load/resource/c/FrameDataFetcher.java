package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.b.a_2;

class FrameDataFetcher implements com.bumptech.glide.load.a.c_2 {
  private final a_2 model;

  public FrameDataFetcher(a_2 model) {
    this.model = model;
  }

  @Override
  public Object a(com.bumptech.glide.l priority) throws Exception {
    return loadData(priority);
  }

  /**
   * Returns the model itself; priority is ignored and no I/O happens.
   */
  public a_2 loadData(com.bumptech.glide.l priority) {
    return model;
  }

  @Override
  public void a() {
  }

  @Override
  public String b() {
    // The id is the decimal text of model.d(), so 7 gives "7".
    return String.valueOf(model.d());
  }

  @Override
  public void c() {
  }
}
