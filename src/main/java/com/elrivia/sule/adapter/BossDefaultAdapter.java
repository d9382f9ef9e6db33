/*
 * Tag list for the recruiter search page that labels each posted job by its job class, reusing the
 * layout and click handling of DefaultAdapter.
 */
package com.elrivia.sule.adapter;

import android.content.Context;

import com.elrivia.sule.domain.BossJobBean;

/**
 * 招聘端搜索页：自己发布的职位类别标签
 */
public class BossDefaultAdapter extends DefaultAdapter<BossJobBean> {

    public BossDefaultAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(BossJobBean item) {
        return item.getJobClass();
    }
}
