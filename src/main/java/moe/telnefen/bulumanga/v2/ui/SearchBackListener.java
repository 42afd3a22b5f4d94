/*
 * Closes the search screen by finishing the SearchActivity when the back view is clicked.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

/**
 * 搜索界面的后退按钮点击事件的监听器。
 */
class SearchBackListener implements View.OnClickListener {
    final SearchActivity activity;
    SearchBackListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
