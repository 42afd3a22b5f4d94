package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

class HistoryLoadCallback2 implements a.a.a.a.f {
    final HistoryActivity activity;

    HistoryLoadCallback2(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(a.a.a.a.b_2 operation) {
        if(operation.h()) {
            try {
                List histories = (List) operation.b();
                // A null or empty result, or any exception, keeps the histories already shown.
                if(histories != null && !histories.isEmpty()) {
                    this.activity.histories.clear();
                    this.activity.histories.addAll(histories);
                    this.activity.displayHistories(this.activity.histories);
                }
            }
            catch(Exception e) {
            }
        }
    }
}
