/*
 * Caches the views of one download row and fills them from a Download. bindDetails writes the
 * names, sizes and progress, and bindStatus rewrites these with status text and an icon, then lets
 * the error code override both. Strings and colors come from the owning adapter's context, which
 * must already be set when binding.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Download;

class DownloadHolder extends RecyclerView.ViewHolder {

    ProgressBar progressBar;
    TextView titleView;
    TextView subtitleView;
    TextView statusView;
    TextView sizeView;

    ImageView statusIcon;

    /**
     * Receives the adapter's shared long-click listener.
     */
    View clickTarget;
    /**
     * Receives the status click listener and is hidden in select mode.
     */
    View actionView;
    CheckBox checkBox;

    /**
     * Provides the Context that binding reads for strings and colors.
     */
    final DownloadAdapter adapter;

    public DownloadHolder(DownloadAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
        titleView = (TextView) itemView.findViewById(R.id.item_download_title);
        subtitleView = (TextView) itemView.findViewById(R.id.item_download_subtitle);
        sizeView = (TextView) itemView.findViewById(R.id.item_download_size);
        statusView = (TextView) itemView.findViewById(R.id.item_download_status);
        statusIcon = (ImageView) itemView.findViewById(R.id.item_download_status_icon);
        clickTarget = itemView.findViewById(R.id.item_download_click_target);
        actionView = itemView.findViewById(R.id.item_download_action_view);
        checkBox = (CheckBox) itemView.findViewById(R.id.chapter_grid_checkbox);
        checkBox.setVisibility(View.GONE); // Hidden until select mode is on.
    }

    public void bindStatus(final Download download) {
        // Details are rebound first, so the size text returns to its normal form before an error
        // code replaces it.
        bindDetails(download);

        // Statuses outside 0 to 4 leave the status text and icon as they were.
        switch (download.getStatus()) {
            case 0:
                statusView.setText(R.string.download_pending);
                statusIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                break;
            case 1:
                // Status 1 fills the download speed into the processing string.
                statusView.setText(adapter.context.getString(R.string.download_processing, download.speed));
                statusIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                break;
            case 2:
                statusView.setText(R.string.download_paused);
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case 3:
                statusView.setText(R.string.download_complete);
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case 4:
                statusView.setText(R.string.download_failed);
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
        }

        // Error codes reported for the download override the status display.
        switch (download.getErrorCode()) {
            // Error 2000 shows the unknown-error text in red in place of the sizes and shows the
            // row as paused, with status text in the secondary color.
            case 2000:
                sizeView.setText(R.string.download_error_unknown);
                sizeView.setTextColor(Color.RED);
                statusView.setText(R.string.download_paused);
                statusView.setTextColor(adapter.context.getResources().getColor(R.color.md_text_secondary_color));
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case 3000:
            // Codes 3000 and 12000 are the only ones that mark the row failed, with both texts in
            // red and the download's source named in the size line.
            case 12000:
                sizeView.setText(adapter.context.getString(R.string.downloader_source_not_found, download.getSource()));
                sizeView.setTextColor(Color.RED);
                statusView.setText(R.string.download_failed);
                statusView.setTextColor(Color.RED);
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case 4000:
                sizeView.setText(adapter.context.getString(R.string.downloader_cannot_find_check_source));
                sizeView.setTextColor(Color.RED);
                statusView.setText(R.string.download_paused);
                statusView.setTextColor(adapter.context.getResources().getColor(R.color.md_text_secondary_color));
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case 7000:
                // The duplicate-task text also names the download's source.
                sizeView.setText(adapter.context.getString(R.string.downloader_task_invalid_duplicate, download.getSource()));
                sizeView.setTextColor(Color.RED);
                statusView.setText(R.string.download_paused);
                statusView.setTextColor(adapter.context.getResources().getColor(R.color.md_text_secondary_color));
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case 9000:
                sizeView.setText(adapter.context.getString(R.string.downloader_got_vip_chapter));
                sizeView.setTextColor(Color.RED);
                statusView.setText(R.string.download_paused);
                statusView.setTextColor(adapter.context.getResources().getColor(R.color.md_text_secondary_color));
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case 10000:
            // Codes 10000 and 11000 change nothing, so the text colors stay as they were before
            // this bind.
            case 11000:
                break;
            case 12001:
                sizeView.setText(R.string.error_create_directory_failed);
                sizeView.setTextColor(Color.RED);
                statusView.setText(R.string.download_paused);
                statusView.setTextColor(adapter.context.getResources().getColor(R.color.md_text_secondary_color));
                statusIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            default:
                // Any other code only resets both colors to the secondary color, undoing red text
                // left by an earlier bind of this view.
                sizeView.setTextColor(adapter.context.getResources().getColor(R.color.md_text_secondary_color));
                statusView.setTextColor(adapter.context.getResources().getColor(R.color.md_text_secondary_color));
                break;
        }
    }

    /**
     * Shows the manga name, the display title, the sizes in mebibytes and a progress value from 0
     * to 100.
     */
    final void bindDetails(final Download download) {

        titleView.setText(download.getMangaName());
        subtitleView.setText(download.getDisplayTitle());

        long downloadedBytes = download.getDownloadedSize();
        long totalBytes = download.getTotalSize();

        // Bytes are divided by 1024 twice before formatting, so 5242880 downloaded of 10485760
        // total becomes 5.0 and 10.0.
        sizeView.setText(String.format(adapter.context.getString(R.string.downloader_slash_string), downloadedBytes / 1024f / 1024f, totalBytes / 1024f / 1024f));

        // With zero total pages the bar is reset to 0. Otherwise it moves by the difference to the
        // byte percentage, so 512 KiB of 1024 KiB with the bar at 20 adds 30 and reaches 50.
        if (download.getTotalPage() == 0)
            progressBar.setProgress(0);
        else
            progressBar.incrementProgressBy((int) (downloadedBytes * 100f / totalBytes) - progressBar.getProgress());

    }

}
