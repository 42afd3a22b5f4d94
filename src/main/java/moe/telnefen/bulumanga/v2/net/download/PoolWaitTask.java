/*
 * Waits on a background thread until the owner's executor reports no active threads, then invokes
 * the finish callback on the main thread. The wait is capped at about five seconds: past 5000 ms
 * it sleeps 50 ms once and stops waiting. In that case the callback can run while page tasks are
 * still active.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.os.AsyncTask;

class PoolWaitTask extends AsyncTask<Void, Void, Void> {
    final ChapterDownloadTask owner;
    final TaskCallback finishCallback;

    PoolWaitTask(ChapterDownloadTask owner, TaskCallback finishCallback) {
        this.owner = owner;
        this.finishCallback = finishCallback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long s = System.currentTimeMillis();
        while (owner.executor.getActiveCount() > 0) {
            if (System.currentTimeMillis() - s > 5 * 1000) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finish(aVoid);
    }

    protected void finish(Void aVoid) {
        if (finishCallback != null) {
            finishCallback.invoke();
        }
    }
}
