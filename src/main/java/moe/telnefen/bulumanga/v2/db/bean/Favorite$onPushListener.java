package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A single callback with no arguments. Each Favorite holds at most one listener.
 */
public interface Favorite$onPushListener {
  void onUpdate();
}
