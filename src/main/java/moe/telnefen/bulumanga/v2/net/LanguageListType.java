package moe.telnefen.bulumanga.v2.net;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Language;

/**
 * Subclassing keeps List<Language> visible at runtime, so getType() can report it.
 */
final class LanguageListType extends com.a.a.c.a_2<List<Language>> {
}
