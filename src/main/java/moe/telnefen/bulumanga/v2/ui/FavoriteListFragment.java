/*
 * Shows favorite manga in a RecyclerView, either as a one-column list or as a three-column grid
 * with header rows, a letter side bar, drag reordering and a multi-select delete bar. The
 * favorites arrive through the fragment arguments, and the same list object is handed to the
 * adapter, so later changes are made to it in place and then announced to the adapter. Edit mode
 * turns on long-press drag, and leaving it saves each row's position as its index. Check callbacks
 * from the adapter fill selectedFavorites, and push events mark matching favorites unread.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.push.PushMessageList;
import moe.telnefen.bulumanga.v2.ui.adapter.FavoriteActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.FavoriteRecyclerAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.ItemTouchCallback;
import moe.telnefen.bulumanga.v2.ui.other.HeaderOffsetDecoration;
import moe.telnefen.bulumanga.v2.ui.other.HeaderSpacingDecoration;
import moe.telnefen.bulumanga.v2.ui.view.EventBusFragment;
import moe.telnefen.bulumanga.v2.ui.view.SideBar;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DensityUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteListFragment extends EventBusFragment implements FavoriteActionListener {

    private static final String TAG = "EditMangaListFragment";
    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;
    @Bind(R.id.cb_select)
    CheckBox cbSelect;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.ll_edit)
    LinearLayout llEdit;
    @Bind(R.id.sideBar)
    SideBar sideBar;
    @Bind(R.id.tv_toast)
    TextView tvToast;
    /**
     * Created in onCreate only when arguments exist, so it can be null, and several methods check
     * for that before using it.
     */
    FavoriteRecyclerAdapter favoriteAdapter;
    Context context;
    ItemTouchCallback touchCallback;
    ItemTouchHelper itemTouchHelper;
    GridLayoutManager gridLayoutManager;
    History history;
    /**
     * Twelve dp converted to pixels, used as the grid's right padding while the side bar is
     * hidden.
     */
    private int sideBarPadding;

    private HeaderOffsetDecoration linearDecoration;
    private HeaderSpacingDecoration gridDecoration;

    /**
     * Read once from the "favourite_grid" preference: 3 columns when it is true and 1 otherwise.
     * The padding and decoration code handles only these two values.
     */
    private int spanCount = Prefs.getBoolean("favourite_grid", false) ? 3 : 1;
    /**
     * The layout's own top padding, read before any setPadding call so that each later layout
     * change reuses the original value for both top and bottom.
     */
    private int paddingTop;
    private String clickEventName = "favorite_click";

    ArrayList<Favorite> favorites = new ArrayList<>();
    /**
     * Rows the user has checked in edit mode; the list is emptied when edit mode ends.
     */
    ArrayList<Favorite> selectedFavorites = new ArrayList<>();

    /**
     * The list travels in the arguments under "favorites", and onCreate reads it back from there.
     */
    public static FavoriteListFragment newInstance(ArrayList<Favorite> favorites) {
        FavoriteListFragment fragment = new FavoriteListFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("favorites", favorites);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getContext();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Replaces the default empty list with the argument list. If there are no arguments,
            // the empty list stays and no adapter is made.
            this.favorites = arguments.getParcelableArrayList("favorites");
            this.favoriteAdapter = new FavoriteRecyclerAdapter(favorites, this, spanCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_recycler_list, container, false);
        // Fills the @Bind fields; each view field used below stays null until this runs.
        ButterKnife.bind(this, view);

        linearDecoration = new HeaderOffsetDecoration(context);
        gridDecoration = new HeaderSpacingDecoration(context);

        // Items can be dragged through this callback but not swiped away, and drag itself is
        // switched on only in edit mode.
        touchCallback = new ItemTouchCallback(favoriteAdapter);
        touchCallback.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerList);

        sideBarPadding = DensityUtils.dpToPx(getContext().getApplicationContext(), 12.0F);
        paddingTop = recyclerList.getPaddingTop();

        // In grid mode with the favourite sort preference on, the side bar is hidden below, so the
        // list gets sideBarPadding on its right. In list mode the padding is symmetric and header
        // offsets come from linearDecoration.
        if (spanCount == 1) {
            recyclerList.addItemDecoration(linearDecoration);
            recyclerList.setPadding(0, paddingTop, 0, paddingTop);
        } else if (spanCount == 3) {
            recyclerList.setPadding(0, paddingTop, Prefs.isFavouriteSort() ? sideBarPadding : 0, paddingTop);
            recyclerList.addItemDecoration(gridDecoration);
        }

        gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setSpanSizeLookup(new FavoriteSpanSizeLookup(this));

        recyclerList.setLayoutManager(gridLayoutManager);
        recyclerList.setAdapter(favoriteAdapter);

        if (Build.VERSION.SDK_INT < 21) {
            recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        btnDelete.setOnClickListener(new FavoriteDeleteClickListener(this));
        cbSelect.setOnClickListener(new FavoriteSelectAllListener(this));

        sideBar.setHintView(tvToast);
        sideBar.setListener(new FavoriteLetterListener(this));

        // The side bar is visible only when favourite sorting is off, and this call also resets
        // the grid's right padding to match.
        setSideBarVisible(!Prefs.isFavouriteSort());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes any selection kept in this fragment back to the adapter when the fragment
        // returns.
        updateSelectedFavorites();
    }

    /**
     * An empty selection is never sent, so this cannot clear the adapter's checked rows; a null
     * adapter also skips the call.
     */
    final void updateSelectedFavorites() {
        if (selectedFavorites.size() > 0 && favoriteAdapter != null) {
            favoriteAdapter.setCheckedItems(selectedFavorites);
        }
    }

    /**
     * Before the view and adapter exist, it only records the count for onCreateView. Afterwards it
     * builds a new layout manager, a new adapter over the same favorites and a new touch helper,
     * then swaps decorations and padding, and stores the count last.
     */
    public void setSpanCount(int spanCount) {
        if (gridLayoutManager == null || favoriteAdapter == null) {
            this.spanCount = spanCount;
            return;
        }

        gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setSpanSizeLookup(new FavoriteGridSpanLookup(this));

        recyclerList.setLayoutManager(gridLayoutManager);

        favoriteAdapter = new FavoriteRecyclerAdapter(favorites, this, spanCount);

        if (itemTouchHelper != null) {
            // Detaches the old helper so that only the new one handles drags on the list.
            itemTouchHelper.attachToRecyclerView(null);
        }
        touchCallback = new ItemTouchCallback(favoriteAdapter);
        touchCallback.setSwipeEnabled(false);

        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerList);

        if (spanCount == 1) {
            recyclerList.setPadding(0, paddingTop, 0, paddingTop);
            // The other mode's decoration is removed before this mode's is added, so one header
            // decoration applies at a time.
            recyclerList.removeItemDecoration(gridDecoration);
            recyclerList.addItemDecoration(linearDecoration);
        } else if (spanCount == 3) {
            recyclerList.setPadding(0, paddingTop, Prefs.isFavouriteSort() ? sideBarPadding : 0, paddingTop);
            recyclerList.removeItemDecoration(linearDecoration);
            recyclerList.addItemDecoration(gridDecoration);
        }

        recyclerList.setAdapter(favoriteAdapter);

        this.spanCount = spanCount;
    }

    @Override
    public void onDestroyView() {
        // The adapter is released while the views still exist; ButterKnife.unbind afterwards nulls
        // every view field.
        if (favoriteAdapter != null) {
            favoriteAdapter.release();
        }

        super.onDestroyView();

        ButterKnife.unbind(this);

    }

    /**
     * Ignored for null input or before an adapter exists. The existing list object is cleared and
     * refilled rather than replaced, so it stays the one the adapter was created with.
     */
    public void setFavorites(ArrayList<Favorite> favorites) {
        if (favorites == null || favoriteAdapter == null) {
            return;
        }
        this.favorites.clear();
        this.favorites.addAll(favorites);
        favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Needs onCreateView to have run, because touchCallback and cbSelect are set there and are
     * used here without null checks. Entering edit mode logs an analytics event, shows the edit
     * bar and enables long-press drag.
     */
    public void setEditMode(boolean edit) {
        if (edit) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name_button", "edit");
            MobclickAgent.onEvent(context, clickEventName, params);
            if (llEdit != null) {
                llEdit.setVisibility(View.VISIBLE);
            }
            touchCallback.setLongPressDragEnabled(true);
        } else {
            // Leaving edit mode drops the selection and hides the bar with INVISIBLE, which keeps
            // its space in the layout.
            cbSelect.setChecked(false);
            selectedFavorites.clear();
            if (llEdit != null) {
                llEdit.setVisibility(View.INVISIBLE);
            }
            touchCallback.setLongPressDragEnabled(false);

            // Each row, headers included, gets its current position as its index so that the
            // dragged order survives, but only non-header rows are saved. Example: rows [header,
            // A, B, header, C] give A=1, B=2 and C=4, and A, B and C are saved.
            List<Favorite> insertFavorites = new ArrayList<>();
            for (int i = 0; i < favorites.size(); i++) {
                favorites.get(i).setIndex(i);
                if (!favorites.get(i).isHeader()) {
                    insertFavorites.add(favorites.get(i));
                }
            }
            DbHelper.getInstance().insertFavorites(insertFavorites);

            // With the selection now empty, this greys out and disables the delete button.
            updateDeleteButton();
        }

        if (favoriteAdapter != null) {
            favoriteAdapter.setEditMode(edit);
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The clicked view's adapter position indexes favorites directly, so adapter positions must
     * match list indexes. Any failure, such as a position of -1 for a detached view, is logged and
     * the click is dropped. Otherwise the favorite is marked read and DetailActivity opens with
     * its manga id.
     */
    @Override
    public void onItemClick(View view) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name_button", "manga_item");
        MobclickAgent.onEvent(context, clickEventName, params);

        try {
            int childAdapterPosition = recyclerList.getChildAdapterPosition(view);
            Favorite favorite = favorites.get(childAdapterPosition);
            DbHelper.getInstance().updateFavoriteRead(favorite.getMangaId(), favorite.getSource(), true);

            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("mangaId", favorite.getMangaId());
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Uses the same position lookup and read marking as onItemClick. It then loads the manga's
     * latest history asynchronously and passes this fragment and the favorite to
     * FavoriteOpenCallback.
     */
    @Override
    public void onMoreClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name_button", "manga_resume");
        MobclickAgent.onEvent(context, clickEventName, params);

        try {
            int childAdapterPosition = recyclerList.getChildAdapterPosition(view);
            Favorite favorite = favorites.get(childAdapterPosition);

            DbHelper.getInstance().updateFavoriteRead(favorite.getMangaId(), favorite.getSource(), true);
            DbHelper.getInstance().loadLatestHistory(favorite.getMangaId(), new FavoriteOpenCallback(this, favorite));
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * Delete is clickable only while something is selected. Select-all is checked only when the
     * selection count equals the number of favorites, header rows left out.
     */
    final void updateDeleteButton() {
        if (selectedFavorites.isEmpty()) {
            btnDelete.setTextColor(context.getResources().getColor(R.color.grey300));
            btnDelete.setText(context.getResources().getString(R.string.favorite_delete));
            btnDelete.setClickable(false);
            cbSelect.setChecked(false);
        } else {
            // Header rows are never selected, so only the real favorites are counted.
            int favoriteCount = 0;
            for (Favorite favorite : favorites) {
                if (!favorite.isHeader()) favoriteCount++;
            }
            // Example: two header rows and five favorites give favoriteCount 5, so select-all is
            // checked only when all five are selected.
            if (selectedFavorites.size() == favoriteCount) {
                cbSelect.setChecked(true);
            } else {
                cbSelect.setChecked(false);
            }
            btnDelete.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // The label receives the selection count, converted to a string, as its format
            // argument.
            btnDelete.setText(context.getResources().getString(R.string.favorite_button_delete, "" + selectedFavorites.size()));
            btnDelete.setClickable(true);
        }
    }

    @Override
    public void onFavoriteChecked(Favorite favorite) {
        // There is no duplicate check, so checking the same favorite twice adds it twice and
        // raises the count.
        selectedFavorites.add(favorite);
        updateDeleteButton();
        updateSelectedFavorites();
        Logger.logVerbose(TAG, "selectedFavorites size " + selectedFavorites.size());
    }

    @Override
    public void onFavoriteUnchecked(Favorite favorite) {
        // Removes only the first entry equal to the favorite; a favorite that is not in the list
        // changes nothing.
        selectedFavorites.remove(favorite);
        updateDeleteButton();
        updateSelectedFavorites();
        Logger.logVerbose(TAG, "selectedFavorites size " + selectedFavorites.size());
    }

    /**
     * EventBus delivers push message lists here. Empty favorites, or a null or empty message list,
     * end the method at once.
     */
    @Subscribe
    public void onFavoriteUpdateEvent(PushMessageList list) {
        if (this.favorites == null || this.favorites.size() == 0 ||
                list == null || list.getMessages() == null || list.getMessages().size() == 0) {
            return;
        }

        // One progress write per favourite, after all its messages: a separate async write for
        // each of several messages of one manga could land out of order and store an older chapter.
        List<Favorite> updated = new ArrayList<>();
        for (PushMessage message : list.getMessages()) {
            // Matching relies on Favorite equality with a favorite built from the message id
            // alone.
            int index = this.favorites.indexOf(new Favorite(message.getId()));
            if (index != -1) {
                Favorite favorite = this.favorites.get(index);
                favorite.setIsRead(false);
                favorite.setLatestChapterId(message.getChapterId());
                favorite.setLatestChapter(AppUtils.formatVolChapter(message.getTitle(), message.getVol()));

                // Lets a bound row redraw with the new chapter.
                Favorite.onPushListener pushListener = favorite.getPushListener();
                if (pushListener != null) {
                    pushListener.onUpdate();
                }

                // Example: two messages for one manga both update the favorite in message order,
                // so the later chapter wins, and the favorite is queued once for the single write
                // below.
                if (!updated.contains(favorite)) {
                    updated.add(favorite);
                }
            }
        }
        for (Favorite favorite : updated) {
                DbHelper.getInstance().updateFavoriteProgress(
                        favorite.getMangaId(),
                        favorite.getSource(),
                        favorite.getLatestChapterId(),
                        favorite.getLatestChapter(),
                        false
                );
        }
    }

    /**
     * Affects padding in grid mode only: a visible side bar gets no right padding, and a hidden
     * one leaves sideBarPadding. A null argument throws when it is unboxed.
     */
    public void setSideBarVisible(Boolean visible) {
        if (visible) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }

        if (spanCount == 3) {
            recyclerList.setPadding(0, paddingTop, visible ? 0 : sideBarPadding, paddingTop);
        }
    }


}
