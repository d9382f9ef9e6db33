/*
 * Lets the user pick an expected job title from a two-level list: a left column of categories and
 * a right four-column grid of titles for the chosen category. The "positionName" extra selects one
 * of two hard-coded datasets, and leftList and jobList are filled in parallel so that category
 * index i maps to jobList.get(i). Tapping a category swaps the grid's list. Tapping a title stores
 * it through SPUtils, broadcasts "expectedposition" with an "isSelcetedjob" extra and closes the
 * screen. initData must run before initView, because initView hands the lists built there to the
 * adapters.
 */
package com.elrivia.sule.boss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.elrivia.sule.adapter.DefaultAdapter;
import com.elrivia.sule.adapter.SelectJobLeftAdapter;
import com.elrivia.sule.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位Activity
 */
public class SelcetJobActivity extends Activity implements View.OnClickListener {

	private String positionName = "";
	private ImageView ivBack;
	private SelectJobLeftAdapter leftAdapter;
	private RecyclerView rightRecyclerView, leftRecyclerView;
	/**
	 * Its order must match jobList, with one sublist per label.
	 */
	private List<String> leftList;// key
	/**
	 * Titles per category, indexed like leftList; each dataset appends its sublists in the same
	 * order as its labels.
	 */
	private List<List<String>> jobList;
	/**
	 * The click handler for the right grid reads this field, so it must always be the list most
	 * recently given to defaultAdapter.
	 */
	private List<String> contentList ;
	private DefaultAdapter defaultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectjob_activity);
		positionName = getIntent().getStringExtra("positionName");
		leftAdapter = new SelectJobLeftAdapter(this);
		defaultAdapter = new DefaultAdapter(this);
		jobList = new ArrayList<List<String>>();
		initData();
		initView();
	}

	private void initData() {
		// Exact, case-sensitive match against the two keys "yiyuan" and "yingxiao".
		if (positionName.equals("yiyuan")) {
			initYiYuanData();
		} else if (positionName.equals("yingxiao")) {
			inityingxiaoData();
		}
      // Shows the first category's titles before any left item is tapped.
      contentList=jobList.get(0);
	}

	private void initYiYuanData() {
		// There are six categories here, each followed below by its sublist at the same index; for
		// example, index 3 "护理类" maps to list3.
		leftList = new ArrayList<String>();
		leftList.add("医疗管理类");
		leftList.add("临床医学类");
		leftList.add("医技类");
		leftList.add("护理类");
		leftList.add("药房");
		leftList.add("行政/财务/后勤");

		List<String> list0 = new ArrayList<String>();
		list0.add("医院业务院长");
		list0.add("医务部主任");
		list0.add("医保科科长");
		jobList.add(list0);

		List<String> list1 = new ArrayList<String>();
		list1.add("整形/美容科");
		list1.add("耳鼻喉");
		list1.add("妇产科");
		list1.add("特诊科");
		list1.add("内科");
		list1.add("外科");
		list1.add("皮肤性病科");
		list1.add("五官科");
		list1.add("儿科");
		list1.add("中医康复");
		list1.add("核医学科");
		list1.add("口腔医学");
		list1.add("男科");
		list1.add("妇科");
		list1.add("体检科");
		jobList.add(list1);

		List<String> list2 = new ArrayList<String>();
		list2.add("B超医生");
		list2.add("检验师");
		jobList.add(list2);

		List<String> list3 = new ArrayList<String>();
		list3.add("护士长");
		list3.add("护士");
		jobList.add(list3);

		List<String> list4 = new ArrayList<String>();
		list4.add("主任药师");
		list4.add("副主任药师");
		list4.add("主管药师");
		list4.add("药师");
		list4.add("职业药师");
		list4.add("从业药师");
		jobList.add(list4);

		List<String> list5 = new ArrayList<String>();
		list5.add("人事经理");
		list5.add("人事专员");
		list5.add("行政经理");
		list5.add("主管");
		list5.add("办公室");
		list5.add("总经理助理/秘书");
		list5.add("前台接待");
		list5.add("保安/司机");
		list5.add("清洁工/后勤");
		list5.add("食堂");

		jobList.add(list5);
	}

	private void inityingxiaoData() {
		// There are three categories, at indices 0 to 2, matching list0 to list2.
		leftList = new ArrayList<String>();
		leftList.add("经营管理");
		leftList.add("网络营销");
		leftList.add("文案/美工");

		ArrayList<String> list0 = new ArrayList<String>();
		list0.add("总经理");
		list0.add("医院经营部主任");
		list0.add("后勤主任");
		jobList.add(list0);

		ArrayList<String> list1 = new ArrayList<String>();
		list1.add("网络营销项目总监");
		list1.add("网络健康编辑");
		list1.add("网络/电话健康咨询");
		jobList.add(list1);

		ArrayList<String> list2 = new ArrayList<String>();
		list2.add("项目企划总监");
		list2.add("新闻采编");
		list2.add("文案编辑");
		list2.add("网站程序员");
		list2.add("网站美工");
		list2.add("新媒体营销");
		jobList.add(list2);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.selectjob_back_iv);
		ivBack.setOnClickListener(this);
         
		rightRecyclerView = (RecyclerView) findViewById(R.id.selectjob_right_recyclerview);
		leftRecyclerView = (RecyclerView) findViewById(R.id.selectjob_left_recyclerview);
		rightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		leftRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		leftAdapter.setDataList(leftList);
		leftAdapter
				.setOnItemClickListener(new SelectJobLeftAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// Marks the tapped category, then repoints contentList so that later title
						// taps read from the same list the grid now shows.
						leftAdapter.setCheckedIndex(position);
						contentList = jobList.get(position);
						defaultAdapter.setDataList(contentList);
					}
				});
		leftRecyclerView.setAdapter(leftAdapter);

		// Replaces the linear manager set above, laying titles out in four vertical columns.
		rightRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,
				LinearLayoutManager.VERTICAL));
		
		defaultAdapter.setDataList(contentList);
		defaultAdapter.setOnDefaultItemClickListener(new DefaultAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Saves the tapped title under both preference keys before notifying listeners of
				// the "expectedposition" action and closing.
				SPUtils.put(getApplicationContext(), "selectjobname", contentList.get(position));
				SPUtils.put(getApplicationContext(), "selectjobtype", contentList.get(position));
				Intent intent = new Intent();
				intent.putExtra("isSelcetedjob", "isSelcetedjob");
				intent.setAction("expectedposition");
				sendBroadcast(intent);
				finish();
			}
		});
		rightRecyclerView.setAdapter(defaultAdapter);
		
		rightRecyclerView.addItemDecoration(new SpaceItemDecoration(8));

	}

	/**
	 * Adds a gap of the given size in pixels above and to the left of every item except adapter
	 * position 0; with 8, position 5 gets top=8 and left=8, while position 0 gets no offset.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildPosition(view) != 0) {
				outRect.top = space;
				outRect.left = space;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectjob_back_iv:
			finish();
			break;

		default:
			break;
		}

	}

}
