package moe.telnefen.bulumanga.v2.ui;

/**
 * 列表处理点击事件后的回调的监听器。
 */
interface ActionListener {
    /**
     * 列表项的点击回调函数。
     * @param dialog 列表对话框。
     * @param which 选择的列表项的位置。
     */
    void onItemAction(ListDialogFragment dialog, int which);
}
