package moe.telnefen.bulumanga.v2.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Category;

/**
 * Fixes the type argument of TypeToken to List<Category> and adds no members.
 */
final class CategoryListType extends TypeToken<List<Category>> {
}
