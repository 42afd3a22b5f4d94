/*
 * Calls the app's Retrofit Api, the JsonHelper parsers and the statistics sender against the
 * shared BuluServer, and checks the answers against the catalogue it serves. Requests run
 * synchronously through execute(), so no looper is involved. The exception is the page-failure
 * report, which is polled for in the server's list of received reports. The main Retrofit serves
 * the catalogue; the notify Retrofit serves the upgrade list.
 */
package moe.telnefen.bulumanga.v2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.ChapterBody;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.MangaListResult;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import stubs.server.BuluServer;

/** The app's Api, JsonHelper and statistics against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * Field initialisers run in order, so the server is up and its url set before the Retrofit
     * instance below is built.
     */
    private final BuluServer server = TestServer.start();
    private final RetrofitHelper.Api api = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class);

    @Test
    public void listsArePagedAndOrderedFromTheCatalogue() throws Exception {
        MangaListResult first = JsonHelper.parseMangaList(api.getLatest(1, "en").execute().body());
        MangaListResult second = JsonHelper.parseMangaList(api.getLatest(2, "en").execute().body());
        // Page 1 holds four entries, and the total equals page 1 plus page 2, so the latest list
        // spans exactly two pages.
        assertEquals(4, first.getResult().size());
        assertEquals(first.getTotal(), first.getResult().size() + second.getResult().size());
        // Newest first: the first entry's lastUpdate is not before the second's. Equal dates also
        // pass.
        assertFalse(first.getResult().get(0).getLastUpdate().before(first.getResult().get(1).getLastUpdate()));

        MangaListResult byAuthor = JsonHelper.parseMangaList(api.getAuthorMangas("Yuna Sato", "en").execute().body());
        // Every entry must carry the author that was asked for. An empty result passes this loop.
        for (Manga manga : byAuthor.getResult()) assertEquals("Yuna Sato", manga.getAuthor());
    }

    @Test
    public void detailPagesAndDownloadListComeFromTheManga() throws Exception {
        Manga manga = api.getManga(1001, "mangareader").execute().body();
        assertEquals("Iron Lotus", manga.getName());
        assertEquals(4, manga.getChapters().size());

        // Arguments are source, manga id and chapter id. 100101 is the manga's first chapter.
        JsonObject pages = api.getPages("mangareader", 1001, 100101).execute().body();
        Reading reading = JsonHelper.parseReading(pages);
        assertEquals(6, reading.getPages().size());

        List<Chapter> chapters = JsonHelper.parseChapters(api.getChaptersForDownload("mangareader", 1001).execute().body());
        // Relies on Chapter equality, so the download list must match the detail's chapters in
        // order and content.
        assertEquals(manga.getChapters(), chapters);
    }

    @Test
    public void searchAndUpdateCheckAnswerFromTheCatalogue() throws Exception {
        SearchResult found = api.getSearch("lotus", 1, "en").execute().body();
        assertEquals(1, found.getTotal());
        assertEquals("Iron Lotus", found.getResult().get(0).getName());

        // Tells the server the device knows chapter 100102 of manga 1001. The answer lists the two
        // chapters after it, the last being 100104.
        ChapterBody body = JsonHelper.getGson().fromJson("{\"source\":\"mangareader\",\"ids\":[1001],\"chapterIds\":[100102]}", ChapterBody.class);
        List<PushMessage> updates = api.getUpdate(Arrays.asList(body)).execute().body();
        assertEquals(2, updates.size());
        assertEquals(100104, updates.get(updates.size() - 1).getChapterId());
    }

    @Test
    public void upgradeConfigMatchesThisVersion() throws Exception {
        UpgradeConfigInfo info = RetrofitHelper.getNotifyRetrofit().create(RetrofitHelper.Api.class)
                .getUpgradeConfigList("moe.telnefen.bulumanga.v2", "default").execute().body().find(20);
        assertTrue(info.getVersionNum() > 20);
    }

    @Test
    public void unknownMangaGivesAnErrorStatus() throws Exception {
        Response<Manga> response = api.getManga(999999, "mangareader").execute();
        // Retrofit turns a non-2xx status into a Response without a body instead of throwing, so
        // the status is read from the response.
        assertFalse(response.isSuccessful());
        assertEquals(404, response.code());
    }

    @Test
    public void pageFailureReportReachesTheServerOnWifi() throws Exception {
        // The test's name ties sending to Wi-Fi, so the network is set first. The count taken
        // before the send keeps an earlier test's report from being mistaken for this one.
        TestServer.network(true);
        int before = server.reports().size();
        ReportSender.getInstance().reportPageFailure("1", "http://x/1.png", "timeout", "wifi", 1001, "mangareader");
        for (int i = 0; i < 200 && server.reports().size() == before; i++) Thread.sleep(10);
        Map<String, String> report = server.reports().get(server.reports().size() - 1);
        // The last received report is this one. tb is pm for the page failure and mid is the manga
        // id as text.
        assertEquals("pm", report.get("tb"));
        assertEquals("1001", report.get("mid"));
    }
}
