/*
 * Shows the end-of-reading screen for a Manga passed as the serializable intent extra "manga",
 * with a back button and an add-to-favorites button. onCreate looks up the views by ID and
 * installs the toolbar as a bare action bar. It then asks DbHelper to load favorites for the
 * manga's ID, with a ReadingEndInfoListener for the result. Tapping favorites adds the manga once
 * and switches the button to its done state; back finishes the activity.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

public class ReadingEndActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;

    ImageButton backButton;

    LinearLayout favoriteButton;

    RelativeLayout container;

    TextView favoriteText;

    TextView subtitleView;

    TextView nameView;

    TextView infoView;

    ImageView favoriteIcon;

    ImageView shareIcon;
    private int mangaId;
    boolean favorited;
    Manga manga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_end);
        toolbar = (Toolbar) findViewById(R.id.reading_end_toolbar);
        backButton = (ImageButton) findViewById(R.id.reading_end_back);
        favoriteButton = (LinearLayout) findViewById(R.id.favorite);
        container = (RelativeLayout) findViewById(R.id.reading_end_top);
        favoriteText = (TextView) findViewById(R.id.add_to_favorite_text);
        subtitleView = (TextView) findViewById(R.id.reading_end_chapter_subtitle);
        nameView = (TextView) findViewById(R.id.reading_end_manga_name);
        infoView = (TextView) findViewById(R.id.reading_end_manga_info);
        favoriteIcon = (ImageView) findViewById(R.id.add_to_favorite_icon);
        shareIcon = (ImageView) findViewById(R.id.share);

        backButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        // Zero insets let the toolbar content start at the very edge. Title, home and up are all
        // switched off, so only the layout's own views show.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        deselectAll();
    }

    private void deselectAll() {
        manga = (Manga) getIntent().getSerializableExtra("manga");
        // A missing extra gives mangaId -1, which the favorite handler treats as nothing to add;
        // the load is still requested with -1.
        mangaId = manga == null ? -1 : manga.getMangaId();
        DbHelper.getInstance().loadFavoritesByMangaId(mangaId, new ReadingEndInfoListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == favoriteButton) {
            // favorited is set before the database call, so later taps fail this check and the
            // manga is not added a second time from this screen.
            if (mangaId != -1 && !favorited && manga != null) {
                favorited = true;
                DbHelper.getInstance().addFavorite(manga);
                // The button then shows the done text and hides its icon, and nothing in this
                // activity switches it back.
                favoriteButton.setBackgroundResource(R.drawable.bg_rect_effect_blank);
                favoriteText.setText(getString(R.string.action_add_to_favorite_done));
                favoriteIcon.setVisibility(View.GONE);
            }
        }
    }
}
