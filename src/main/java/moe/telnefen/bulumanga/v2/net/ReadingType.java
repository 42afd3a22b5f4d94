package moe.telnefen.bulumanga.v2.net;

import com.google.gson.reflect.TypeToken;

import moe.telnefen.bulumanga.v2.db.bean.Reading;

/**
 * Fixes the type argument of TypeToken to Reading and adds no members.
 */
final class ReadingType extends TypeToken<Reading> {
}
