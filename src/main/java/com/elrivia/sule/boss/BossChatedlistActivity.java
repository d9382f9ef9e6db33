/*
 * Shows a paged list of candidates for the current user id, with pull-to-refresh and load-more on
 * scroll. getJLInfo reloads page 1 and replaces the shared list. addgetJLInfo appends the next
 * page while a footer row is shown, and the isloading flag keeps only one page load running at a
 * time. The count field tracks the last requested page across both paths. Tapping a row opens
 * BossJobSeekerDetailActivity for that candidate.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrivia.sule.R;
import com.elrivia.sule.adapter.RecommendRecyclerAdapter;
import com.elrivia.sule.domain.CandideteBean;
import com.elrivia.sule.utils.SPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BossChatedlistActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private ImageView ivBack;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private RecommendRecyclerAdapter adapter;
	private LinearLayoutManager myLayoutManager;
	/**
	 * True from the moment a load-more starts until its callback finishes, so scrolling again
	 * cannot start an overlapping page request.
	 */
	private boolean isloading = false ;
	/**
	 * Adapter position of the last visible row, refreshed on every scroll event and checked when
	 * scrolling stops.
	 */
	private int lastvisibleItem;
	/**
	 * Last requested page number; it is 1 after a refresh and raised by one for each load-more.
	 */
	private int count = 1 ;
	/**
	 * Shared with the adapter through setDataList, so both loaders update the view by mutating
	 * this list and notifying.
	 */
	private List<CandideteBean> list = new ArrayList<CandideteBean>() ;
	private RelativeLayout rlNoData;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_chatedlist_activity);
		initView();
		// Shows the spinner for the first load; both callbacks of getJLInfo clear it.
		swipeRefreshLayout.setRefreshing(true);
		getJLInfo("1");

	}
	private void initView() {
		rlNoData = (RelativeLayout) findViewById(R.id.bosschatedlist_no_content);
		ivBack = (ImageView) findViewById(R.id.bosschatedlist_back_iv) ;
		ivBack.setOnClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.bosschatedlist_refresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
		swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.bosschatedlist_recyclerview) ;
		myLayoutManager = new LinearLayoutManager(this) ;
		recyclerView.setLayoutManager(myLayoutManager);
		adapter = new RecommendRecyclerAdapter(this) ;
		adapter.setmOnItemClickListener(new RecommendRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(BossChatedlistActivity.this, BossJobSeekerDetailActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes the shared list; the candidate id and a marker naming this
				// screen as the origin go to the detail screen.
				intent.putExtra("jianliid", list.get(position).getId());
				intent.putExtra("collectactivity", "chatedlistactivity");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Becomes true after the first scroll that moves the content up, so load-more never
			// fires before the user has scrolled down.
			boolean isPullDown = false ;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires when scrolling stops on the last adapter row, e.g. with 10 items a last
				// visible position of 9 gives 9 + 1 == 10.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisibleItem + 1 == adapter.getItemCount()&&isPullDown&&isloading==false) {
					isloading = true ;
					swipeRefreshLayout.setRefreshing(false);
					// The footer is added and the page raised before the request, e.g. count 1
					// requests page "2".
					adapter.addFootView();
					count++ ;
					addgetJLInfo(""+count);
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dy>0){
					isPullDown = true ;
				}
				// Recorded here because onScrollStateChanged has no position of its own to
				// compare.
				lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();
			}
		});
		recyclerView.addItemDecoration(new SpaceItemDecoration(8));// 设置图片之间的间隔
		adapter.setDataList(list);
		recyclerView.setAdapter(adapter);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bosschatedlist_back_iv:
				finish();
				break;

		}

	}

	@Override
	public void onRefresh() {
		// A pull reloads from page 1, discarding any pages appended so far.
		swipeRefreshLayout.setRefreshing(true);
		getJLInfo("1");

	}

	private void getJLInfo(final String pn) {
		// Resetting the page means the next load-more after a refresh asks for page 2 again.
		count = 1 ;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Object byuid = SPUtils.get(getApplicationContext(), "userid", "");
		params.addBodyParameter("bid", (String) byuid);
		params.addBodyParameter("pn",pn);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/list_commuuser.php", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(BossChatedlistActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray jsonArray = new JSONArray(responseInfo.result);
					// The whole list is replaced; an empty array shows the no-data view instead.
					list.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						CandideteBean candideteBean = new CandideteBean();
						candideteBean.setId(jsonObject.getString("uid"));
						candideteBean.setName(jsonObject.getString("name"));
						candideteBean.setHeadImageUrl(jsonObject.getString("avatar"));
						candideteBean.setWorkStatus(jsonObject.getString("jstatus"));
						candideteBean.setSalary(jsonObject.getString("salary"));
						candideteBean.setWorkYear(jsonObject.getString("workyear"));
						candideteBean.setCity(jsonObject.getString("city"));
						candideteBean.setSex(jsonObject.getString("sex"));
						candideteBean.setAdvantage(jsonObject.getString("qualities"));
						candideteBean.setJob(jsonObject.getString("jcall"));
						list.add(candideteBean);
					}
					if (list.size()<=0){
						rlNoData.setVisibility(View.VISIBLE);
					}else {
						rlNoData.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after success and after a parse error alike, so the spinner never stays on.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	private void addgetJLInfo(final String pn) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Object byuid = SPUtils.get(getApplicationContext(), "userid", "");
		params.addBodyParameter("bid", (String) byuid);
		params.addBodyParameter("pn",pn);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/list_commuuser.php", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(BossChatedlistActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
				swipeRefreshLayout.setRefreshing(false);
				// Removes the footer added when this load started, so the list ends on real rows
				// again.
				adapter.delFootView();
				count-- ;	// 失败的页下次重新加载
				isloading = false ;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Logs the raw reply of each page.
				Log.e("chatr","res="+responseInfo.result);
				try {
					JSONArray jsonArray = new JSONArray(responseInfo.result);
					List<CandideteBean> addlist = new ArrayList<CandideteBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						CandideteBean candideteBean = new CandideteBean();
						candideteBean.setId(jsonObject.getString("uid"));
						candideteBean.setName(jsonObject.getString("name"));
						candideteBean.setHeadImageUrl(jsonObject.getString("avatar"));
						candideteBean.setWorkStatus(jsonObject.getString("jstatus"));
						candideteBean.setSalary(jsonObject.getString("salary"));
						candideteBean.setWorkYear(jsonObject.getString("workyear"));
						candideteBean.setCity(jsonObject.getString("city"));
						candideteBean.setSex(jsonObject.getString("sex"));
						candideteBean.setAdvantage(jsonObject.getString("qualities"));
						candideteBean.setJob(jsonObject.getString("jcall"));
						addlist.add(candideteBean);
					}

					// An empty page is treated as the end of the data: the user is told and the
					// list is left unchanged.
					if (addlist.size()<=0){
						Toast.makeText(BossChatedlistActivity.this,"没有更多数据了哦！",Toast.LENGTH_SHORT).show();
					}else {
						list.addAll(addlist);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs whether or not the page parsed, removing the footer and clearing isloading
				// so the next load-more can start.
				swipeRefreshLayout.setRefreshing(false);
				adapter.delFootView();
				isloading = false ;
			}
		});
	}
	// RecyclerView的间距
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		/**
		 * Vertical gap in pixels between rows; 8 is used in initView.
		 */
		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// The first row gets no top offset, so the gap only appears between rows.
			if (parent.getChildPosition(view) != 0) {
				outRect.top = space;
			}
		}
	}
}
