/*
 * Hosts the favorites tab: it embeds a FavoriteListFragment as a child, loads favorites from
 * DbHelper through FavoriteLoadCallback and passes copies of the list to the child. Its options
 * menu holds two custom action views, an edit toggle and a grid checkbox, which switch edit mode
 * and the list's column count and save the grid choice in Prefs. Edit-mode and notification
 * changes are posted on the default EventBus as ToggleState, FlagState and PushMessageBatch
 * events. onCreate must run before onCreateOptionsMenu, since the menu views are inflated with the
 * context captured there.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.push.FlagState;
import moe.telnefen.bulumanga.v2.push.PushMessageBatch;
import moe.telnefen.bulumanga.v2.push.ToggleState;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.PopupHelper;

public class EditableTabFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    private LinearLayout actionView;
    private LinearLayout gridToggleView;
    private FavoriteListFragment listFragment;
    private ImageView favoriteIcon;
    private TextView editLabel;
    private CheckBox gridCheckBox;
    /**
     * FavoriteLoadCallback clears and refills this list in place before calling updateFavorites;
     * the child fragment is only ever given copies.
     */
    List<Favorite> favorites = new ArrayList<>();
    /**
     * Flipped on each setEditMode call; it decides which action views are shown.
     */
    public boolean editMode;
    /**
     * Set by the first visible hint; from then on every hint change posts an empty
     * PushMessageBatch.
     */
    private boolean userVisibleNotified = false;
    private boolean hasLoaded = false;

    public static EditableTabFragment newInstance() {
        EditableTabFragment fragment = new EditableTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept for onCreateOptionsMenu, which inflates the action views with it.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editable_tab, container, false);
        return view;
    }

    private void loadFavorites() {
        DbHelper.getInstance().loadFavorites(new FavoriteLoadCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("MainFavoriteFragment");
        // The child list is created once, on the first resume with a live activity. It starts from
        // a copy of the favorites already held, which is empty before the first load finishes.
        if (listFragment == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                listFragment = FavoriteListFragment.newInstance(new ArrayList<Favorite>(favorites));
                if (getChildFragmentManager() != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.content, listFragment)
                            .commit();
                }
            }
        }
        // Reloads on every resume; the result comes back through FavoriteLoadCallback, which calls
        // updateFavorites.
        loadFavorites();
    }

    /**
     * Stores the list and hands the child a copy, so the child never shares this fragment's list.
     * Nothing is passed on if the child does not exist yet or the activity is finishing.
     */
    void updateFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
        Logger.logDebug("MainFavoriteFragment", this.favorites.toString());
        if (listFragment != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                listFragment.setFavorites(new ArrayList<Favorite>(this.favorites));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("MainFavoriteFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tab_favorite, menu);
        actionView = (LinearLayout) View.inflate(context, R.layout.item_menu_action_favorite, null);
        favoriteIcon = (ImageView) actionView.findViewById(R.id.favoriteIcon);
        editLabel = (TextView) actionView.findViewById(R.id.editLabel);
        actionView.setOnClickListener(this);
        menu.findItem(R.id.actionMenuFavorite).setActionView(actionView);

        gridToggleView = (LinearLayout) View.inflate(context, R.layout.item_grid_choose, null);
        gridCheckBox = (CheckBox) gridToggleView.findViewById(R.id.gridCheckbox);
        // The saved choice is applied before the listener is attached, so restoring it neither
        // writes Prefs nor changes the span count.
        if (Prefs.getBoolean("favourite_grid", false)) {
            gridCheckBox.setChecked(true);
        }
        gridCheckBox.setOnCheckedChangeListener(this);
        menu.findItem(R.id.menuFavoriteGrid).setActionView(gridToggleView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the action popup with this fragment as its click listener;
                // its dialog_title and dialog_desc clicks arrive in onClick.
                PopupHelper.showActionPopup(getActivity(), getActivity().findViewById(R.id.anchor), this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles editMode whatever the argument is; the argument only tells the child list whether to
     * animate. In edit mode the favorite icon and grid toggle are hidden and the edit label is
     * shown. Nothing happens before the child list exists.
     */
    public void setEditMode(boolean needAnimate) {
        if (listFragment == null) {
            return;
        }
        editMode = !editMode;
        if (editMode) {
            favoriteIcon.setVisibility(View.GONE);
            editLabel.setVisibility(View.VISIBLE);
            gridToggleView.setVisibility(View.GONE);
        } else {
            favoriteIcon.setVisibility(View.VISIBLE);
            editLabel.setVisibility(View.GONE);
            gridToggleView.setVisibility(View.VISIBLE);
        }
        // The new mode is posted before the child list is switched.
        EventBus.getDefault().post(new ToggleState(editMode));
        listFragment.setEditMode(needAnimate);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // After the first visible hint, every change posts an empty batch, whether the page is
        // becoming visible or hidden. Trace: false, then true (only sets the flag), then false
        // (posts), then true (posts).
        if (userVisibleNotified) {
            List<PushMessage> messageList = new ArrayList<>();
            EventBus.getDefault().post(new PushMessageBatch(messageList));
        }
        if (visible && !userVisibleNotified) {
            userVisibleNotified = true;
        }
    }

    @Override
    public void onStop() {
        // An empty batch is also posted on stop, before the superclass call.
        List<PushMessage> messageList = new ArrayList<>();
        EventBus.getDefault().post(new PushMessageBatch(messageList));
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_favourite_edit:
                if (listFragment == null) {
                    return;
                }
                // The argument is the animate flag: it is true when entering edit mode and false
                // when leaving. FlagState then carries the new mode.
                setEditMode(editMode ? false : true);
                EventBus.getDefault().post(new FlagState(editMode));
                break;
            // Clicks from the home popup reload favorites and hide the side bar when
            // Prefs.isFavouriteSort() is true.
            case R.id.dialog_desc:
            case R.id.dialog_title:
                loadFavorites();
                if (listFragment != null) {
                    boolean isSortByName = Prefs.isFavouriteSort();
                    listFragment.setSideBarVisible(!isSortByName);
                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked saves true and switches to 3 columns; unchecked saves false and uses 1. Without
        // the child list the change is neither saved nor applied, so the checkbox and Prefs can
        // then disagree.
        if (gridCheckBox != null && buttonView == gridCheckBox) {
            if (isChecked) {
                if (listFragment != null) {
                    Prefs.setBoolean("favourite_grid", true);
                    int spanCount = 3;
                    listFragment.setSpanCount(spanCount);
                }
            } else {
                if (listFragment != null) {
                    Prefs.setBoolean("favourite_grid", false);
                    int spanCount = 1;
                    listFragment.setSpanCount(spanCount);
                }
            }
        }
    }
}
