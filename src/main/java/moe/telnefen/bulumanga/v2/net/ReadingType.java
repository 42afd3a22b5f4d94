package moe.telnefen.bulumanga.v2.net;

import moe.telnefen.bulumanga.v2.db.bean.Reading;

/**
 * Fixes the type argument of a_2 to Reading and adds no members.
 */
final class ReadingType extends com.a.a.c.a_2<Reading> {
}
