/*
 * Click handler for one genre tile. It records an analytics event with the genre title, then
 * starts FetchMangaListActivity with list type 3, the genre's href and title, the genre itself and
 * the adapter's full category list.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity;

class GenreClickListener implements View.OnClickListener {
    final Category category;

    final CategoryAdapter adapter;

    GenreClickListener(CategoryAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> data = new HashMap<>();
        data.put("name_genie", category.getTitle());
        com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "allgenies_click", data);

        Intent intent = new Intent(adapter.context, FetchMangaListActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("href", category.getHref());
        intent.putExtra("title", category.getTitle());
        intent.putExtra("category", category);
        // The cast requires adapter.categories to be an ArrayList of Parcelable items at runtime;
        // any other List type throws ClassCastException here.
        intent.putParcelableArrayListExtra("categories", (ArrayList<? extends Parcelable>) adapter.categories);
        adapter.context.startActivity(intent);
    }
}
