package moe.telnefen.bulumanga.v2.ui;

/**
 * 源列表项的点击事件的监听器。
 */
interface SelectionListener {
    /**
     * 列表项的点击回调函数。
     * @param position 选择的列表项的位置。
     */
    void onItemSelected(int position);
}
