package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * 阅读结尾界面的漫画信息监听器。
 */
class ReadingEndInfoListener implements lib.async.task.core.LoadCallback {
    final ReadingEndActivity activity;

    ReadingEndInfoListener(ReadingEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(lib.async.task.core.LoadResult loadResult) {
        // 设置漫画标题
        if (activity.manga != null) {
            // Title and status update whenever manga is set, even if the favorite load failed.
            // String.valueOf shows a null name as "null".
            activity.titleView.setText(String.valueOf(activity.manga.getName()));
            String ongoingStatus = String.valueOf(activity.manga.getOngoingStatus());
            // Only the exact, case-sensitive "Completed" picks the complete badge. Any other
            // value, including null, counts as ongoing.
            if (ongoingStatus.equals("Completed")) {
                Logger.logDebug("ongoing", "ongoingStatus: " + ongoingStatus);
                activity.statusBadge.setBackgroundResource(R.drawable.icon_badge_complete2);
                activity.statusText.setText(activity.getString(R.string.reading_end_completed));
                activity.statusDescription.setText(activity.getString(R.string.reading_end_recommend));
            } else {
                activity.statusBadge.setBackgroundResource(R.drawable.icon_badge_ongoing);
                activity.statusText.setText(activity.getString(R.string.reading_end_ongoing));
                activity.statusDescription.setText(activity.getString(R.string.reading_end_recommend));
            }
        }

        // On a failed load the favorite views and the favorited flag are left unchanged.
        if (loadResult.isSuccess()) {
            Favorite favorite = (Favorite) loadResult.getData();
            // A non-null Favorite means the manga is already favorited, so the add button is
            // hidden.
            if (favorite != null) {
                activity.favoriteIcon.setBackgroundResource(R.drawable.icon_favorite_added);
                activity.favoriteText.setText(activity.getString(R.string.reading_end_favorite_added));
                activity.favoriteAddButton.setVisibility(View.GONE);
                activity.favorited = true;
            } else {
                activity.favoriteText.setText(activity.getString(R.string.reading_end_favorite_nothing));
                activity.favoriteAddButton.setVisibility(View.VISIBLE);
                activity.favorited = false;
            }
        }
    }
}
