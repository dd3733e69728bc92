package com.demo.filter.interfaces;

/**
 * 触碰了筛选View的“确定”、“重置”、“完成”、“关闭”时会回调
 *
 */
public interface OnFilterDoneListener {

    /**
     * 筛选完成
     * @param position 位置
     * @param index    id
     * @param text     显示的文本
     */
    void onFilterDone(int position, String index, String text);
}
