/*
 * Captures the generic type List<Chapter> so Gson can build Chapter objects in
 * JsonHelper.parseChapters.
 */
package moe.telnefen.bulumanga.v2.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;

final class ChapterListType extends TypeToken<List<Chapter>> {
}
