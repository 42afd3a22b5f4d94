package moe.telnefen.bulumanga.v2.ui;

class DetailResultHandler implements a.a.a.a.f {

    final DetailActivity activity;

    DetailResultHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // a.a.a.a.f
    public void a(a.a.a.a.b_2 result) {
        // Forwards every result unchanged to access$6900 on the activity.
        DetailActivity.access$6900(this.activity, result);
    }
}
