/*
 * Shows the list of contacts the user has communicated with, loaded page by page from the
 * list_commuboss.php endpoint. onCreate builds the views and fires the first-page request;
 * pull-to-refresh repeats it, and a scroll listener requests the next page when the list comes to
 * rest on its last row. The full load replaces the shared `list` and hands it to the adapter,
 * while page loads append to that same list, so both paths must keep the adapter pointed at the
 * current list object. `isloading` and `count` are shared between the scroll listener and the
 * page-load callbacks. Tapping a row stores its ids in SPUtils and opens Details.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.adapter.CollectionPositionAdapter;
import com.elrivia.sule.domain.CollectPositionBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 沟通过的医生列表
 */
public class CommunicationDoctor extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows shown by the adapter and read by the row click handler; replaced by a new object on
     * each full load, appended to on each page load.
     */
    private List<CollectPositionBean> list;
    private CollectionPositionAdapter mAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager myLayoutManager;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private TextView usually_title;
    private RelativeLayout no_content;
    private ImageView usually_back;
    /**
     * Adapter position of the last visible row, refreshed in onScrolled and compared against the
     * item count once scrolling stops.
     */
    private int lastvisibleItem;
    /**
     * Blocks a second page request while one is in flight; set in the scroll listener, cleared in
     * both HttpAdd callbacks.
     */
    private boolean isloading = false;
    /**
     * Number of the last page requested; the first load counts as page 1, and each bottom-reached
     * scroll bumps it before HttpAdd.
     */
    private int count = 1;
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mySwipeRefreshLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    isloading = false;
                    mAdapter.delFootView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_position);
        initView();
        Http();
    }

    private void initView() {
        //初始化控件
        recyclerView = (RecyclerView) findViewById(R.id.recommended_recyclerview_coll);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_coll);
        usually_title = (TextView) findViewById(R.id.usually_title);
        usually_back = (ImageView) findViewById(R.id.usually_back);
        no_content = (RelativeLayout) findViewById(R.id.collect_no_content);
        list = new ArrayList<>();
        usually_title.setText("沟通过的院长");
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        //监听滑动距离
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Becomes true on the first scroll toward the end of the list and is never reset, so
            // from then on every idle stop on the last row can trigger a load.
            boolean isPullDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling has stopped on the last row: with 10 items, a
                // last visible position of 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisibleItem + 1 == mAdapter.getItemCount() && isPullDown) {
                    if (!isloading) {
                        isloading = true;
                        // Stops any pull-to-refresh spinner so the footer is the only loading
                        // indicator.
                        mySwipeRefreshLayout.setRefreshing(false);
                        mAdapter.addFootView();//增加加载更多的布局
                        // Pages go 2, 3, 4… after the first load; a successful full reload sets
                        // this back to 1.
                        count++;
                        HttpAdd(count + "");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {//向上滑
                    isPullDown = true;

                }
                // Read here so the idle check above sees the position reached by the latest
                // scroll.
                lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();
            }
        });
        //初始化列表
        myLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(myLayoutManager);
        // 8 pixels of space above every row except the first.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        mAdapter = new CollectionPositionAdapter(this);
        mAdapter.setDataList(list);
        recyclerView.setAdapter(mAdapter);
        //设置mAdapter监听
        mAdapter.setmOnItemClickListener(new CollectionPositionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears the previous row's ids, then stores this row's job id and owner uid plus
                // a MainDetails flag of "2" for Details to read.
                SPUtils.remove(getApplicationContext(), "jid");
                SPUtils.remove(getApplicationContext(), "ouid");
                SPUtils.put(getApplicationContext(), "MainDetails", "2");
                // The adapter position is used directly as an index into `list`, so the adapter
                // must show no extra rows before the data.
                SPUtils.put(getApplicationContext(), "jid", list.get(position).getJid());
                SPUtils.put(getApplicationContext(), "ouid", list.get(position).getUid());
                startActivity(new Intent(CommunicationDoctor.this, Details.class));
            }
        });
        //返回键监听
        usually_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onRefresh() {
        Http();
    }

    //初始化获取数据方法
    private void Http() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends only the uid stored under "userid" (empty string if none) and no page number,
        // which is how the first page is requested.
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/list_commuboss.php", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Empties the list the adapter currently holds before the field is pointed at the
                // freshly parsed list.
                list.clear();
                Gson gson = new Gson();
                list = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                }.getType());
                // Gson yields null for an empty body; an empty list keeps the size check and later
                // appends safe.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The parsed list is a new object, so the adapter must be given it again or it
                // would keep drawing the old, cleared one.
                mAdapter.setDataList(list);
                mAdapter.notifyDataSetChanged();
                if (list.size() <= 0) {
                    no_content.setVisibility(View.VISIBLE);
                } else {
                    no_content.setVisibility(View.GONE);
                }
                // Restarts paging so the next bottom-reached scroll asks for page 2.
                count = 1;
                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a failed load the empty-state view is shown and the spinner is stopped; the
                // list keeps whatever it held.
                no_content.setVisibility(View.VISIBLE);
                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //上拉加载调用的方法。
    private void HttpAdd(final String count) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        // Page number as a string, e.g. "2" for the first scroll-triggered load.
        params.addBodyParameter("pn", count);//页码
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/list_commuboss.php", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                List<CollectPositionBean> lists = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                }.getType());
                // Treats an unparseable or empty body as an empty page.
                if (lists == null) {
                    lists = new ArrayList<>();
                }
                // Appends into the same list object the adapter holds, so notifyDataSetChanged is
                // enough to show the new rows.
                list.addAll(lists);
                // An empty page means the server has nothing left, reported with a toast; count is
                // not rolled back.
                if (lists.size() <= 0) {
                    Toast.makeText(CommunicationDoctor.this, "已全部加载", Toast.LENGTH_SHORT).show();
                }
                mAdapter.notifyDataSetChanged();
                // Clearing the flag and removing the footer lets the next idle stop on the last
                // row start another request.
                isloading = false;
                mAdapter.delFootView();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                no_content.setVisibility(View.VISIBLE);
                isloading = false;
                mAdapter.delFootView();
            }
        });
    }

    //设置列表间距
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds top spacing to every child except adapter position 0, so the first row sits
            // flush at the top.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }
}
