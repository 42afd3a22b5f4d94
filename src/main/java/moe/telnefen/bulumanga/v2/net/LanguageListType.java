/*
 * Captures List<Language> for Gson in JsonHelper.parseLanguages.
 */
package moe.telnefen.bulumanga.v2.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Language;

final class LanguageListType extends TypeToken<List<Language>> {
}
