/*
 * Click handler for the feed's update-section footer; it uses the feed adapter's context both for
 * the analytics call and for the activity launch.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity;

/**
 * Footer tap. Passes a "home_click" map tagged "update" to MobclickAgent.onEvent, then opens
 * FetchMangaListActivity.
 */
class UpdateSectionClickListener implements View.OnClickListener {

        final EntryRecyclerAdapter adapter;

        UpdateSectionClickListener(EntryRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name_section", "update");
            // The event is logged before the activity starts, so it is sent even if the launch
            // then fails.
            com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "home_click", map);
            Intent intent = new Intent(adapter.context, FetchMangaListActivity.class);
            // The activity receives the integer 1 under the key type.
            intent.putExtra("type", 1);
            // Launching through this context needs an Activity context, or else
            // FLAG_ACTIVITY_NEW_TASK on the intent.
            adapter.context.startActivity(intent);
        }
    }
