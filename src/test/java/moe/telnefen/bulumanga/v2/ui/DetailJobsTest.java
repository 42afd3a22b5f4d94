/*
 * Drives the manga detail screen the way a user reaches it: by tapping a manga on the feature tab,
 * or by starting MainActivity with push redirect extras. Each test checks what the screen shows
 * and the intents its taps fire. Robolectric does not launch started activities, so the helpers
 * read the next started Intent from the shadow and build the target activity from it. History and
 * favourites are written or checked straight through the app's greenDAO session. Every
 * asynchronous step is waited for with Screens.waitFor, whose callables return null until ready.
 */
package moe.telnefen.bulumanga.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.util.Date;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.DaoSession;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.FavoriteDao;
import moe.telnefen.bulumanga.v2.db.bean.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manga detail jobs, each from the launcher through the app's own taps and intents. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /** Starts the app and taps the first manga of the feature tab's "Hot Manga" row (Iron Lotus, 1001). */
    private static DetailActivity openFromFeature() throws Exception {
        // Makes sure the server exists before the activity loads anything.
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = Screens.waitFor(() -> {
            RecyclerView list = (RecyclerView) main.featureFragment.getView().findViewById(R.id.recycler_list);
            // Adapter position 2 is null until RecyclerView has laid it out. Its inner list has
            // children only once that row's data is bound.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
            RecyclerView inner = row == null ? null : (RecyclerView) row.itemView.findViewById(R.id.list_recycler_view);
            return inner != null && inner.getChildCount() > 0 ? inner : null;
        });
        hot.getChildAt(0).performClick();
        // The tap only records a started intent. open checks it targets DetailActivity and builds
        // it, and loaded waits for its data.
        return loaded(open(DetailActivity.class, shadowOf(main).getNextStartedActivity()));
    }

    /** Starts the app with a push's redirect extras; the app fires the detail deep link, which opens the detail. */
    private static DetailActivity deepLink(String detailId, String source) {
        TestServer.start();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isReDirect", true).putExtra("detailId", detailId).putExtra("source", source);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent link = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager checks that the app's intent filters route this
        // intent to DetailActivity.
        assertEquals(DetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Not waited on here. Callers wrap the result in loaded, or wait for the error view.
        return Robolectric.buildActivity(DetailActivity.class, link).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        // An intent for another activity fails here instead of building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static DetailActivity loaded(DetailActivity detail) throws Exception {
        // Both the manga and the chapter grid fragment must be set. The detail is returned only so
        // the callable gives a non-null value.
        Screens.waitFor(() -> detail.manga != null && detail.chapterGridFragment != null ? detail : null);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DaoSession db() {
        return ((BuluApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    private static void history(String source, int chapterId, int page, long date) {
        // Writes one history row for manga 1001. Only source, chapter, page and date vary; tests
        // use the date to decide which source's history is newest.
        db().getHistoryDao().insert(new History(null, 1001, 0, "Iron Lotus", "", "Kaito Mori", "Ch. 4",
                new Date(date), source, chapterId, page, true));
    }

    /** Taps a view, then returns the reader intent the tap fired: {chapterId, pageId, source}. */
    private static Object[] readerOpenedBy(Activity from, View tap) {
        tap.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        Chapter chapter = (Chapter) intent.getSerializableExtra("chapter");
        // pageId defaults to 1 when the extra is absent, so a start from page one reads as 1
        // either way.
        return new Object[]{chapter.getChapterId(), intent.getIntExtra("pageId", 1), intent.getStringExtra("source")};
    }

    /** The chapter grid of the Chapters tab, once its cells are laid out. */
    private static RecyclerView grid(DetailActivity detail) throws Exception {
        // Tab 1 is Chapters. Five children means the header cell at position 0 plus the four
        // chapters.
        detail.tabs.getTabAt(1).select();
        return Screens.waitFor(() -> {
            View view = detail.chapterGridFragment.getView();
            RecyclerView grid = view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_grid);
            return grid != null && grid.getChildCount() == 5 ? grid : null;
        });
    }

    private static TextView cell(RecyclerView grid, int position) {
        // Position 0 is the header with the order button, so chapter cells start at 1.
        return (TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chapter_grid_button);
    }

    @Test
    public void detailShowsTheTappedMangaAndRefreshes() throws Exception {
        DetailActivity detail = openFromFeature();
        assertEquals("Iron Lotus", detail.tvName.getText().toString());
        assertEquals("Kaito Mori", text(detail, R.id.tv_author));
        assertTrue(text(detail, R.id.tv_genre).contains("Action, Fantasy"));
        assertTrue(text(detail, R.id.tv_status).contains("Ch. 4"));
        assertTrue(text(detail, R.id.tv_source).contains("mangareader (en)"));
        // The cover counts as loaded only once Glide has set a GlideBitmapDrawable.
        Screens.waitFor(() -> detail.ivCover.getDrawable() instanceof GlideBitmapDrawable ? true : null);

        // Pull-to-refresh (enabled with the app bar expanded): the gesture's listener asks again, and the answer
        // is bound and stops the spinner.
        assertTrue(detail.refreshLayout.isEnabled());
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection runs the same callback a pull would, without simulating the gesture. A
        // support library that renames the field breaks this test.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        detail.refreshLayout.setRefreshing(true);
        // The name is cleared first, so a non-empty name later can only come from the refresh's
        // answer.
        detail.tvName.setText("");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(detail.refreshLayout)).onRefresh();
        Screens.waitFor(() -> !detail.refreshLayout.isRefreshing() && detail.tvName.getText().length() > 0 ? true : null);
        assertEquals("Iron Lotus", detail.tvName.getText().toString());
    }

    @Test
    public void deepLinkOpensTheMangaInItsSource() throws Exception {
        // Manga 1004 and the source both come from the push extras, so the label must name that
        // source and not the default.
        DetailActivity detail = loaded(deepLink("1004", "mangafox"));
        assertEquals("Sky Cartographer", detail.tvName.getText().toString());
        assertTrue(text(detail, R.id.tv_source).contains("mangafox (en)"));
    }

    @Test
    public void unknownMangaShowsTheErrorViewAndRetryAsksAgain() throws Exception {
        // 9999 is not in the catalogue, so loading fails and the error view shows.
        DetailActivity detail = deepLink("9999", "mangafox");
        View error = detail.findViewById(R.id.rl_network_failure);
        Screens.waitFor(() -> error.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(detail.getString(R.string.detail_fetch_fail), text(detail, R.id.tv_network_failure));

        detail.findViewById(R.id.btn_network_failure_refresh).performClick();
        // The retry hides the error and shows the loading view inside the click itself, before the
        // next failure shows the error again.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading).getVisibility());
        Screens.waitFor(() -> error.getVisibility() == View.VISIBLE ? true : null);
    }

    @Test
    public void chapterGridMarksHistoryTogglesOrderAndOpensTheReader() throws Exception {
        // History for chapter 100103, the third chapter, at page 4, so cell 3 must be the only one
        // in the accent colour.
        history("mangareader", 100103, 4, System.currentTimeMillis());
        DetailActivity detail = openFromFeature();
        RecyclerView grid = grid(detail);
        int mark = detail.getResources().getColor(R.color.accent_dark);
        for (int i = 1; i <= 4; i++) {
            assertEquals("Ch. " + i, cell(grid, i).getText().toString());
            // The expected boolean is true only for i == 3, so every other cell must not be in the
            // mark colour.
            assertEquals(i == 3, cell(grid, i).getCurrentTextColor() == mark);
        }

        // Order toggle: newest first, stored with the history, and kept when the screen resumes.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_action_btn).performClick();
        Screens.waitFor(() -> "Ch. 4".equals(cell(grid, 1).getText().toString()) ? true : null);
        // There is a single history row, so unique() finds it. getIfAscend FALSE means newest
        // first was stored.
        Screens.waitFor(() -> Boolean.FALSE.equals(db().getHistoryDao().queryBuilder().unique().getIfAscend()) ? true : null);
        // Blanking the cell, then pausing and resuming, shows that the rebind keeps the descending
        // order instead of reverting.
        cell(grid, 1).setText("");
        detail.onPause();
        detail.onResume();
        Screens.waitFor(() -> cell(grid, 1).getText().length() > 0 ? true : null);
        assertEquals("Ch. 4", cell(grid, 1).getText().toString());

        // A tap opens the reader at that chapter, at the stored page for the history's chapter.
        Object[] reader = readerOpenedBy(detail, cell(grid, 2));
        // In descending order cell 1 is Ch. 4 and cell 2 is Ch. 3, the history's chapter, so the
        // reader opens at its stored page 4.
        assertEquals(100103, reader[0]);
        assertEquals(4, reader[1]);
        assertEquals("mangareader", reader[2]);
    }

    @Test
    public void favouriteIsStoredAndRemovedAndTheIconFollowsOnReopen() throws Exception {
        DetailActivity detail = openFromFeature();
        FavoriteDao favorites = db().getFavoriteDao();
        MenuItem item = detail.toolbar.getMenu().findItem(R.id.action_favorite);
        // The menu handler is called directly, which runs the same path as a tap without needing a
        // menu view.
        detail.onOptionsItemSelected(item);
        Favorite stored = Screens.waitFor(() -> favorites.queryBuilder().unique());
        assertEquals(1001, stored.getMangaId());

        // A fresh detail must read the favourite from the database. favorited is polled because
        // that read is asynchronous.
        DetailActivity again = openFromFeature();
        MenuItem againItem = again.toolbar.getMenu().findItem(R.id.action_favorite);
        Screens.waitFor(() -> again.favorited ? true : null);
        // getCreatedFromResId tells which drawable resource the icon was built from.
        assertEquals(R.drawable.ic_favorited, shadowOf(againItem.getIcon()).getCreatedFromResId());

        again.onOptionsItemSelected(againItem);
        Screens.waitFor(() -> favorites.queryBuilder().count() == 0 ? true : null);
        DetailActivity third = openFromFeature();
        MenuItem thirdItem = third.toolbar.getMenu().findItem(R.id.action_favorite);
        Screens.waitFor(() -> shadowOf(thirdItem.getIcon()).getCreatedFromResId() == R.drawable.ic_favorite ? true : null);
    }

    @Test
    public void readOpensTheFirstChapterAndResumeTheStoredChapterAndPage() throws Exception {
        DetailActivity detail = openFromFeature();
        assertEquals(detail.getString(R.string.action_read), text(detail, R.id.btn_detail_read_text));
        Object[] reader = readerOpenedBy(detail, detail.findViewById(R.id.btn_detail_read));
        // With no history, Read opens the first chapter, 100101, at page 1.
        assertEquals(100101, reader[0]);
        assertEquals(1, reader[1]);

        // The history is written before the detail is reopened, so the new detail reads it and
        // labels the button Resume.
        history("mangareader", 100103, 4, System.currentTimeMillis());
        DetailActivity again = openFromFeature();
        assertEquals(again.getString(R.string.action_resume), text(again, R.id.btn_detail_read_text));
        reader = readerOpenedBy(again, again.findViewById(R.id.btn_detail_read));
        assertEquals(100103, reader[0]);
        assertEquals(4, reader[1]);
        assertEquals("mangareader", reader[2]);
    }

    @Test
    public void sourceSwitchReloadsHistoryAndDetailForTheChosenSource() throws Exception {
        long now = System.currentTimeMillis();
        // This history is a minute older than the one below, so the newer source is the one shown
        // at first. Switching sources must bring this row back.
        history("mangafox", 100102, 2, now - 60000);
        history("mangareader", 100103, 4, now);
        DetailActivity detail = openFromFeature();
        assertTrue(text(detail, R.id.tv_source).contains("mangareader (en)"));

        detail.findViewById(R.id.tv_source).performClick();
        ListDialogFragment dialog = Screens.waitFor(() ->
                (ListDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("source"));
        Screens.waitFor(() -> dialog.getDialog());
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 1, 1);
        // Waits for both the manga and the new source label, since manga alone may still be the
        // previous source's.
        Screens.waitFor(() -> detail.manga != null && text(detail, R.id.tv_source).contains("mangafox (en)") ? true : null);

        Object[] reader = readerOpenedBy(detail, detail.findViewById(R.id.btn_detail_read));
        // Read now resumes from the chosen source's own history: chapter 100102 at page 2.
        assertEquals(100102, reader[0]);
        assertEquals(2, reader[1]);
        assertEquals("mangafox", reader[2]);
    }

    @Test
    public void authorLinkOpensTheAuthorsListWhoseMangaOpensItsDetail() throws Exception {
        DetailActivity detail = openFromFeature();
        detail.findViewById(R.id.tv_author).performClick();
        AuthorMangaListActivity author = open(AuthorMangaListActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView list = Screens.waitFor(() -> {
            RecyclerView found = (RecyclerView) author.findViewById(R.id.recycler_list);
            // The author's list holds two mangas once laid out, and the first one is tapped.
            return found.getAdapter() != null && found.getChildCount() == 2 ? found : null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailActivity other = loaded(open(DetailActivity.class, shadowOf(author).getNextStartedActivity()));
        assertEquals("Goal Line Ghost", other.tvName.getText().toString());
    }

    @Test
    public void downloadButtonOpensTheChapterPicker() throws Exception {
        DetailActivity detail = openFromFeature();
        detail.findViewById(R.id.btn_detail_download).performClick();
        DetailDownloadActivity picker = open(DetailDownloadActivity.class, shadowOf(detail).getNextStartedActivity());
        Screens.waitFor(() -> {
            // picker.adapter is the fragment that holds the grid, null until it is created. Five
            // children are the header and the four chapters.
            View view = picker.adapter == null ? null : picker.adapter.getView();
            RecyclerView grid = view == null ? null : (RecyclerView) view.findViewById(R.id.recycler_grid);
            return grid != null && grid.getChildCount() == 5 ? grid : null;
        });
        assertEquals("Iron Lotus", picker.manga.getName());
    }
}
