package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

class DownloadFinishedCallback implements a.a.a.a.f {
    final DownloadFinishedFragment fragment;

    DownloadFinishedCallback(DownloadFinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(a.a.a.a.b_2 result) {
        // A false result.h() or a null task list leaves the fragment untouched.
        if (result.h()) {
            List tasks = (List) result.b();
            if (tasks != null) {
                DownloadFinishedFragment.access$5000(this.fragment, tasks);
            }
        }
    }
}
