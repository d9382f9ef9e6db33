/*
 * LinearLayoutManager with only the Context constructor, so it lays out vertically and unreversed
 * like its base class.
 */
package com.elrivia.sule.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 在ScrollView中显示全部条目的LinearLayoutManager（wrap_content时量出所有子项）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
