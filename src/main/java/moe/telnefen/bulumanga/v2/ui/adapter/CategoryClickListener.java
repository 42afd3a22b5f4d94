/*
 * Click handler for the category entry. It logs a home_click analytics event with section
 * category, then opens CategoryActivity with the type extra set to category, using the adapter's
 * context for both steps.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import moe.telnefen.bulumanga.v2.ui.CategoryActivity;

class CategoryClickListener implements View.OnClickListener {
    final EntryRecyclerAdapter adapter;

    CategoryClickListener(EntryRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> data = new HashMap<>();
        data.put("name_section", "category");
        com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "home_click", data);

        Intent intent = new Intent(adapter.context, CategoryActivity.class);
        intent.putExtra("type", "category");
        adapter.context.startActivity(intent);
    }
}
