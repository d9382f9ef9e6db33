/*
 * Shows a company page: a header built from the boss's data and company photos, followed by that
 * company's hot job positions with paging. Data loads as a chain of three requests: GetBossInfo
 * fills `boss`, its success calls ViewHttp to fill `imglist`, and that success calls GetPosition,
 * which hands all three to the adapter and only then attaches it to the RecyclerView. If any step
 * fails, the chain stops and no list appears. Pull-to-refresh reloads only the first page of
 * positions, and a scroll listener appends later pages via PositionCount. All requests share one
 * HttpUtils, Gson and `params` field, which each request replaces before sending.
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
import android.view.View;
import android.widget.Toast;

import com.elrivia.sule.adapter.CompanyDetailAdapter;
import com.elrivia.sule.domain.BossCompanyPhotoBean;
import com.elrivia.sule.domain.BossDataBean;
import com.elrivia.sule.domain.CollectPositionBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.FixHeightLayoutManager;
import ui.ImageCycleView;

public class CompanyDetail extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared by every request method; each method assigns a fresh RequestParams to `params` before
     * sending.
     */
    HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    RequestParams params;
    Gson gson;
    private Map<String, Object> map;
    private CompanyDetailAdapter adapter;
    private ImageCycleView imageCycleView;
    private ArrayList<String> img_list = null;
    private List<CollectPositionBean> positionList;
    private List<BossCompanyPhotoBean> imglist;
    private BossDataBean boss;
    private RecyclerView recyclerView;
    private FixHeightLayoutManager myLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Adapter position of the last visible item, refreshed in onScrolled.
     */
    private int lastvisibleItem;
    /**
     * Prevents overlapping page requests; set in the scroll listener and cleared in both
     * PositionCount callbacks.
     */
    private boolean isloading = false;
    /**
     * Last requested page of positions; GetPosition resets it to 1 on success.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_detail);
        // initView must run first because initEvent uses the RecyclerView, the lists and `boss` it
        // creates; GetBossInfo then starts the request chain.
        initView();
        initEvent();
        GetBossInfo();
    }

    //监听事件方法
    private void initEvent() {
        //监听滑动距离
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set on the first scroll toward the end and never cleared.
            boolean isPullDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers when scrolling stops on the last adapter item: with 12 items, last
                // visible position 11 gives 11 + 1 == 12.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisibleItem + 1 == adapter.getItemCount() && isPullDown) {
                    if (!isloading) {
                        isloading = true;
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.addFootView();//增加加载更多的布局
                        // Next page number, e.g. 2 after the first load.
                        count++;
                        PositionCount(count + "");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {//向上滑
                    isPullDown = true;

                }
                // Stored for the idle check in onScrollStateChanged.
                lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();
            }
        });
        //初始化列表
        myLayoutManager = new FixHeightLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(myLayoutManager);
        adapter = new CompanyDetailAdapter(this);
        // Gives the adapter the still-empty lists; the real data arrives in GetPosition, which
        // also attaches the adapter.
        adapter.setDataList(positionList, boss, imglist);
        //设置条目点击监听
        adapter.setmOnItemClickListener(new CompanyDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SPUtils.remove(getApplicationContext(), "jid");
                SPUtils.remove(getApplicationContext(), "ouid");
                // Adapter position 0 is not a position entry, so rows are offset by one: tapping
                // position 3 opens positionList.get(2).
                SPUtils.put(getApplicationContext(), "jid", positionList.get(position - 1).getJid());
                SPUtils.put(getApplicationContext(), "ouid", positionList.get(position - 1).getUid());
                startActivity(new Intent(CompanyDetail.this, Details.class));
            }
        });
        // The adapter reports its back control through this callback, which closes the screen.
        adapter.OnbackListtener(new CompanyDetailAdapter.OnbackListtener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });
        // 5 pixels of space above every item except the first.
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
    }

    //初始化控件方法
    private void initView() {
        imageCycleView = (ImageCycleView) findViewById(R.id.pager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.company_details_company_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.company_detail_recycle);
        positionList = new ArrayList<CollectPositionBean>();
        imglist = new ArrayList<BossCompanyPhotoBean>();
        boss = new BossDataBean();
        bitmapUtils = new BitmapUtils(this);
        httpUtils = new HttpUtils();
        params = new RequestParams();
        gson = new Gson();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    //刷新方法
    @Override
    public void onRefresh() {
        // Refresh reloads only the first page of positions and reuses the boss data and photos
        // already loaded.
        GetPosition();
    }

    //查询公司图片方法
    private List<BossCompanyPhotoBean> ViewHttp() {
        params = new RequestParams();
        // Photos are looked up by the company name stored under "cpname".
        params.addBodyParameter("cpname", (String) SPUtils.get(getApplicationContext(), "cpname", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getcompanyphotos.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Replaces the photo list, then continues the chain by loading positions so the
                // adapter receives boss, photos and positions together.
                imglist = gson.fromJson(responseInfo.result, new TypeToken<List<BossCompanyPhotoBean>>() {
                }.getType());
                GetPosition();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
        // Returns the field as it is when the request is sent; the response fills it later,
        // through the callback.
        return imglist;
    }

    //查找公司热招职位方法
    private void GetPosition() {
        params = new RequestParams();
        params.addBodyParameter("cpname", (String) SPUtils.get(getApplicationContext(), "cpname", ""));
        // Always the first page; later pages come from PositionCount.
        params.addBodyParameter("pn", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/company_hotjob.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                positionList.clear();
                // Clears the list the adapter currently holds, then points the field at the newly
                // parsed page.
                positionList = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                }.getType());
                // Hands over all three data sets and re-attaches the adapter, which is the first
                // attachment after the initial chain and a rebind on every refresh.
                adapter.setDataList(positionList, boss, imglist);
                recyclerView.setAdapter(adapter);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Restarts paging so the next scroll load asks for page 2.
                count = 1;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //上拉加载更多热招职位
    private void PositionCount(final String count) {
        params = new RequestParams();
        params.addBodyParameter("cpname", (String) SPUtils.get(getApplicationContext(), "cpname", ""));
        params.addBodyParameter("pn", count);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/company_hotjob.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<CollectPositionBean> position;
                position = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                }.getType());
                // Appends into the list object last handed to the adapter, so notifyDataSetChanged
                // shows the new rows.
                positionList.addAll(position);
                // An empty page means nothing is left; only a toast is shown and count stays
                // advanced.
                if (position.size() <= 0) {
                    Toast.makeText(CompanyDetail.this, "已全部加载", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                isloading = false;
                adapter.delFootView();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure a network-error toast is shown and the loading state is cleared so
                // another attempt can be made.
                Toast.makeText(CompanyDetail.this, "网络未连接,请检查网络！", Toast.LENGTH_SHORT).show();
                isloading = false;
                adapter.delFootView();
            }
        });
    }

    //查询老板信息方法
    private BossDataBean GetBossInfo() {
        params = new RequestParams();
        // The boss is looked up by the uid stored under "ouid".
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "ouid", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbossinfo.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stores the parsed boss, then starts the photo request, the second step of the
                // chain.
                boss = gson.fromJson(responseInfo.result, BossDataBean.class);
                ViewHttp();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
        // Returns `boss` as it is before the response arrives; the callback replaces it later.
        return boss;
    }

    //设置列表间距
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except adapter position 0 gets the configured gap above it.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }
}
