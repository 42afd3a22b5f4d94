package moe.telnefen.bulumanga.v2.net;

import moe.telnefen.bulumanga.v2.db.bean.MangaListResult;

/**
 * Fixes the type argument of a_2 to MangaListResult and adds no members.
 */
final class MangaListResultType extends com.a.a.c.a_2<MangaListResult> {
}
