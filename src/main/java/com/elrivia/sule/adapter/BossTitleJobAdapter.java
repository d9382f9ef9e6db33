/*
 * Dropdown list under the home title that shows each job by name; setOnItemClickListener only
 * forwards to the base adapter, which reports the tapped position.
 */
package com.elrivia.sule.adapter;

import android.content.Context;

import com.elrivia.sule.domain.BossJobBean;

/**
 * 首页标题下拉：切换当前招聘的职位
 */
public class BossTitleJobAdapter extends DefaultAdapter<BossJobBean> {

    public BossTitleJobAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        setOnDefaultItemClickListener(onItemClickListener);
    }

    @Override
    protected String getText(BossJobBean item) {
        return item.getJobName();
    }
}
