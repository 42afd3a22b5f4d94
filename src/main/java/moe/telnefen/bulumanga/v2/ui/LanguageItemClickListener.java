/*
 * Handles a tap on a language row. It saves the language code to Prefs and tells the adapter's
 * listener which position was picked. When the adapter's context is a MainActivity, it also sets
 * the application language and recreates that activity.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Language;

class LanguageItemClickListener implements View.OnClickListener {
    final LanguageAdapter adapter;
    final Language language;
    final int position;

    LanguageItemClickListener(LanguageAdapter adapter, Language language, int position) {
        super();
        this.adapter = adapter;
        this.language = language;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Prefs.setMoreLanguage(this.language.getCode());
        if(this.adapter.itemSelectListener != null) {
            this.adapter.itemSelectListener.onItemSelected(this.position);
        }

        // Only a MainActivity context is recreated; other hosts get just the saved preference and
        // the listener call.
        if((this.adapter.context instanceof MainActivity)) {
            BuluApplication.setLanguage(this.language.getCode());
            ((MainActivity)this.adapter.context).recreate();
        }
    }
}
