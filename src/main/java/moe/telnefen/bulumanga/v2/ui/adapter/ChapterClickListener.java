/*
 * Handles a tap on a chapter cell's button or checkbox. In non-selectable mode it logs an
 * analytics event and opens the chapter through the adapter's listener. In selectable mode it
 * rejects chapters with no size. Otherwise it toggles selection for cells in state 0 or 1, keeping
 * chapter.hasSelected, the button and the checkbox in step.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.ui.view.ChapterGridButton;

class ChapterClickListener implements View.OnClickListener {
    final ChapterAdapter adapter;
    final ChapterGridButton button;
    final Chapter chapter;
    final ChapterGridHolder holder;

    ChapterClickListener(ChapterAdapter adapter, ChapterGridButton button, Chapter chapter, ChapterGridHolder holder) {
        this.adapter = adapter;
        this.button = button;
        this.chapter = chapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        // A null button also takes the open-chapter path.
        if (!adapter.selectable || button == null) {
            // 记录 章节号 的点击 触发
            HashMap<String, String> map = new HashMap<>();
            map.put("name_button", "chapter_number");
            com.umeng.analytics.MobclickAgent.onEvent(adapter.context, "mangainfo_click", map);
            adapter.listener.onChapterClick(chapter);
            return;
        }

        // A null or zero size sets state 4 on the cell and shows a toast instead of selecting.
        if (chapter.getSize() == null || chapter.getSize() == 0) {
            button.setState(4);
            Toast.makeText(adapter.context, R.string.message_link_down, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (button.getState()) {
            case 0:
            case 1:
                // NOT_DOWNLOADED or READING
                if (button.isSelected()) {
                    adapter.listener.onChapterDeselected(chapter);
                } else {
                    adapter.listener.onChapterSelected(chapter);
                }
                chapter.hasSelected = !chapter.hasSelected;
                button.setSelected(chapter.hasSelected);
                holder.checkBox.setChecked(chapter.hasSelected);
                break;
            // Every other state ignores the tap, including 2 and 3, which binding sets for
            // downloaded chapters, and 4.
            default:
                break;
        }
    }
}
