package moe.telnefen.bulumanga.v2.net;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Category;

/**
 * Fixes the type argument of a_2 to List<Category> and adds no members.
 */
final class CategoryListType extends com.a.a.c.a_2<List<Category>> {
}
