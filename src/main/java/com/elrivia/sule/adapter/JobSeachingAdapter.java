/*
 * Suggestion list for job-seeker search that shows each Searching result by its job name;
 * setOnSearchingClickListener only forwards to the base adapter's click listener.
 */
package com.elrivia.sule.adapter;

import android.content.Context;

import com.elrivia.sule.domain.Searching;

/**
 * 求职端搜索时的职位名称提示列表
 */
public class JobSeachingAdapter extends DefaultAdapter<Searching> {

    public JobSeachingAdapter(Context context) {
        super(context);
    }

    public void setOnSearchingClickListener(OnItemClickListener onItemClickListener) {
        setOnDefaultItemClickListener(onItemClickListener);
    }

    @Override
    protected String getText(Searching item) {
        return item.getJname();
    }
}
