/*
 * Holds the app's three Retrofit instances and the endpoint interface they expose. Main and notify
 * both use the shared cached OkHttp client and differ only in base host; secondary uses the
 * fallback client, which returns stored responses before it goes to the network. Each instance is
 * built once on first use and then reused, and all three convert bodies with one Gson that uses
 * the date pattern yyyy-MM-dd HH:mm:ss. serverUrl can replace any base host.
 */
package moe.telnefen.bulumanga.v2.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.ChapterBody;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.db.bean.HintsList;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigList;

public class RetrofitHelper {
    private static Retrofit mainRetrofit;
    private static Retrofit secondaryRetrofit;
    private static Retrofit notifyRetrofit;
    /**
     * A separate Gson from JsonHelper's, set up with the same date pattern, so dates convert alike
     * from the network and from saved files.
     */
    private static Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static Retrofit createMainRetrofit() {
        // Each create method takes the class lock and checks the field again, so callers that pass
        // the unlocked null check in the getters together still get a single instance.
        synchronized (RetrofitHelper.class) {
            if (mainRetrofit == null) {
                mainRetrofit = new Retrofit.Builder()
                        .client(HttpClients.getCachedClient())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .baseUrl(serverUrl("http://bulumanga.com"))
                        .build();
            }
        }
        return mainRetrofit;
    }

    private static Retrofit createSecondaryRetrofit() {
        synchronized (RetrofitHelper.class) {
            if (secondaryRetrofit == null) {
                secondaryRetrofit = new Retrofit.Builder()
                        .client(HttpClients.getFallbackClient())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .baseUrl(serverUrl("http://bulumanga.com"))
                        .build();
            }
        }
        return secondaryRetrofit;
    }

    private static Retrofit createNotifyRetrofit() {
        synchronized (RetrofitHelper.class) {
            if (notifyRetrofit == null) {
                notifyRetrofit = new Retrofit.Builder()
                        .client(HttpClients.getCachedClient())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .baseUrl(serverUrl("http://notify.bulumanga.com"))
                        .build();
            }
        }
        return notifyRetrofit;
    }

    /**
     * The setting that points the app at another server: the system property bulumanga.server
     * (such as http://127.0.0.1:8080) stands for every host the app calls; unset, the given one stays.
     */
    public static String serverUrl(String defaultUrl) {
        return System.getProperty("bulumanga.server", defaultUrl);
    }

    public static Retrofit getMainRetrofit() {
        // Reads the field without the lock; only calls made while it is still null go into
        // createMainRetrofit.
        return mainRetrofit == null ? createMainRetrofit() : mainRetrofit;
    }

    public static Retrofit getSecondaryRetrofit() {
        return secondaryRetrofit == null ? createSecondaryRetrofit() : secondaryRetrofit;
    }

    public static Retrofit getNotifyRetrofit() {
        return notifyRetrofit == null ? createNotifyRetrofit() : notifyRetrofit;
    }


    public interface Api {
        @GET("/buluV2/list/m/latest/{pageNum}")
        Call<JsonObject> getLatest(@Path("pageNum") int pageNum, @Query("lang") String lang);

        @GET("/buluV2/list/m/ranking/{pageNum}")
        Call<JsonObject> getRank(@Path("pageNum") int pageNum, @Query("lang") String lang);

        /**
         * Same endpoint as getRank, but the converter turns the body into a SearchResult instead
         * of returning the raw tree.
         */
        @GET("/buluV2/list/m/ranking/{pageNum}")
        Call<SearchResult> getRanking(@Path("pageNum") int pageNum, @Query("lang") String lang);

        @GET("/buluV2/list/m/byAuthor")
        Call<JsonObject> getAuthorMangas(@Query("author") String author, @Query("lang") String lang);

        @GET("/buluV2/home/m/genre/{destiny}")
        Call<JsonObject> getCategories(@Path("destiny") String destiny, @Query("lang") String lang);

        /**
         * The caller gives the full or relative URL. A relative one resolves against the base URL,
         * and lang and sort are appended as query parameters.
         */
        @GET
        Call<JsonObject> getCategoryMangaList(@Url String theUrl, @Query("lang") String lang, @Query("sort") String sort);

        @GET("/buluV2/detail/m/{mangaId}")
        Call<Manga> getManga(@Path("mangaId") int mangaId, @Query("source") String source);

        @GET("/buluV2/page/m/{source}/{mangaId}/{chapterId}")
        Call<JsonObject> getPages(@Path("source") String source, @Path("mangaId") int mangaId, @Path("chapterId") int chapterId);

        @GET("/buluV2/download/{source}/{mangaId}")
        Call<JsonArray> getChaptersForDownload(@Path("source") String source, @Path("mangaId") int mangaId);

        @GET("/buluV2/home/m/2")
        Call<List<Entry>> getFeature(@Query("lang") String lang);

        @GET("/buluV2/search/m")
        Call<SearchResult> getSearch(@Query("keyword") String keyword, @Query("page") int page, @Query("lang") String lang);

        @GET("/buluV2/home/hotRelease")
        Call<List<Manga>> getHotRelease();

        @GET("/buluV2/home/recommend")
        Call<Manga> getRecommend();

        /**
         * With Object as the target, Gson reads the reply into generic maps, lists and primitives,
         * with no bean needed.
         */
        @GET("/buluV2/search/like/{sid}/{mid}")
        Call<Object> sendSearchLike(@Path("sid") String sourceId, @Path("mid") int mangaID);

        @GET("/buluV2/language")
        Call<JsonArray> getLanguages();

        @GET("/buluV2/search/hint")
        Call<HintsList> getSearchHint(@Query("keyword") String keyword);

        /**
         * Both path values end up in the file path; for example, package a.b and channel c give
         * /notify/json/update/a.b/c.json.
         */
        @GET("/notify/json/update/{packageName}/{channel}.json")
        Call<UpgradeConfigList> getUpgradeConfigList(@Path("packageName") String packageName, @Path("channel") String channel);

        /**
         * The Gson converter serializes the chapter list as the JSON request body.
         */
        @POST("/notify/manga/update")
        Call<List<PushMessage>> getUpdate(@Body List<ChapterBody> body);

    }
}
