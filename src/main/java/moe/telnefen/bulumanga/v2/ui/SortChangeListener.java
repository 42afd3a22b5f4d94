package moe.telnefen.bulumanga.v2.ui;

import android.widget.RadioGroup;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.OnOptionSelectedListener;

class SortChangeListener implements OnOptionSelectedListener {
    final FetchMangaListActivity activity;

    SortChangeListener(FetchMangaListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(RadioGroup group, int checkedId) {
        // An unmatched id leaves sortOrder unchanged, but it is still saved and the list reloaded.
        switch(checkedId) {
            case R.id.rb_complete: {
                this.activity.sortOrder = FetchMangaListActivity.sortCompleted;
                break;
            }
            case R.id.rb_lastest: {
                this.activity.sortOrder = FetchMangaListActivity.sortLastUpdate;
                break;
            }
            case R.id.rb_hot: {
                this.activity.sortOrder = FetchMangaListActivity.sortScore;
                break;
            }
        }

        Prefs.setString("manga_sort", this.activity.sortOrder);
        // Resetting to page 1 makes the shared callback replace the list instead of appending. The
        // path then reads href + "/1".
        this.activity.page = 1;
        // The new call replaces activity.mangaCall and reuses activity.mangaCallback.
        this.activity.mangaCall = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getCategoryMangaList(this.activity.href + "/" + this.activity.page, Prefs.getMoreLanguage(), this.activity.sortOrder);
        this.activity.showLoading();
        this.activity.mangaCall.enqueue(this.activity.mangaCallback);
    }
}
