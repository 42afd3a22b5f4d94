package moe.telnefen.bulumanga.v2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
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
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("bulumanga.server", SERVER.url());
    }

    private TestServer() {
    }

    public static BuluServer start() {
        return SERVER;
    }

    /** Puts the device on Wi-Fi (true) or mobile data (false). */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }
}
