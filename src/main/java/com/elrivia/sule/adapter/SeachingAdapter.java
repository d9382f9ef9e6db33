/*
 * Suggestion list of plain job-class strings for recruiter search, shown as they are by the base
 * getText, with clicks forwarded to the base listener.
 */
package com.elrivia.sule.adapter;

import android.content.Context;

/**
 * 招聘端搜索时的职位类别提示列表
 */
public class SeachingAdapter extends DefaultAdapter<String> {

    public SeachingAdapter(Context context) {
        super(context);
    }

    public void setOnSearchingClickListener(OnItemClickListener onItemClickListener) {
        setOnDefaultItemClickListener(onItemClickListener);
    }
}
