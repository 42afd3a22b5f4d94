/*
 * Launches MainActivity through Robolectric's full setup and checks the launcher screen: the
 * bottom bar's tab count, the package name, and that the feature fragment's list fills from the
 * server. The list fills asynchronously, so it is polled through Screens.waitFor until its adapter
 * has items.
 */
package moe.telnefen.bulumanga.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import moe.telnefen.bulumanga.v2.TestServer;
import moe.telnefen.bulumanga.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app starts from its launcher: four bottom tabs, and the feature tab filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsFourTabsAndTheFeatureList() throws Exception {
        // Called for its side effect: the server is running and its address is set before the
        // activity starts loading.
        TestServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.bottom_bar);
        assertEquals(4, tabs.getTabCount());
        assertEquals("moe.telnefen.bulumanga.v2", activity.getPackageName());

        RecyclerView feature = Screens.waitFor(() -> {
            RecyclerView list = (RecyclerView) activity.featureFragment.getView().findViewById(R.id.recycler_list);
            // Returning null means not ready yet and keeps waitFor polling. The list is returned
            // once its adapter counts at least one item.
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
        // At least five adapter items once loaded, counting every row the feature adapter shows.
        assertTrue(feature.getAdapter().getItemCount() >= 5);
    }
}
