/*
 * Holds the views of one favorite row and updates the row's badge when the favorite reports a
 * push. The constructor looks up each view once; a view whose id is missing from the inflated
 * layout stays null. Callers check checkedOverlay, and onUpdate checks badge, for null before
 * using them. FavoriteRecyclerAdapter registers the holder with each bound favorite through
 * setPushListener.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.ui.view.BadgeView;

class FavoriteViewHolder extends RecyclerView.ViewHolder implements Favorite.onPushListener {

        BadgeView badge;
        CheckBox checkBox;
        View checkedOverlay;
        Button readButton;
        ImageView coverImage;
        ImageView moreButton;
        TextView titleView;
        TextView authorView;
        TextView chapterView;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            readButton = (Button) itemView.findViewById(R.id.read_button);
            coverImage = (ImageView) itemView.findViewById(R.id.manga_cover);
            moreButton = (ImageView) itemView.findViewById(R.id.more_button);
            titleView = (TextView) itemView.findViewById(R.id.manga_title);
            authorView = (TextView) itemView.findViewById(R.id.manga_author);
            chapterView = (TextView) itemView.findViewById(R.id.manga_lastest_chapter);
            badge = (BadgeView) itemView.findViewById(R.id.badge);
            // Null when the inflated layout has no overlay_layout view.
            checkedOverlay = itemView.findViewById(R.id.overlay_layout);
        }

        @Override
        public void onUpdate() {
            // Guards against row layouts that have no badge view.
            if (badge != null) {
                badge.setText("-1");
            }
        }
    }
