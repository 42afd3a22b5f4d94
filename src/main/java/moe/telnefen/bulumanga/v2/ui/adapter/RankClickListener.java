/*
 * Click handler for the rank entry. It logs a home_click analytics event with section rank, then
 * starts FetchMangaListActivity with list type 0 from the adapter's context.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity;

class RankClickListener implements View.OnClickListener {
    final EntryRecyclerAdapter adapter;

    RankClickListener(EntryRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> data = new HashMap<>();
        data.put("name_section", "rank");
        com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "home_click", data);

        Intent intent = new Intent(adapter.context, FetchMangaListActivity.class);
        intent.putExtra("type", 0);
        adapter.context.startActivity(intent);
    }
}
