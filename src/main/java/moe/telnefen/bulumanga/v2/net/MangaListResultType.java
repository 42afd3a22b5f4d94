package moe.telnefen.bulumanga.v2.net;

import com.google.gson.reflect.TypeToken;

import moe.telnefen.bulumanga.v2.db.bean.MangaListResult;

/**
 * Fixes the type argument of TypeToken to MangaListResult and adds no members.
 */
final class MangaListResultType extends TypeToken<MangaListResult> {
}
