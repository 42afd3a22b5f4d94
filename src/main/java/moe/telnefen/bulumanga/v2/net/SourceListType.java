package moe.telnefen.bulumanga.v2.net;

import java.util.ArrayList;

import moe.telnefen.bulumanga.v2.db.bean.Source;

/**
 * Fixes the type argument of a_2 to ArrayList<Source> and adds no members.
 */
final class SourceListType extends com.a.a.c.a_2<ArrayList<Source>> {
}
