package moe.telnefen.bulumanga.v2.net;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

/**
 * Subclassing keeps List<Chapter> visible at runtime, so getType() can report it.
 */
final class ChapterListType extends com.a.a.c.a_2<List<Chapter>> {
}
