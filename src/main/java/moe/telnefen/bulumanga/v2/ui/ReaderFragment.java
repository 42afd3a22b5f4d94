/*
 * Base fragment for the reader that tracks whether it is attached and keeps its activity as host
 * when that activity implements ReaderView; the remaining methods are empty hooks.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Activity;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Reading;

public class ReaderFragment extends BaseFragment {

    public ReaderView host;
    public boolean attached = false;

    public Reading findReading(Chapter chapter) {
        return null;
    }

    public void saveProgress(String stat, int pageIndex, int chapterId, int pageCount) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
        if (activity instanceof ReaderView) {
            // If the activity doesn't implement ReaderView, host keeps its previous value;
            // onDetach clears only attached, not host.
            host = (ReaderView) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public boolean isInvalid() {
        // True when detached, when there is no activity, or when the activity is finishing.
        return !attached || getActivity() == null || getActivity().isFinishing();
    }

    public void onMangaUpdated(Manga manga) {
    }

    public void onFullscreenChanged(boolean fullscreen) {
    }
}
