package moe.telnefen.bulumanga.v2.db.bean;

import com.google.gson.Gson;

public class BaseBean {

  @Override
  public String toString() {
    // A new Gson is built on every call. Subclasses inherit this toString.
    Gson json = new Gson();
    return json.toJson(this);
  }
}
