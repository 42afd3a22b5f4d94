/*
 * Passes the task list from a finished greenDAO query into DownloadFinishedFragment.loadMangas.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncOperation;

import java.util.List;

class DownloadFinishedCallback implements AsyncOperationListener {
    /**
     * Fragment that receives the loaded tasks.
     */
    final DownloadFinishedFragment fragment;

    DownloadFinishedCallback(DownloadFinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        // An unsuccessful result or a null task list leaves the fragment untouched.
        if (result.isCompletedSucessfully()) {
            List tasks = (List) result.getResult();
            if (tasks != null) {
                this.fragment.loadMangas(tasks);
            }
        }
    }
}
