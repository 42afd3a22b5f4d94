/*
 * Renders History entries in a RecyclerView and lets the user either open them or tick several of
 * them for deletion. The list arrives through the "histories" argument set by newInstance and can
 * later be replaced through updateHistories. Both paths refill the same histories instance that
 * was handed to the adapter. onItemSelected and onItemDeselected open the detail screen or the
 * reader for the entry at the tapped view's position. The selection callbacks maintain
 * selectedHistories and then call updateDeleteState to sync the delete button and select-all box.
 * setEditMode shows or hides the bottom edit bar and switches the adapter's selection mode.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.ui.adapter.HistoryActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.HistoryAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.ItemTouchCallback;
import moe.telnefen.bulumanga.v2.ui.other.HeaderOffsetDecoration;
import moe.telnefen.bulumanga.v2.util.Logger;

public class HistoryListFragment extends BaseFragment implements HistoryActionListener {

    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;

    @Bind(R.id.cb_select)
    CheckBox cbSelect;

    @Bind(R.id.btn_delete)
    TextView btnDelete;

    @Bind(R.id.ll_edit)
    LinearLayout llEdit;

    @Bind(R.id.rl_bottom_tab)
    RelativeLayout rlBottomTab;


    HistoryAdapter historyAdapter;
    /**
     * Handed to HistoryAdapter in onCreate and afterwards only cleared and refilled in place, so
     * the instance the adapter received stays the one that is updated.
     */
    ArrayList<History> histories = new ArrayList<>();
    /**
     * Entries ticked in edit mode. Its size, compared with the size of histories, decides the
     * select-all state and the count in the delete label; it is emptied when edit mode ends.
     */
    ArrayList<History> selectedHistories = new ArrayList<>();

    ItemTouchHelper itemTouchHelper;
    ItemTouchCallback touchAdapter;

    private Context context;
    /**
     * Shared analytics event name for the edit, open and resume clicks; the "name_button" value
     * tells them apart.
     */
    private String clickEventName = "recent_click";

    /**
     * Passes the list through the fragment arguments, which onCreate reads back under the same
     * "histories" key.
     */
    public static HistoryListFragment newInstance(ArrayList<History> histories) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("histories", histories);
        HistoryListFragment fragment = new HistoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<History> histories = arguments.getParcelableArrayList("histories");
            // The entries are copied into the existing field rather than replacing it, so the
            // adapter built below gets the same instance that updateHistories later refills.
            this.histories.clear();
            this.histories.addAll(histories);
        }
        // Built in onCreate rather than in onCreateView, so a rebuilt view reuses this adapter;
        // onDestroyView only releases it.
        historyAdapter = new HistoryAdapter(histories, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_list, container, false);
        ButterKnife.bind(this, root);
        // The edit bar starts hidden; setEditMode(true) reveals it.
        rlBottomTab.setVisibility(View.GONE);

        touchAdapter = new ItemTouchCallback(historyAdapter);
        // Swiping is disabled on the touch callback before it is attached to the list.
        touchAdapter.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(touchAdapter);
        itemTouchHelper.attachToRecyclerView(recyclerList);

        recyclerList.addItemDecoration(new HeaderOffsetDecoration(context));
        recyclerList.setLayoutManager(new LinearLayoutManager(context));
        recyclerList.setAdapter(historyAdapter);
        // Below API 21, the over-scroll effect is turned off for the list.
        if (Build.VERSION.SDK_INT < 21) {
            recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        btnDelete.setOnClickListener(new HistoryDeleteClickListener(this));
        cbSelect.setOnClickListener(new HistorySelectAllListener(this));
        return root;
    }

    @Override
    public void onDestroyView() {
        // The adapter is released while the views are still bound; the unbind call afterwards
        // nulls every bound view field.
        if (this.historyAdapter != null) {
            this.historyAdapter.release();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Refills the list in place and redraws every row. It must run after onCreate, because
     * historyAdapter is null before then.
     */
    public void updateHistories(ArrayList<History> histories) {
        this.histories.clear();
        this.histories.addAll(histories);
        this.historyAdapter.notifyDataSetChanged();
    }

    /**
     * Entering edit mode logs an "edit" analytics event and shows the bottom bar. Leaving it
     * unchecks select-all, empties selectedHistories and hides the bar. The adapter is switched
     * and redrawn in both cases, and the view fields must be bound.
     */
    public void setEditMode(boolean isEditing) {
        if (isEditing) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name_button", "edit");
            MobclickAgent.onEvent(context, clickEventName, map);
            rlBottomTab.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setChecked(false);
            selectedHistories.clear();
            rlBottomTab.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so llEdit keeps its space in the layout while hidden.
            llEdit.setVisibility(View.INVISIBLE);
        }
        if (historyAdapter != null) {
            historyAdapter.setSelectionMode(isEditing);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name_button", "manga_item");
        MobclickAgent.onEvent(context, clickEventName, map);
        try {
            // For a view that has no adapter position, getChildAdapterPosition returns NO_POSITION
            // (-1), so get(-1) throws; the catch logs this instead of crashing.
            History thisHistory = histories.get(recyclerList.getChildAdapterPosition(view));
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("mangaId", thisHistory.getMangaId());
            intent.putExtra("source", thisHistory.getSource());
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException("HistoryListFragment", e);
        }
    }

    @Override
    public void onItemDeselected(View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name_button", "manga_resume");
        MobclickAgent.onEvent(context, clickEventName, map);

        // Unlike onItemSelected, a missing position is checked explicitly here and the tap is
        // ignored.
        int position = recyclerList.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        History thisHistory = histories.get(position);
        // The reader receives a Chapter that carries only the manga ID and the chapter stored in
        // the history, together with the stored page number and source.
        Chapter thisChapter = new Chapter();
        thisChapter.setMangaId(thisHistory.getMangaId());
        thisChapter.setChapterId(thisHistory.getCurrentChapter());
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("chapter", thisChapter);
        intent.putExtra("pageId", thisHistory.getCurrentPageNum());
        intent.putExtra("source", thisHistory.getSource());
        context.startActivity(intent);
    }

    /**
     * Called after every selection change. With nothing selected, the button is dimmed, shows the
     * plain label and cannot be clicked; otherwise it is bright and clickable and its label
     * includes the selection count.
     */
    final void updateDeleteState() {
        // update clickability and text and color for delete button
        if (selectedHistories.isEmpty()) {
            btnDelete.setTextColor(context.getResources().getColor(R.color.detail_white_40));
            btnDelete.setText(context.getResources().getString(R.string.delete_lowercase));
            btnDelete.setClickable(false);
            cbSelect.setChecked(false);
        } else {
            // Compares counts only: 10 selected out of 10 listed checks the box, while 9 out of 10
            // leaves it unchecked.
            if (selectedHistories.size() == histories.size()) {
                cbSelect.setChecked(true);
            } else {
                cbSelect.setChecked(false);
            }
            btnDelete.setTextColor(context.getResources().getColor(R.color.detail_white));
            btnDelete.setText(context.getResources().getString(R.string.delete_history, selectedHistories.size()));
            btnDelete.setClickable(true);
        }
    }

    @Override
    public void onHistorySelected(History history) {
        // add history to selected histories
        selectedHistories.add(history);
        updateDeleteState();
        Logger.logVerbose("HistoryListFragment", "selectedHistories size " + selectedHistories.size());
    }

    @Override
    public void onHistoryDeselected(History history) {
        // remove history from selected histories
        selectedHistories.remove(history);
        // List.remove(Object) drops the first entry that History's equals matches; a history that
        // is not in the list leaves it unchanged.
        updateDeleteState();
        Logger.logVerbose("HistoryListFragment", "selectedHistories size " + selectedHistories.size());
    }

}
