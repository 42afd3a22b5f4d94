package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;

class ReaderStopClickListener implements View.OnClickListener {
    final ReadingFragment reader;

    ReaderStopClickListener(ReadingFragment reader) {
        this.reader = reader;
    }
    @Override
    public void onClick(View view) {
        // Acts only when the manga id is known, the manga is loaded and it is not yet a favorite.
        // A second click does nothing.
        if (!(reader.mangaId == -1 || reader.isFavorite || reader.manga == null)) {
            reader.isFavorite = true;
            if (reader.host != null) {
                reader.host.hideMenu();
            }
            // The clicked end page is restyled: the fragment's fields name the end page built
            // last, which a page turn may have built and dropped.
            view.setBackgroundResource(R.drawable.bg_favorited);
            ((TextView) view.findViewById(R.id.end_page_favorites_lable)).setText(reader.getString(R.string.favorites_added));
            // 8 is View.GONE.
            view.findViewById(R.id.addicon).setVisibility(8);
        }
    }
}
