/*
 * Builds one search-result grid row of three identical columns, each with a cover, a title and a
 * status view. The constructor sizes every column to a third of the screen width less 48 dp, and
 * each cover to 1.5 times that width. It then sends all column clicks to the SearchResultAdapter
 * that created it, which fills and hides columns when binding.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DensityUtils;

class GridRowViewHolder extends RecyclerView.ViewHolder{
    final SearchResultAdapter adapter;

    /**
     * There are always three columns. SearchResultAdapter hides the unused ones on a short last
     * row.
     */
    LinearLayout column1, column2, column3;

    ImageView cover1, cover2, cover3;

    TextView title1, title2, title3;

    TextView status1, status2, status3;

    public GridRowViewHolder(SearchResultAdapter adapter, View row) {
        super(row);
        this.adapter = adapter;
        // Each column repeats the same cell layout, so the later lookups search inside one column,
        // not the whole row, to tell the equal ids apart.
        this.column1 = (LinearLayout) row.findViewById(R.id.list_view_row_container);
        this.column2 = (LinearLayout) row.findViewById(R.id.list_view_row_container2);
        this.column3 = (LinearLayout) row.findViewById(R.id.list_view_row_container3);

        this.cover1 = (ImageView) column1.findViewById(R.id.iv_poster);
        this.cover2 = (ImageView) column2.findViewById(R.id.iv_poster);
        this.cover3 = (ImageView) column3.findViewById(R.id.iv_poster);

        this.title1 = (TextView) column1.findViewById(R.id.tv_title);
        this.title2 = (TextView) column2.findViewById(R.id.tv_title);
        this.title3 = (TextView) column3.findViewById(R.id.tv_title);

        this.status1 = (TextView) column1.findViewById(R.id.tv_read_status);
        this.status2 = (TextView) column2.findViewById(R.id.tv_read_status);
        this.status3 = (TextView) column3.findViewById(R.id.tv_read_status);

        // 按照屏幕宽度去设置LinearLayout的宽度与封面图的宽高
        int width = (AppUtils.getScreenWidth(adapter.context) - DensityUtils.dpToPx(adapter.context, 48f)) / 3;
        // 设置LinearLayout的宽度，宽度为(屏幕宽度-48dp)/3
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a 1080 px screen at 3 px per dp, width is (1080 - 144) / 3 = 312 px. One params
        // object is shared by all three columns.
        column1.setLayoutParams(layoutParams);
        column2.setLayoutParams(layoutParams);
        column3.setLayoutParams(layoutParams);
        // 设置封面图宽高，宽度为LinearLayout的宽度，高度则为宽度的1.5倍
        LinearLayout.LayoutParams layoutParams_img = new LinearLayout.LayoutParams(width, (int) (width * 1.5));
        // In that example, covers become 312 by 468 px. The int cast drops any fraction, so a
        // width of 311 gives a height of 466.
        cover1.setLayoutParams(layoutParams_img);
        cover2.setLayoutParams(layoutParams_img);
        cover3.setLayoutParams(layoutParams_img);

        // SearchResultAdapter.onClick reads each column's tag as the item index written when the
        // row is bound.
        column1.setOnClickListener(adapter);
        column2.setOnClickListener(adapter);
        column3.setOnClickListener(adapter);
    }
}
