/*
 * The sheet holds the very adapter, chapter list, manga and history passed to newInstance, and the
 * adapter calls back into the sheet for taps and order changes. onCreateDialog puts the list into
 * a BottomSheetDialog and installs SheetStateCallback, so dragging the sheet hidden dismisses it.
 * Reversing the order flips the shared list in place and records the direction on the manga.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterAdapter;
import moe.telnefen.bulumanga.v2.ui.other.EdgeSpacingItemDecoration;
import moe.telnefen.bulumanga.v2.util.AppUtils;

/**
 * Bottom sheet listing a manga's chapters. Tapping a chapter opens the reader and closes the
 * sheet. Its state lives in fields rather than arguments, so build it only through newInstance;
 * a sheet that the framework makes anew closes.
 */
public class ChapterListBottomSheet extends BottomSheetDialogFragment
        implements View.OnClickListener, ChapterActionListener {
    private Context context;
    private Manga manga;
    private List<Chapter> chapters;
    private ChapterAdapter adapter;
    private History history;
    private String source;
    private BottomSheetDialog dialog;
    private BottomSheetBehavior<View> behavior;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new SheetStateCallback(this);
    /**
     * Starts as false whatever order the manga was saved with, and is flipped by each
     * onOrderChanged call.
     */
    private boolean reversed = false;


    /**
     * The chapters list is kept by reference, so reversing it in onOrderChanged also reverses the
     * list the caller passed in.
     */
    public static ChapterListBottomSheet newInstance(Context context, String source,
                                                     List<Chapter> chapters, Manga manga, History history) {
        ChapterListBottomSheet sheet = new ChapterListBottomSheet();
        sheet.source = source;
        sheet.chapters = chapters;
        sheet.context = context;
        sheet.manga = manga;
        sheet.history = history;
        sheet.adapter = new ChapterAdapter(manga, chapters, sheet, sheet);
        // With no history the adapter gets -1; otherwise it gets the history's current chapter id
        // narrowed to int.
        sheet.adapter.setReadingChapterId(history == null ? -1 : history.getCurrentChapter().intValue());
        return sheet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (adapter == null) {
            // Made anew by the framework (rotation, process restore) without the fields that
            // newInstance sets: the sheet closes instead of showing.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View root = View.inflate(context, R.layout.sheet_chapter_list, null);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        list.addItemDecoration(new EdgeSpacingItemDecoration(context));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        // The dialog comes from super and needs its content set first, because the root only gets
        // the sheet container as its parent once it is the dialog's content.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setContentView(root);

        // The behavior is attached to the sheet container (the root's parent), not to the inflated
        // root itself.
        behavior = BottomSheetBehavior.from((View) root.getParent());
        if (behavior != null) {
            behavior.setBottomSheetCallback(sheetCallback);
            // A peek height equal to the screen height lets the sheet open at full height instead
            // of partly peeking; requestLayout makes the new peek height take effect.
            behavior.setPeekHeight(AppUtils.getScreenHeight(context));
            root.requestLayout();
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.navi_back:
                dismiss();
                break;
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter) {

    }

    @Override
    public void onChapterDeselected(Chapter chapter) {

    }

    /**
     * Each call flips both the list and the flag, so two calls bring back the starting order; the
     * manga carrying the new flag is handed back to the adapter before a full redraw.
     */
    @Override
    public void onOrderChanged() {
        Collections.reverse(chapters);
        reversed = !reversed;
        manga.setOrderReverse(reversed);
        adapter.setManga(manga);
        adapter.notifyDataSetChanged();
    }

    /**
     * The reader opens on the tapped chapter, and the sheet is then dismissed.
     */
    @Override
    public void onChapterClick(Chapter chapter) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("chapter", chapter);
        // The saved page is added only for the chapter recorded in history, so reopening that
        // chapter resumes at its page while any other chapter opens without a pageId.
        if (history != null && chapter.getChapterId().equals(history.getCurrentChapter())) {
            intent.putExtra("pageId", history.getCurrentPageNum());
        }
        context.startActivity(intent);
        dismiss();
    }
}
