/*
 * Each row is bound from the queue entry at its position, and changes to select mode redraw every
 * row. The Context captured in createDownloadHolder is read back by DownloadHolder during binding,
 * and each bind attaches fresh listeners tied to that row's Download.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadQueue;
import moe.telnefen.bulumanga.v2.ui.a.DownloadCallback;

/**
 * Lists a DownloadQueue in queue order and forwards row actions to a
 * DownloadCallback. In select mode each row shows a checkbox instead of its action
 * view.
 */
public class DownloadAdapter extends RecyclerView.Adapter {

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDownloadHolder(parent, viewType);
    }

    /**
     * Read by the row listeners in this package through the adapter.
     */
    DownloadCallback listener;
    private DownloadQueue downloadQueue;
    private boolean selectMode;

    Context context;

    /**
     * One instance is shared by every row; it holds only the adapter.
     */
    View.OnLongClickListener longClickListener = new SelectionLongClickListener(this);

    public DownloadAdapter(DownloadQueue downloadQueue, DownloadCallback listener) {
        this.downloadQueue = downloadQueue;
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinds every row so the checkbox and the action view swap at once.
        notifyDataSetChanged();
    }

    public void setDownloadQueue(DownloadQueue downloadQueue) {
        this.downloadQueue = downloadQueue;
        notifyDataSetChanged();
    }

    public DownloadHolder createDownloadHolder(ViewGroup parent, int viewType) {
        // Stored for DownloadHolder, which reads adapter.context to load strings and colors.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_download, parent, false);
        return new DownloadHolder(this, view);
    }

    public void bindViewHolder(DownloadHolder holder, int position) {
        // Rows follow queue order, so row n shows getAt(n).
        final Download download = downloadQueue.getAt(position);

        holder.bindDetails(download);
        holder.bindStatus(download);

        if (selectMode) {
            holder.actionView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Outside select mode the hidden checkbox is also made unclickable.
            holder.checkBox.setClickable(true);
        } else {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setClickable(false);
        }

        // The checked state is set in both modes, so a recycled row never shows another download's
        // selection.
        holder.checkBox.setChecked(download.isSelected());
        // Fresh listeners on each bind tie the row to the Download it now shows.
        holder.checkBox.setOnClickListener(new CheckClickListener(this, download, holder));

        holder.actionView.setOnClickListener(new StatusClickListener(this, download));
        holder.clickTarget.setOnLongClickListener(longClickListener);
    }

    public int getItemCount() {
        // A null queue shows an empty list instead of failing.
        return downloadQueue != null ? downloadQueue.getCount() : 0;
    }

}
