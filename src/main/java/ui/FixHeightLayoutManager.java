/*
 * LinearLayoutManager that only passes orientation and reverse layout to the base constructor,
 * adding no behaviour of its own.
 */
package ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 医院详情页的列表布局（需要真实滚动来加载更多，所以不撑开全部高度）
 */
public class FixHeightLayoutManager extends LinearLayoutManager {
    public FixHeightLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
