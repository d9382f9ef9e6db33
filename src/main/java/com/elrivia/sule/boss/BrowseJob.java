/*
 * Shows a paged list of CollectPositionBean entries that it fetches by POST from url, using title
 * as the header text. Pull-to-refresh and the first load call Http, which replaces the whole list
 * and resets count to 1. Scrolling to the bottom calls HttpAdd, which appends the next page. The
 * isloading flag lets only one append run at a time, and every append callback clears that flag
 * and removes the adapter footer. Tapping a row stores that row's jid and uid with SPUtils and
 * then opens Details.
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

import com.elrivia.sule.adapter.InterestedInMeAdapter;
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

public class BrowseJob extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private LinearLayoutManager myLayoutManager;
    private InterestedInMeAdapter mAdapter;//Adapter
    /**
     * Updated on every scroll from the layout manager and compared with the adapter's item count
     * to detect that the last row is on screen.
     */
    private int lastvisibleItem; //最后的可见项
    /**
     * The list the adapter shows; Http swaps in a new list object and hands it to the adapter
     * again, while HttpAdd appends in place, so click positions always index the list currently
     * displayed.
     */
    private List<CollectPositionBean> collectPositionBeans;// 工作类
    private TextView usually_title;
    private ImageView usually_back;
    private RelativeLayout no_content;
    /**
     * Set before an append request and cleared in both of its callbacks, so a second
     * bottom-reached event while a page is in flight is ignored.
     */
    private boolean isloading = false;   //是否在加载

    /**
     * Page number of the last requested page: incremented before each append and decremented if
     * that request fails, e.g. after two good appends it is 3, and a failed page 4 returns it to 3
     * so page 4 is asked for again.
     */
    private int count = 1;
    /**
     * Protected so a subclass can change the header text and endpoint while reusing the whole list
     * logic.
     */
    protected String title = "看过我的";
    protected String url = Constants.BROWSE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_position);
        initView();
        Http();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recommended_recyclerview_coll);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_coll);
        usually_title = (TextView) findViewById(R.id.usually_title);
        usually_back = (ImageView) findViewById(R.id.usually_back);
        no_content = (RelativeLayout) findViewById(R.id.collect_no_content);

        // Starts as an empty list so the size checks in the failure callbacks work before any
        // response has arrived.
        collectPositionBeans = new ArrayList<>();

        usually_title.setText(title);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Becomes true on the first downward scroll and is never reset, so load-more cannot
            // fire on a list the user has never dragged downward.
            boolean isPullDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Triggers only when scrolling has stopped, the last visible position is the final
                // adapter position (e.g. 10 items and position 9, since 9 + 1 == 10), and the list
                // has been scrolled down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastvisibleItem + 1 == mAdapter.getItemCount() && isPullDown) {

                    if (!isloading) {
                        isloading = true;
                        // Stops any pull-to-refresh spinner so the adapter footer is the only
                        // loading indicator during the append.
                        mySwipeRefreshLayout.setRefreshing(false);
                        mAdapter.addFootView();
                        count++;
                        HttpAdd(count+"");
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 表示列表向下滚动
                if (dy > 0) {
                    isPullDown = true;
                }
                lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();// 获取屏幕上最后的项的ID
            }
        });
        myLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(myLayoutManager);
        // Item offsets are in pixels, so each row after the first gets an 8-pixel gap above it.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8)); // 设置项间距
        mAdapter = new InterestedInMeAdapter(this);
        mAdapter.setDataList(collectPositionBeans);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new InterestedInMeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears the three stored keys, including MainDetails, before writing the tapped
                // row's values, so the next screen does not see values from an earlier tap.
                SPUtils.remove(getApplicationContext(),"jid");
                SPUtils.remove(getApplicationContext(),"ouid");
                SPUtils.remove(getApplicationContext(),"MainDetails");
                SPUtils.put(getApplicationContext(), "jid", collectPositionBeans.get(position).getJid());
                SPUtils.put(getApplicationContext(), "ouid", collectPositionBeans.get(position).getUid());

                Intent intent = new Intent(BrowseJob.this, Details.class);
                startActivity(intent);
            }
        });
        usually_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh reloads page 1 from scratch rather than appending.
        Http();
    }

    /**
     * 获取看过我的
     */
    private void Http() {
        // Always asks for page "1", with aid taken from the stored userid (empty string when none
        // is stored).
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("aid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        params.addBodyParameter("pn", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // Replaces the list reference, so rows added by earlier appends are dropped.
                collectPositionBeans = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                }.getType());  // 返回Json 数据并转化
                // The empty-state layout is shown when the response has no rows and hidden when it
                // has some.
                if (collectPositionBeans.size() <= 0) {     //无数据布局
                    no_content.setVisibility(View.VISIBLE);
                } else {
                    no_content.setVisibility(View.GONE);
                }
                mAdapter.setDataList(collectPositionBeans);
                mAdapter.notifyDataSetChanged();
                // Resetting here makes the next load-more request page 2.
                count = 1;
                if (mySwipeRefreshLayout.isRefreshing()) {     //关闭刷新
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the current rows stay on screen, and the empty state appears only if
                // nothing has been loaded yet.
                if (collectPositionBeans.size() <= 0) {     //无数据布局
                    no_content.setVisibility(View.VISIBLE);
                }
                if (mySwipeRefreshLayout.isRefreshing()) {     //关闭刷新
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
    /**
     * The parameter shadows the count field, which is why the failure callback uses
     * BrowseJob.this.count.
     */
    private void HttpAdd(String count) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("aid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
        params.addBodyParameter("pn", count);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                List<CollectPositionBean> lists = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                }.getType());  // 返回Json 数据并转化
                // New rows go into the same list object the adapter holds, so notifyDataSetChanged
                // is enough to show them.
                collectPositionBeans.addAll(lists);
                if (lists.size() <= 0) {     //没有更多数据
                    Toast.makeText(BrowseJob.this, "已全部加载", Toast.LENGTH_SHORT).show();
                }

                mAdapter.notifyDataSetChanged();
                // Clearing the flag and removing the footer in both callbacks is what allows the
                // next bottom-reached event to start another page.
                isloading = false;
                mAdapter.delFootView();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (collectPositionBeans.size() <= 0) {     //无数据布局
                    no_content.setVisibility(View.VISIBLE);
                }
                // Uses the outer field explicitly because the method parameter has the same name.
                BrowseJob.this.count--;    // 失败的页下次重新加载
                isloading = false;
                mAdapter.delFootView();
            }
        });
    }
    /**
     * Message code 2 performs the same end-of-load reset as the HttpAdd callbacks, clearing
     * isloading and removing the footer; all other codes are ignored.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    isloading = false;
                    mAdapter.delFootView();
                }
                break;
            }
        }
    };
    // 将间距填充
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The row at position 0 gets no top offset, so the space appears only between rows and
            // not above the first one.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }
}
