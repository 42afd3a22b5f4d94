package moe.telnefen.bulumanga.v2.ui;

import android.widget.RadioGroup;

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
        // An unmatched id leaves sortBy unchanged, but it is still saved and the list reloaded.
        switch(checkedId) {
            case 2131624262: {
                this.activity.sortBy = FetchMangaListActivity.SORT_OPTION_THIRD;
                break;
            }
            case 2131624261: {
                this.activity.sortBy = FetchMangaListActivity.SORT_OPTION_SECOND;
                break;
            }
            case 2131624260: {
                this.activity.sortBy = FetchMangaListActivity.SORT_OPTION_FIRST;
                break;
            }
        }

        Prefs.setString("manga_sort", this.activity.sortBy);
        // Resetting to page 1 makes the shared callback replace the list instead of appending. The
        // path then reads category + "/1".
        this.activity.page = 1;
        // The new call replaces activity.call and reuses activity.callback.
        this.activity.call = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getCategoryMangaList(this.activity.category + "/" + this.activity.page, Prefs.getMoreLanguage(), this.activity.sortBy);
        this.activity.showLoading();
        this.activity.call.enqueue(this.activity.callback);
    }
}
