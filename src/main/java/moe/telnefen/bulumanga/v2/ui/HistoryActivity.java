/*
 * Shows the reading history under a toolbar whose up button is drawn as a close icon and hides the
 * built-in title. Each time the page resumes, DbHelper is asked to load histories through a
 * HistoryListLoadCallback that is given this activity. displayHistories takes a loaded list: the
 * first one creates and installs a HistoryListFragment in the container, and later ones only
 * refresh that fragment. The toolbar's edit action toggles the fragment's selection mode and flips
 * the item title between edit and done.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.History;

public class HistoryActivity extends BaseActivity {

    List<History> histories = new ArrayList<>();

    private HistoryListFragment listFragment;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private boolean isEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume rather than once in onCreate refreshes the list each time the
        // page returns to the foreground.
        DbHelper.getInstance().loadHistories(new HistoryListLoadCallback(this));
    }

    void displayHistories(List<History> histories) {
        this.histories = histories;
        if (this.listFragment == null) {
            // The fragment gets a copy of the list rather than the list itself, both on creation
            // and on update, so later reassigning this.histories does not change the list the
            // fragment holds.
            this.listFragment = HistoryListFragment.newInstance(new ArrayList<>(histories));
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, listFragment).commit();
            }
        } else {
            listFragment.updateHistories(new ArrayList<>(histories));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true only for the home case; both the edit case and every other item return
        // whatever the superclass reports.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                MobclickAgent.onEvent(this, "back", map);
                finish();
                break;
            case R.id.action_edit:
                if (listFragment != null) {
                    // The toggle happens only once the fragment exists, so tapping edit before any
                    // histories have loaded leaves isEditing and the item title unchanged.
                    isEditing = !isEditing;
                    item.setTitle(isEditing ? R.string.action_done : R.string.action_edit);
                    listFragment.setEditMode(isEditing);
                }
                // falls through to the default handling
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
