/*
 * Keeps the in-memory list of Download items, answers status queries over it and forwards
 * persistence to DbHelper. The constructor starts an asynchronous load of finished downloads,
 * which DownloadLoadCallback later appends with status 2, so items added before it completes come
 * first. Changes are reported only to the single DownloadQueueObserver set with setListener; while
 * none is set, notifications are dropped. The save, delete and queue methods work through the
 * database only and leave the list and its statuses as they are.
 */
package moe.telnefen.bulumanga.v2.net.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

public class DownloadQueue extends Observable {
    private DownloadQueueObserver mListener;

    /**
     * Synchronized wrapper, so each single list call is atomic; DownloadLoadCallback in this
     * package also appends to it.
     */
    List<Download> downloads;

    public DownloadQueue() {
        downloads = Collections.synchronizedList(new ArrayList<Download>());
        DbHelper.getInstance().loadFinishedDownloadsSorted(new DownloadLoadCallback(this));
    }

    public void setListener(DownloadQueueObserver mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns the first item in list order with status 0, or null if none.
     */
    public Download getNextPending() {
        for (Download d : downloads) {
            switch (d.getStatus()) {
                case 0:
                    return d;
                default:
                    continue;
            }
        }

        return null;
    }

    /**
     * True if any item has status 0, 1 or 3.
     */
    public boolean hasUnfinished() {
        for (int i = 0; i < downloads.size(); i++) {
            Integer status = downloads.get(i).getStatus();
            switch (status) {
                case 0:
                case 1:
                case 3:
                    return true;
            }
        }
        return false;
    }

    /**
     * Like hasUnfinished but ignores status 0: true if any item has status 1 or 3.
     */
    public boolean hasRunning() {
        for (int i = 0; i < downloads.size(); i++) {
            Integer status = downloads.get(i).getStatus();
            switch (status) {
                case 1:
                case 3:
                    return true;
                default:
                    continue;
            }
        }
        return false;
    }

    /**
     * True when every status is 0, 1 or 3; an empty list also gives true.
     */
    public boolean isAllActive() {
        for (int i = 0; i < downloads.size(); i++) {
            Integer status = downloads.get(i).getStatus();
            if (status.equals(0)
                    || status.equals(1)
                    || status.equals(3)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * True when no status is 0, 1 or 3; on an empty list both this and isAllActive return true.
     */
    public boolean isAllInactive() {
        for (int i = 0; i < downloads.size(); i++) {
            Integer status = downloads.get(i).getStatus();
            if (status.equals(0)
                    || status.equals(1)
                    || status.equals(3)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first item whose id equals the given value, or null.
     */
    public Download findById(long id) {
        for (Download d : downloads) {
            if (d.getId().equals(id))
                return d;
        }
        return null;
    }

    public int indexOfDownload(Download d) {
        return downloads.indexOf(d);
    }

    public void setAllSelected(boolean value) {
        for (Download d : downloads) {
            d.setSelected(value);
        }
        notifyDataSetChanged();
    }

    public List<Download> getSelected() {
        List<Download> list = new ArrayList<>();
        for (Download d : downloads) {
            if (d.isSelected()) list.add(d);
        }

        return list;
    }

    public int countSelected() {
        int i = 0;
        for (Download d : downloads) {
            if (d.isSelected()) i += 1;
        }
        return i;
    }

    public Download getAt(int index) {
        return downloads.get(index);
    }

    public int getCount() {
        return downloads.size();
    }

    /**
     * Appends at the end and reports the range, e.g. 5 existing plus 3 new gives
     * onRangeInserted(5, 3).
     */
    public void addDownloads(ArrayList<Download> list) {
        int lastSize = downloads.size();
        downloads.addAll(list);
        notifyItemRangeInserted(lastSize, list.size());
    }

    /**
     * Sets every item not at status 0 or 1 back to 0, e.g. statuses [1, 2, 3] become [1, 0, 0],
     * then refreshes the observer.
     */
    public void resetToQueued() {
        for (Download d : downloads) {
            Integer status = d.getStatus();
            if (status.intValue() == 0 || status.intValue() == 1)
                continue;

            d.setStatus(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Changes every item's error code without notifying the observer.
     */
    public void setErrorCode(int errorCode) {
        for (Download d : downloads) {
            d.setErrorCode(errorCode);
        }
    }

    public void setStatusForAll(Integer status) {
        for (Download d : downloads) {
            d.setStatus(status);
        }
        notifyDataSetChanged();
    }

    /**
     * The observer receives the item's current index, which is -1 if the item is not in the list.
     */
    public void updateStatus(Download download, Integer status) {
        download.setStatus(status);
        notifyItemUpdated(download);
    }

    public void removeDownload(Download download) {
        downloads.remove(download);
        notifyDataSetChanged();
    }

    public void removeDownloads(List<Download> downloads) {
        // Removes every list element equal to any given download, in memory only; the database is
        // untouched.
        this.downloads.removeAll(downloads);
        notifyDataSetChanged();
    }

    /**
     * Passes the whole list and the status value to the database update; in-memory statuses are
     * not changed here.
     */
    public void saveDownloadsWithStatus(Integer status, AsyncOperationListener callback) {
        DbHelper.getInstance().updateDownloadStatus(downloads, status.intValue(), callback);
    }

    public void saveDownload(Download download) {
        DbHelper.getInstance().updateDownload(download);
    }

    public void saveDownloadList(ArrayList<Download> list, AsyncOperationListener callback) {
        DbHelper.getInstance().insertDownloads(list, callback);
    }

    public void deleteDownloads(List<Download> downloads) {
        DbHelper.getInstance().removeDownloads(downloads);
    }

    /**
     * Nothing is added to the list here; the loaded results go to the callback.
     */
    public void queueManga(Manga manga, AsyncOperationListener callback) {
        DbHelper.getInstance().loadDownloadsByManga(manga, callback);
    }

    public void queueChapters(int mangaId, List<Chapter> chapters, AsyncOperationListener callback) {
        DbHelper.getInstance().loadDownloadsForChapters(mangaId, chapters, callback);
    }

    private void notifyItemUpdated(Download download) {
        if (mListener != null) mListener.onItemUpdated(download, downloads.indexOf(download));
    }

    private void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (mListener != null) mListener.onRangeInserted(positionStart, itemCount);
    }

    /**
     * Package-private so DownloadLoadCallback can trigger a full refresh after its load.
     */
    final void notifyDataSetChanged() {
        if (mListener != null) mListener.onDataChanged();
    }
}
