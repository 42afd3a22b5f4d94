package moe.telnefen.bulumanga.v2.net;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import moe.telnefen.bulumanga.v2.db.bean.Source;

/**
 * Fixes the type argument of TypeToken to ArrayList<Source> and adds no members.
 */
final class SourceListType extends TypeToken<ArrayList<Source>> {
}
