package moe.telnefen.bulumanga.v2.ui;

class DetailRetryHandler implements a.a.a.a.f {

    final DetailActivity activity;

    DetailRetryHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // a.a.a.a.f
    public void a(a.a.a.a.b_2 result) {
        // Forwards every result to access$6900, the same as DetailResultHandler.
        DetailActivity.access$6900(this.activity, result);
    }
}
