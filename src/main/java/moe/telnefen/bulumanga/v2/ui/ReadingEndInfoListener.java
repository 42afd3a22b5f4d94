/*
 * Fills the reading-end screen once the async favorite lookup finishes. The title and the
 * completed or ongoing badge come from activity.manga, whatever the load outcome. The favorite
 * icon, text, button and favorited flag are set only when the operation succeeded.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * 阅读结尾界面的漫画信息监听器。
 */
class ReadingEndInfoListener implements de.greenrobot.dao.async.AsyncOperationListener {
    final ReadingEndActivity activity;

    ReadingEndInfoListener(ReadingEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation loadResult) {
        // 设置漫画标题
        if (activity.manga != null) {
            // String.valueOf shows "null" rather than failing when the name is null.
            activity.nameView.setText(String.valueOf(activity.manga.getName()));
            // String.valueOf turns a null status into "null", which takes the ongoing branch; only
            // an exact "Completed" counts as finished.
            String ongoingStatus = String.valueOf(activity.manga.getOngoingStatus());
            if (ongoingStatus.equals("Completed")) {
                Logger.logDebug("ongoing", "ongoingStatus: " + ongoingStatus);
                activity.shareIcon.setBackgroundResource(R.drawable.icon_badge_complete2);
                activity.subtitleView.setText(activity.getString(R.string.reading_end_completed));
                activity.infoView.setText(activity.getString(R.string.reading_end_recommend));
            } else {
                activity.shareIcon.setBackgroundResource(R.drawable.icon_badge_ongoing);
                activity.subtitleView.setText(activity.getString(R.string.reading_end_ongoing));
                activity.infoView.setText(activity.getString(R.string.reading_end_recommend));
            }
        }

        // On failure, the favorite views and favorited keep their previous state.
        if (loadResult.isCompletedSucessfully()) {
            Favorite favorite = (Favorite) loadResult.getResult();
            // A non-null result hides the add button and sets favorited to true; a null one shows
            // the button and sets favorited to false.
            if (favorite != null) {
                activity.favoriteIcon.setBackgroundResource(R.drawable.icon_favorite_added);
                activity.favoriteText.setText(activity.getString(R.string.reading_end_favorite_added));
                activity.favoriteButton.setVisibility(View.GONE);
                activity.favorited = true;
            } else {
                activity.favoriteText.setText(activity.getString(R.string.reading_end_favorite_nothing));
                activity.favoriteButton.setVisibility(View.VISIBLE);
                activity.favorited = false;
            }
        }
    }
}
