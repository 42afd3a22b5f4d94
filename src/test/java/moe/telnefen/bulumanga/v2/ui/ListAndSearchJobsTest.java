package moe.telnefen.bulumanga.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import retrofit2.Retrofit;

/**
 * The feature tab, the manga lists, the categories, an author's list and the search, each from the app's
 * start. The screens are drawn frame by frame as on a device, so pagers settle and spinners finish their animations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListAndSearchJobsTest {

    @Before
    public void start() {
        TestServer.start();
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void stop() {
        ShadowView.setUseRealDrawTraversals(false);
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void featureTabLoadsEntriesScrollsBannerRefreshesAndOpensScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feature(main);
        assertEquals(5, list.getAdapter().getItemCount());

        // the banner moves on by itself 5 s after its first two pictures have arrived
        ViewPager banner = Screens.waitFor(() -> {
            ViewPager pager = (ViewPager) list.findViewHolderForAdapterPosition(0).itemView;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.iea_feature_card_img)).getDrawable() == null) return null;
            }
            return pager;
        });
        int first = banner.getCurrentItem();
        idle(5000);
        assertTrue(banner.getCurrentItem() > first); // its timer may have started with the first picture

        // once it has settled at the top, pulling the list down loads the entries again: the banner is built anew
        Object bannerPages = banner.getAdapter();
        idle(1000);
        pull(main.featureFragment.getView().findViewById(R.id.refresh_layout));
        assertNotSame(bannerPages, banner.getAdapter());

        // a section: its tiles, and its title bar opening the whole list
        View hot = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Hot Manga", text(hot, R.id.badge_title));
        assertEquals("Iron Lotus", text(((RecyclerView) hot.findViewById(R.id.list_recycler_view)).getChildAt(0), R.id.entry_title));
        hot.findViewById(R.id.divider).performClick();
        assertEquals("/buluV2/list/m/ranking", started(main, FetchMangaListActivity.class).getStringExtra("href"));

        // the shortcuts row: rank, categories, latest
        View shortcuts = list.findViewHolderForAdapterPosition(1).itemView;
        shortcuts.findViewById(R.id.title_text).performClick();
        assertEquals(0, started(main, FetchMangaListActivity.class).getIntExtra("type", -1));
        shortcuts.findViewById(R.id.subtitle_text).performClick();
        started(main, CategoryActivity.class);
        shortcuts.findViewById(R.id.footer_text).performClick();
        assertEquals(1, started(main, FetchMangaListActivity.class).getIntExtra("type", -1));

        // the menu: search, and the home button opens the history
        shadowOf(main).clickMenuItem(R.id.menu_search);
        started(main, SearchActivity.class);
        shadowOf(main).clickMenuItem(android.R.id.home);
        started(main, HistoryActivity.class);
    }

    @Test
    public void featureTabShowsTheErrorPanelWhenTheServerIsUnreachableAndRetries() throws Exception {
        Hold hold = new Hold();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        hold.release(true);
        View panel = main.featureFragment.getView().findViewById(R.id.rl_network_failure);
        Screens.waitFor(() -> panel.isShown() ? true : null);
        assertEquals(main.getString(R.string.error_network), text(panel, R.id.tv_network_failure));

        panel.findViewById(R.id.btn_network_failure_refresh).performClick();
        assertEquals(5, feature(main).getAdapter().getItemCount());
        assertFalse(panel.isShown());
    }

    @Test
    public void featureTabShowsTheErrorPanelWhenTheServerAnswersWithAnError() throws Exception {
        com.sun.net.httpserver.HttpServer failing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        pointAt("http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View panel = main.featureFragment.getView().findViewById(R.id.rl_network_failure);
            Screens.waitFor(() -> panel.isShown() ? true : null);
        } finally {
            pointAt(TestServer.SERVER.url());
            failing.stop(0);
        }
    }

    @Test
    public void bannerMovesOnWhenItsFirstPicturesFail() throws Exception {
        // The catalogue from a server whose covers fail: an empty picture makes it answer 500.
        com.google.gson.JsonObject catalogue = JsonHelper.getGson().fromJson(new String(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/catalogue.json")), "UTF-8"), com.google.gson.JsonObject.class);
        for (com.google.gson.JsonElement manga : catalogue.getAsJsonArray("mangas")) {
            manga.getAsJsonObject().add("cover", JsonHelper.getGson().toJsonTree(new int[]{0, 0}));
        }
        java.io.File file = java.io.File.createTempFile("catalogue", ".json");
        java.nio.file.Files.write(file.toPath(), catalogue.toString().getBytes("UTF-8"));
        stubs.server.BuluServer failing = stubs.server.BuluServer.start(0, file);
        pointAt(failing.url());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager banner = (ViewPager) Screens.waitFor(() -> feature(main).findViewHolderForAdapterPosition(0)).itemView;
            int first = banner.getCurrentItem();
            Screens.waitFor(() -> {
                idle(500);
                return banner.getCurrentItem() > first ? true : null;
            });
        } finally {
            pointAt(TestServer.SERVER.url());
            failing.stop();
        }
    }

    /** The server setting, and Retrofit built anew for it, as a new process would. */
    private static void pointAt(String server) throws Exception {
        System.setProperty("bulumanga.server", server);
        for (String cached : new String[]{"mainRetrofit", "secondaryRetrofit"}) {
            java.lang.reflect.Field field = RetrofitHelper.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void rankAndLatestListsLoadPagesOnScrollUntilTheEndAndOpenAManga() throws Exception {
        MainActivity main = startApp();
        FetchMangaListActivity rank = open(FetchMangaListActivity.class, tap(main, R.id.title_text));
        assertEquals(rank.getString(R.string.rank), text(rank.getWindow().getDecorView(), R.id.tv_toolbar_title));
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.recycler_list);
        assertEquals("Iron Lotus", Screens.waitFor(() -> title(list, 0)));

        // scrolling down loads page 2; at the end of the list scrolling adds no loading row any more
        assertEquals("Goal Line Ghost", Screens.waitFor(() -> {
            list.scrollBy(0, 300);
            return title(list, 5);
        }));
        list.scrollBy(0, 300);
        assertEquals(6, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(1003, started(rank, DetailActivity.class).getIntExtra("mangaId", -1));

        // the latest updates: newest first, each with its latest chapter
        RecyclerView latest = (RecyclerView) open(FetchMangaListActivity.class, tap(main, R.id.footer_text)).findViewById(R.id.recycler_list);
        assertEquals("Goal Line Ghost", Screens.waitFor(() -> title(latest, 0)));
        assertEquals(rank.getString(R.string.manga_latest_chapter, "Ch. 3"), text(latest.getChildAt(0), R.id.footnote_view));
    }

    @Test
    public void categoriesShowTheCachedGridThenTheServersAndAGenreListSortsAsChosen() throws Exception {
        Intent categories = tap(startApp(), R.id.subtitle_text);
        RecyclerView grid = (RecyclerView) open(CategoryActivity.class, categories).findViewById(R.id.recycler_list);
        Screens.waitFor(() -> grid.getAdapter().getItemCount() == 8 ? true : null);

        // the grid was saved to the cache file: opened again while the server does not answer yet, it shows at once
        Screens.waitFor(() -> {
            String saved = JsonHelper.readExternalCacheFile("category");
            return saved != null && saved.contains("\"Sports\"") && saved.endsWith("]}") ? saved : null;
        });
        Hold hold = new Hold();
        CategoryActivity again = Robolectric.buildActivity(CategoryActivity.class, categories).setup().get();
        RecyclerView cached = (RecyclerView) again.findViewById(R.id.recycler_list);
        assertEquals(8, cached.getAdapter().getItemCount());
        hold.release(false);

        // Action: Iron Lotus (score 9.2, updated 2016-07-20) and Garuda Muda (9.0, 2016-08-03)
        View action = Screens.waitFor(() -> cell(cached, "Action"));
        action.performClick();
        FetchMangaListActivity genre = open(FetchMangaListActivity.class, started(again, FetchMangaListActivity.class));
        RecyclerView list = (RecyclerView) genre.findViewById(R.id.recycler_list);
        assertEquals("Iron Lotus", Screens.waitFor(() -> title(list, 0)));

        shadowOf(genre).clickMenuItem(R.id.filter_btn);
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.rb_lastest).performClick();
        assertEquals("lastupdate", Prefs.getString("manga_sort", null));
        assertEquals("Garuda Muda", Screens.waitFor(() -> "Garuda Muda".equals(title(list, 0)) ? title(list, 0) : null));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void authorListShowsTheAuthorsMangasAndRetriesAfterAnError() throws Exception {
        Intent author = authorOfRecommendedManga();
        AuthorMangaListActivity list = open(AuthorMangaListActivity.class, author);
        assertEquals("Kaito Mori", text(list.getWindow().getDecorView(), R.id.tv_toolbar_title));
        RecyclerView mangas = (RecyclerView) list.findViewById(R.id.recycler_list);
        assertEquals("Goal Line Ghost", Screens.waitFor(() -> title(mangas, 0)));
        assertEquals("Iron Lotus", title(mangas, 1));
        assertEquals(2, mangas.getAdapter().getItemCount());

        // opened while the server cannot be reached: the error panel, then a retry that loads the list
        Hold hold = new Hold();
        AuthorMangaListActivity failed = Robolectric.buildActivity(AuthorMangaListActivity.class, author).setup().get();
        hold.release(true);
        View panel = failed.findViewById(R.id.rl_network_failure);
        Screens.waitFor(() -> panel.isShown() ? true : null);
        assertEquals(failed.getString(R.string.tip_network_error), text(panel, R.id.tv_network_failure));
        panel.findViewById(R.id.btn_network_failure_refresh).performClick();
        RecyclerView retried = (RecyclerView) failed.findViewById(R.id.recycler_list);
        assertEquals("Goal Line Ghost", Screens.waitFor(() -> title(retried, 0)));
        assertFalse(panel.isShown());
    }

    /** The app from its start: the feature tab's recommended manga is opened, then its author tapped. */
    private static Intent authorOfRecommendedManga() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feature(main);
        list.scrollToPosition(4);
        View card = Screens.waitFor(() -> list.findViewHolderForAdapterPosition(4)).itemView;
        assertEquals("Ch. 4", text(card, R.id.footer_title)); // the served latest chapter, prefixed once
        card.findViewById(R.id.manga_cover).performClick();
        DetailActivity detail = open(DetailActivity.class, shadowOf(main).getNextStartedActivity());
        TextView author = (TextView) detail.findViewById(R.id.tv_author);
        Screens.waitFor(() -> author.getText().length() > 0 ? true : null);
        author.performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void searchShowsHintsAndResultsReportsTheLikeAndKeepsItsHistory() throws Exception {
        SearchActivity search = openSearch();
        SearchView box = (SearchView) search.findViewById(R.id.search_view);
        ListView history = (ListView) search.findViewById(R.id.recent_lv);

        // an empty keyword is not searched
        box.setQuery("  ", true);
        idle(500);
        assertTrue(history.isShown());
        assertEquals(0, storedSearches());

        // typing shows hints; a hint is searched
        box.setQuery("sky", false);
        assertEquals(search.getString(R.string.search_tip, "sky"), text(search.getWindow().getDecorView(), R.id.search_tip_text));
        ListView hints = (ListView) search.findViewById(R.id.suggestion_lv);
        Screens.waitFor(() -> {
            idle(100);
            return hints.getCount() == 1 ? true : null;
        });
        assertEquals("Sky Cartographer", text(hints.getChildAt(0), R.id.tv_hint));
        shadowOf(hints).performItemClick(0);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_result_recycler);
        assertEquals("Sky Cartographer", Screens.waitFor(() -> found(results, 1)));

        // a tapped result is reported to the server as liked and opens the manga
        results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_detail_item_layout).performClick();
        assertEquals(1004, started(search, DetailActivity.class).getIntExtra("mangaId", -1));
        Screens.waitFor(() -> TestServer.SERVER.likes().stream().anyMatch(like -> like.endsWith("/1004")) ? true : null);

        // the history: both searches, newest first; one deleted, then all cleared by the footer
        box.setQuery("lotus", true);
        Screens.waitFor(() -> found(results, 1));
        box.setQuery("", false);
        Screens.waitFor(() -> history.isShown() && history.getAdapter() != null && history.getAdapter().getCount() == 4 ? true : null);
        assertEquals("lotus", text(history.getChildAt(1), R.id.search_history_text));
        assertEquals("Sky Cartographer", text(history.getChildAt(2), R.id.search_history_text));
        history.getChildAt(1).findViewById(R.id.search_history_delete_button).performClick();
        assertEquals(1, storedSearches());
        idle(100);
        assertEquals("Sky Cartographer", text(history.getChildAt(1), R.id.search_history_text));
        shadowOf(history).performItemClick(2);
        assertEquals(0, storedSearches());
    }

    @Test
    public void searchLoadsMoreInTheFooterRetriesThereAndShowsTheRankingWhenNothingIsFound() throws Exception {
        SearchActivity search = openSearch();
        SearchView box = (SearchView) search.findViewById(R.id.search_view);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_result_recycler);

        // "a" is in 6 names or authors: a page of 4 loads; page 2, asked for once it shows, fails while the device is
        // offline and the footer is in sight
        Hold hold = new Hold();
        box.setQuery("a", true);
        hold.release(false);
        hold = new Hold();
        Screens.waitFor(() -> found(results, 1));
        View footer = Screens.waitFor(() -> {
            results.scrollBy(0, 300);
            RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(5);
            return row == null ? null : row.itemView;
        });
        ConnectivityManager network = BuluApplication.getConnectivityManager();
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        hold.release(true);
        Screens.waitFor(() -> footer.findViewById(R.id.subtitle_text).isShown() ? true : null);
        assertEquals(search.getString(R.string.tip_no_network), text(footer, R.id.message_text));

        // back online, its retry fails again as the server cannot be reached; the footer's other retry loads page 2,
        // the end of the results
        shadowOf(network).setActiveNetworkInfo(online);
        hold = new Hold();
        footer.findViewById(R.id.subtitle_text).performClick();
        hold.release(true);
        String nextPageFailed = search.getString(R.string.tip_load_next_page);
        Screens.waitFor(() -> nextPageFailed.equals(text(footer, R.id.message_text)) ? true : null);
        footer.findViewById(R.id.fail_footer).performClick();
        View end = Screens.waitFor(() -> {
            results.scrollBy(0, 300);
            RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(7);
            return row != null && row.itemView.findViewById(R.id.no_more_related_text).isShown() ? row.itemView : null;
        });
        assertEquals(search.getString(R.string.message_no_more_related, "a"), text(end, R.id.no_more_related_text));
        assertEquals(8, results.getAdapter().getItemCount());

        // nothing found: the ranking list instead
        box.setQuery("zzz", true);
        RecyclerView ranking = (RecyclerView) search.findViewById(R.id.ranking_recycler);
        View row = Screens.waitFor(() -> ranking.isShown() ? ranking.findViewHolderForAdapterPosition(1) : null).itemView;
        assertEquals("Iron Lotus", text(row.findViewById(R.id.list_view_row_container), R.id.tv_title));
        assertEquals("Garuda Muda", text(row.findViewById(R.id.list_view_row_container2), R.id.tv_title));
    }

    /** The app from its start: the search of the feature tab's menu, asking for every language (see startApp). */
    private static SearchActivity openSearch() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        return open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The name in a search result row, once it is shown. */
    private static String found(RecyclerView results, int position) {
        RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(position);
        return row == null || !results.isShown() || row.itemView.findViewById(R.id.name_text_view) == null ? null : text(row.itemView, R.id.name_text_view);
    }

    private static long storedSearches() {
        return ((BuluApplication) RuntimeEnvironment.getApplication()).getDaoSession().getSearchHistoryDao().count();
    }

    /**
     * The app from its start, its feature tab loaded. The lists then ask for every language (""), as the catalogue
     * has only 4 English mangas, one page; the app stores "en" at its first start, so the setting is changed once it runs.
     */
    private static MainActivity startApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feature(main);
        Prefs.setMoreLanguage("");
        return main;
    }

    /** The feature tab's shortcut with the given id is tapped; the screen it opens. */
    private static Intent tap(MainActivity main, int id) throws Exception {
        Screens.waitFor(() -> feature(main).findViewHolderForAdapterPosition(1)).itemView.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The title of a manga list's row, once it is shown. */
    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null || row.itemView.findViewById(R.id.name_view) == null ? null : text(row.itemView, R.id.name_view);
    }

    /** The shown grid cell with the given title. */
    private static View cell(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.tv_card_title) != null && title.equals(text(cell, R.id.tv_card_title))) return cell.findViewById(R.id.cv_card);
        }
        return null;
    }

    private static RecyclerView feature(MainActivity main) throws Exception {
        return Screens.waitFor(() -> {
            RecyclerView list = (RecyclerView) main.featureFragment.getView().findViewById(R.id.recycler_list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The next screen the app started, which must be of the given class. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger pulls the view down by 400 px and lets go; the spinner runs to its place and stops again. */
    private static void pull(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        Screens.waitFor(() -> {
            idle(100);
            return ((SwipeRefreshLayout) view).isRefreshing() ? null : true;
        });
    }

    /**
     * The server cannot be reached while a hold lasts: the app's two HTTP clients are held on a request to a silent
     * socket of this test. On release, what the app asked for meanwhile goes out, or fails as on a dropped connection.
     */
    private static final class Hold implements okhttp3.Callback {
        final ServerSocket silent = new ServerSocket(0);
        final List<OkHttpClient> clients = new ArrayList<>();
        final List<okhttp3.Call> holders = new ArrayList<>();

        Hold() throws Exception {
            for (Retrofit retrofit : new Retrofit[]{RetrofitHelper.getMainRetrofit(), RetrofitHelper.getSecondaryRetrofit()}) {
                OkHttpClient client = (OkHttpClient) retrofit.callFactory();
                client.dispatcher().setMaxRequests(1);
                okhttp3.Call holder = client.newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort()).build());
                holder.enqueue(this);
                clients.add(client);
                holders.add(holder);
            }
        }

        void release(boolean fail) throws Exception {
            for (int i = 0; i < clients.size(); i++) {
                if (fail) clients.get(i).dispatcher().cancelAll();
                holders.get(i).cancel();
                clients.get(i).dispatcher().setMaxRequests(64);
            }
            silent.close();
        }

        @Override
        public void onFailure(okhttp3.Call call, java.io.IOException e) {
        }

        @Override
        public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        }
    }
}
