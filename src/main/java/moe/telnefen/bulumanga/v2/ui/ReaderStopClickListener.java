package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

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
            reader.infoLayout.setBackgroundResource(R.drawable.bg_favorited);
            reader.favoriteText.setText(reader.getString(R.string.favorites_added));
            // 8 is View.GONE.
            reader.addIcon.setVisibility(8);
        }
    }
}
