/*
 * Keeps one BuluServer for the whole test JVM. The server is started in the static initialiser,
 * and its url is published through the bulumanga.server system property. Helpers clear the app's
 * process-wide static caches and set the active network on the app's shadowed ConnectivityManager.
 * Tests call start() before building any screen, newProcess() before touching Prefs or services,
 * and then network().
 */
package moe.telnefen.bulumanga.v2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.BuluServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once for the whole run and points the app at it through its setting. */
public final class TestServer {
    public static final BuluServer SERVER;

    static {
        try {
            SERVER = BuluServer.start(0);
        } catch (java.io.IOException e) {
            // Rethrowing as ExceptionInInitializerError leaves the class unusable. Every later use
            // of TestServer then fails with NoClassDefFoundError instead of running with no
            // server.
            throw new ExceptionInInitializerError(e);
        }
        // The property is set only after start succeeds, so it always names a running server. The
        // app has to read it after this class is loaded.
        System.setProperty("bulumanga.server", SERVER.url());
    }

    private TestServer() {
    }

    /**
     * Returns the one shared server. Calling it is what forces the static initialiser to run
     * before the app reads its server setting.
     */
    public static BuluServer start() {
        return SERVER;
    }

    /**
     * Robolectric gives each test a new Application but keeps the app's static fields: what the app
     * caches for its whole process (preferences, system services, download queue, upgrade state, the
     * statistics sender) is
     * dropped, so it binds to this test's Application as a new process would.
     */
    public static void newProcess() throws Exception {
        String[][] cached = {{"Prefs", "prefs"}, {"BuluApplication", "connectivityManager"},
                {"BuluApplication", "telephonyManager"}, {"service.DownloadService", "downloadStore"},
                {"service.UpgradeService", "upgradePrefs"}, {"service.UpgradeService", "upgradeResult"},
                {"net.statistics.StatisticsReporter", "instance"}};
        for (String[] field : cached) {
            // Each pair is a class under the app package plus a static field name. If a field is
            // renamed, this line throws NoSuchFieldException.
            java.lang.reflect.Field f = Class.forName("moe.telnefen.bulumanga.v2." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            // Setting a static field needs no instance, so both arguments are null. The field is
            // left null, and the app must rebuild it on its next use.
            f.set(null, null);
        }
    }

    /** Puts the device on Wi-Fi (true) or mobile data (false), as the app's own ConnectivityManager sees it. */
    public static void network(boolean wifi) {
        // Goes through BuluApplication.getConnectivityManager(), so the change lands on the
        // manager the app itself asks. The network info is CONNECTED, with subtype 0 and available
        // set to true.
        shadowOf(BuluApplication.getConnectivityManager()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }
}
