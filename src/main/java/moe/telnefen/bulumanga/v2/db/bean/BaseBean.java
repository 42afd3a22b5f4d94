package moe.telnefen.bulumanga.v2.db.bean;

import com.a.a.k;

public class BaseBean {

  @Override
  public String toString() {
    // A new k is built on every call. Subclasses inherit this toString.
    k json = new k();
    return json.a(this);
  }
}
