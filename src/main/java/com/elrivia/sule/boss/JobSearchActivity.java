/*
 * Runs a job search screen with three panels that take turns on screen: a grid of hot job tags, a
 * live suggestion list for the typed text, and a paged result list narrowed by salary, experience,
 * hospital size and city. Typing fetches suggestions by GET. Picking a tag or a suggestion puts
 * the job name in jname and POSTs the filters for page 1, and scrolling to the list end POSTs the
 * next page and appends it. The fields salary, request, city, jname and cpsize are shared state
 * read by both POST methods; the three filter popups, the city picker and pull-to-refresh change
 * them or rerun page 1, partly through a Handler. The flags isSearch, isClickHot and isloading
 * decide which panel shows and keep page loads from overlapping.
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
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.adapter.DefaultAdapter;
import com.elrivia.sule.adapter.JobSeachingAdapter;
import com.elrivia.sule.adapter.LatestFragmentRecycleAdapter;
import com.elrivia.sule.domain.BaseCityInterface;
import com.elrivia.sule.domain.CollectPositionBean;
import com.elrivia.sule.domain.Searching;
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
import java.util.Map;

/**
 * Acts as the click listener for the header and filter bars, as the pull-to-refresh listener of
 * the result list, and as the city callback that BaseCityInterface calls with the chosen name.
 */
public class JobSearchActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseCityInterface.CityInterface {
    private TextView tvCityName;
    private RelativeLayout rlSelCity;
    //职位搜索 默认、正在搜索、已经搜索 父容器
    private LinearLayout llDefault, llSearching, llSearched;
    private RelativeLayout rlBack;
    /**
     * Owns the city picker: initEvent hands it the city name view, the mask view and this
     * activity, onClick shows its pvOptions, and a choice comes back through getCityName.
     */
    private BaseCityInterface baseCity;
    private View vMasker;
    //搜索默认界面RecyclerView
    private RecyclerView defaultRecyclerView;
    //搜索正在搜索界面
    private RecyclerView searchingRecyclerView;
    //搜索已经搜索界面
    private RecyclerView searchedRecyclerView;
    private EditText etSearch;
    //热门岗位中的数据
    private List<String> list;
    private Map<String, Object> map;
    /**
     * Suggestion adapter; SearchingHttp replaces searchingList with a newly parsed list, so it
     * must pass the new reference in with setDataList, otherwise the adapter keeps the old,
     * already cleared list.
     */
    JobSeachingAdapter jobSeachingAdapter;
    /**
     * Suggestions for the current text; the suggestion click reads entries by adapter position, so
     * this must be the same list the adapter holds.
     */
    List<Searching> searchingList;
    /**
     * Result rows: page 1 replaces the reference with a new parsed list, later pages are appended
     * into it, and the row click reads jid and uid from it by position.
     */
    List<CollectPositionBean> searchedList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Map<String, Object>> lists;
    /**
     * Read in onScrolled to find the last visible result row.
     */
    private LinearLayoutManager myLayoutManager;
    private LatestFragmentRecycleAdapter adapter;
    /**
     * Index of the last visible result row, refreshed on every scroll and compared with the
     * adapter's item count when scrolling stops.
     */
    private int lastvisibleItem;

    //请求需要的数据
    private LinearLayout llLatast, llRecommend, llHottest;
    private TextView tvLatast, tvRecommend, tvHottest;
    /**
     * Filter values sent with every result request, where an empty string means no filter. The
     * popups may store the default label, which handler message 3 turns back into an empty string
     * before the request.
     */
    private String salary = "", request = "", city = "", jname = "", cpsize = "";
    /**
     * Page number for load-more. SearchedHttp resets it to 1 on success and the scroll listener
     * increments it before each SearcheAdddHttp, so after a fresh page 1 the first scroll to the
     * end asks for pn 2, the next for pn 3.
     */
    private int count = 1;
    //是否搜索了
    private boolean isSearch = false;
    //点击热门搜索的标志位
    private boolean isClickHot = false;
    private TextView tvStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.job_search);
        //热门职位标签名
        list = new ArrayList<>();
        list.add("护士");
        list.add("内科");
        list.add("外科");
        list.add("妇科");
        list.add("体检科");
        list.add("检验师");
        list.add("药师");
        list.add("五官科");
        list.add("儿科");
        list.add("男科");
        list.add("人事经理");
        list.add("主管");
        adapter = new LatestFragmentRecycleAdapter(this);
        // Both lists exist before initView so the adapters are created holding them.
        searchingList = new ArrayList<>();
        searchedList = new ArrayList<>();
        //初始化控件
        initView();
        // Must run after initView, which creates baseCity, tvCityName and vMasker that this call
        // passes on.
        initEvent();
    }

    /**
     * Passes this activity as the callback so a city picked in the picker arrives in getCityName.
     */
    private void initEvent() {
        baseCity.initEvent(tvCityName, vMasker, this);
    }

    /**
     * Finds the three panels, wires the back and city buttons and the text watcher, then builds
     * the tag grid, the suggestion list and the paged result list with their click and scroll
     * handlers, and last the three filter bars.
     */
    private void initView() {
        //父控件
        llDefault = (LinearLayout) findViewById(R.id.search_default_rl);
        llSearching = (LinearLayout) findViewById(R.id.search_searching_rl);
        llSearched = (LinearLayout) findViewById(R.id.search_searched_rl);
        //返回
        rlBack = (RelativeLayout) findViewById(R.id.search_backrl);
        rlBack.setOnClickListener(this);
        //选择城市
        tvCityName = (TextView) findViewById(R.id.search_cityname);
        rlSelCity = (RelativeLayout) findViewById(R.id.search_cityrl);
        rlSelCity.setOnClickListener(this);
        baseCity = new BaseCityInterface();
        vMasker = findViewById(R.id.vMasker);

        //搜索输入框
        //设置EditText的watcher
        etSearch = (EditText) findViewById(R.id.search_et);
        etSearch.addTextChangedListener(watcher);

        //默认
        defaultRecyclerView = (RecyclerView) findViewById(R.id.search_default_recyclerview);
        // Four columns, so the twelve tags fill three rows.
        defaultRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        DefaultAdapter defaultAdapter = new DefaultAdapter(this);
        defaultAdapter.setDataList(list);
        defaultAdapter.setOnDefaultItemClickListener(new DefaultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the job name changes here; salary, experience, size and city keep whatever
                // was chosen before.
                jname = list.get(position);
                llDefault.setVisibility(View.GONE);
                llSearched.setVisibility(View.VISIBLE);
                // isClickHot is raised before setText because setText calls the text watcher at
                // once; with the flag set the watcher still fetches suggestions but leaves the
                // result panel visible instead of switching to the suggestion panel.
                isSearch = true;
                isClickHot = true;
                etSearch.setText(list.get(position));
                //点击之后 弹出搜索列表
                //请求已经搜索的接口
                SearchedHttp();
            }
        });
        defaultRecyclerView.setAdapter(defaultAdapter);
        //设置item之间的间隔
        defaultRecyclerView.addItemDecoration(new SpaceItemDecoration(8));

        //正在搜索
        searchingRecyclerView = (RecyclerView) findViewById(R.id.search_searching_recyclerview);
        searchingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        jobSeachingAdapter = new JobSeachingAdapter(this);
        jobSeachingAdapter.setDataList(searchingList);
        jobSeachingAdapter.setOnSearchingClickListener(new JobSeachingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                isclick = true;
                //点击某Item将其内容添加到输入框中，并将其接口请求
                etSearch.setText(searchingList.get(position).getJname());
                // A picked suggestion starts a fresh search: all four filters are cleared and the
                // three filter bars get their plain labels back (salary, experience, hospital
                // size).
                request = "";
                cpsize = "";
                salary = "";
                city = "";
                jname = searchingList.get(position).getJname();
                tvRecommend.setText("薪水");
                tvLatast.setText("经验");
                tvHottest.setText("医院规模");
                // The spinner stays on until the success or failure callback of SearchedHttp turns
                // it off.
                swipeRefreshLayout.setRefreshing(true);
                llSearching.setVisibility(View.GONE);
                llSearched.setVisibility(View.VISIBLE);
                SearchedHttp();
                isSearch = true;
            }
        });
        searchingRecyclerView.setAdapter(jobSeachingAdapter);

        //已经搜索
        searchedRecyclerView = (RecyclerView) findViewById(R.id.search_searched_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.searched_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Loads the next page when scrolling comes to rest with the last row on screen, the user
        // has scrolled down at least once, and no page load is running. Example: with an item
        // count of 10, a stop with lastvisibleItem 9 gives 9 + 1 == 10 and requests page count +
        // 1.
        searchedRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisibleItem + 1 == adapter.getItemCount() && isPullDown && !isloading) {
                    // Set before the request so further idle events cannot start a second load;
                    // both callbacks of SearcheAdddHttp clear it and remove the footer again.
                    isloading = true;
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.addFootView();
                    count++;
                    SearcheAdddHttp(count + "");
                }
            }

            // Starts false so a list that was never scrolled down, such as a short first page,
            // cannot trigger a load; onScrolled sets it on the first downward move.
            boolean isPullDown = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isPullDown = true;
                }
                // myLayoutManager is assigned just below, after the listener is attached; scroll
                // events only arrive once the list is laid out, by which time it is set.
                lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();
            }
        });
        myLayoutManager = new LinearLayoutManager(this);
        searchedRecyclerView.setLayoutManager(myLayoutManager);
        adapter = new LatestFragmentRecycleAdapter(this);
        adapter.setDataList(searchedList);
        adapter.setmOnItemClickListener(new LatestFragmentRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The old jid and ouid entries are removed and the row's job id and uid written
                // under those keys with SPUtils before Details is started.
                SPUtils.remove(getApplicationContext(), "jid");
                SPUtils.remove(getApplicationContext(), "ouid");
                //传递参数
                SPUtils.put(getApplicationContext(), "jid", searchedList.get(position).getJid());
                SPUtils.put(getApplicationContext(), "ouid", searchedList.get(position).getUid());
                startActivity(new Intent(JobSearchActivity.this, Details.class));
            }
        });
        searchedRecyclerView.setAdapter(adapter);
        searchedRecyclerView.addItemDecoration(new SpaceItemDecoration(8));

        //PopWondow
        //医院规模、薪水、经验
        llHottest = (LinearLayout) findViewById(R.id.searched_hottest);
        llRecommend = (LinearLayout) findViewById(R.id.searched_recommend);
        llLatast = (LinearLayout) findViewById(R.id.searched_latest);

        tvHottest = (TextView) findViewById(R.id.searched_hottest_text);
        tvRecommend = (TextView) findViewById(R.id.searched_recommend_text);
        tvLatast = (TextView) findViewById(R.id.searched_latest_text);

        llHottest.setOnClickListener(this);
        llRecommend.setOnClickListener(this);
        llLatast.setOnClickListener(this);


    }

    /**
     * On each touch down, hides the soft keyboard when the focused view is an EditText and the
     * touch falls outside it, then passes the event on as usual so the touched view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for events other than touch down that no view in the window consumed.
        return onTouchEvent(ev);
    }

    /**
     * Tells whether a touch lies outside the given EditText. The view's window position plus its
     * size gives its box, and the event's x and y are tested against it with strict bounds.
     * Example: a box at left 100, top 200, width 400, height 80 spans x 100 to 500 and y 200 to
     * 280; a touch at (300, 250) is inside and returns false, one at (300, 300) returns true, and
     * one exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a focused view that is not an EditText never hides the keyboard.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cityrl:
                // The picker's choice comes back through getCityName, which stores the city and
                // reloads page 1.
                baseCity.pvOptions.show();
                break;
            case R.id.search_backrl:
                finish();
                break;
            case R.id.searched_recommend:
                showRecommendWindow();
                break;
            case R.id.searched_latest:
                showLatestWindow();
                break;
            case R.id.searched_hottest:
                showHottestWindow();
                break;
        }
    }

    /**
     * Pull-to-refresh posts handler message 1 after 1 ms, which reloads page 1 with the current
     * filters; the spinner started by the gesture is turned off in the callbacks of SearchedHttp.
     */
    @Override
    public void onRefresh() {
        //发消息,delayMillis毫秒后调用handleMessage(msg)
        Message message = mhandler.obtainMessage(1);
        mhandler.sendMessageDelayed(message, 1);
    }


    /**
     * 创建一个SpaceItemDecoration类继承RecyclerView.ItemDecoration
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        //item的间距
        private int space;

        /**
         * Space is in pixels and becomes the top and left offset of every item except adapter
         * position 0, while right and bottom stay 0. With 8, the first item sits flush and each
         * later one gets 8 px above and to its left.
         */
        public SpaceItemDecoration(int space) {
            this.space = space;

        }

        /**
         * 重写getItemOffsets方法
         *
         * @param outRect 是用来添加item间距的控制类
         * @param view    recycler view item
         * @param parent  recycler view
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //第一个item不添加间隔
            if (parent.getChildPosition(view) != 0) {
                //这里设置的是上和左边的item的space
                outRect.top = space;
                outRect.left = space;
            }
        }
    }

    //搜索界面正在搜索的请求接口
    private void SearchingHttp(String data) {
        // Fetches suggestions for the typed text by GET, with the text appended as the str query
        // parameter.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, Constants.LOSTHOST + "/zhipin/search_job_prelist.php?str=" + data, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The old list is emptied before the reference is replaced, so the adapter, which
                // still holds it, shows nothing stale until setDataList runs below.
                searchingList.clear();
                Gson gson = new Gson();
                searchingList = gson.fromJson(responseInfo.result, new TypeToken<List<Searching>>() {
                }.getType());
                // Gson returns null for an empty body, so an empty list is used instead and the
                // adapter never gets null.
                if (searchingList == null) {
                    searchingList = new ArrayList<>();
                }
                // searchingList now points to a new list, so the adapter is handed it again before
                // notifying.
                jobSeachingAdapter.setDataList(searchingList);
                jobSeachingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    //搜索界面已经搜索的请求接口
    private void SearchedHttp() {
        // Reloads page 1 with all five filters as POST form fields and pn fixed at "1". Tag
        // clicks, suggestion clicks, the city picker, pull-to-refresh and the filter popups all
        // end here.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jname", jname);
        params.addBodyParameter("salary", salary);
        params.addBodyParameter("request", request);
        params.addBodyParameter("city", city);
        params.addBodyParameter("cpsize", cpsize);
        params.addBodyParameter("pn", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/search_jobslist.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null or empty body leaves the current rows on screen.
                if (responseInfo.result != null && !responseInfo.result.equals("")) {
                    searchedList.clear();
                    Gson gson = new Gson();
                    // searchedList now points to a new list, so the adapter must be given it again
                    // before notifying.
                    searchedList = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                    }.getType());
                    adapter.setDataList(searchedList);
                    adapter.notifyDataSetChanged();
                }
                // Both outcomes stop the spinner; only success resets count, so the next load-more
                // asks for page 2.
                swipeRefreshLayout.setRefreshing(false);
                count = 1;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(JobSearchActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    //搜索界面添加数据
    private void SearcheAdddHttp(String count) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("jname", jname);
        params.addBodyParameter("salary", salary);
        params.addBodyParameter("request", request);
        params.addBodyParameter("city", city);
        params.addBodyParameter("cpsize", cpsize);
        params.addBodyParameter("pn", count);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/search_jobslist.php", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result != null && !responseInfo.result.equals("")) {
                    Gson gson = new Gson();
                    List<CollectPositionBean> searchedLists = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {
                    }.getType());
                    // Added into the same list object the adapter holds, so only a notify is
                    // needed here.
                    searchedList.addAll(searchedLists);
                    // An empty page means no more results and shows the all-loaded toast.
                    if (searchedLists.size() > 0) {
                    } else {
                        Toast.makeText(JobSearchActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                }
                // Both callbacks lower isloading and remove the footer, so the next scroll to the
                // end can load again.
                swipeRefreshLayout.setRefreshing(false);
                isloading = false;
                adapter.delFootView();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(JobSearchActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                isloading = false;
                adapter.delFootView();

            }
        });
    }

    private boolean isclick = false;
    /**
     * Switches panels and fetches suggestions as the text changes. When the text is cleared, the
     * suggestion panel hides and the result panel returns if a search was made, otherwise the tag
     * grid. When text is present, only the suggestion panel shows unless a tag click caused the
     * change, and suggestions are fetched in both cases. Example: typing one character before any
     * search shows the suggestion panel and sends a GET with that character.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                //为空
                llSearching.setVisibility(View.GONE);
                if (isSearch) {
                    llSearched.setVisibility(View.VISIBLE);
                } else {
                    llDefault.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isClickHot) {
                    llDefault.setVisibility(View.GONE);
                    llSearching.setVisibility(View.VISIBLE);
                    llSearched.setVisibility(View.GONE);
                }
                //不为空
                //发送请求接口，获取正在搜索的列表
                SearchingHttp(s + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, so isClickHot covers only the one change made by the tag
            // click.
            isClickHot = false;
        }
    };

    /**
     * Called by the city picker; keeps the other filters and reloads page 1 for the new city with
     * the spinner on.
     */
    @Override
    public void getCityName(String cityname) {
        city = cityname;
        //请求刷新城市
        swipeRefreshLayout.setRefreshing(true);
        SearchedHttp();
    }

    /**
     * Created on the main thread, so messages are handled there. Message 1 is the pull-to-refresh
     * reload; message 3 comes from the filter popups and first turns any default label in salary,
     * request or cpsize back into an empty string. Example: salary "默认" and request "1-3年" are
     * sent as "" and "1-3年".
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SearchedHttp();
                    break;
                case 3:
                    swipeRefreshLayout.setRefreshing(true);

                    if (("默认").equals(salary)) {
                        salary = "";
                    }
                    if (("默认").equals(request)) {
                        request = "";
                    }
                    if (("默认").equals(cpsize)) {
                        cpsize = "";
                    }
                    SearchedHttp();
                    break;
            }
        }
    };
    /**
     * True while a page beyond the first is loading; the scroll listener checks it before starting
     * another.
     */
    private boolean isloading = false;

    /**
     * Posts handler message 3 after 1 ms; no Android broadcast is sent. The handler then blanks
     * default labels and reloads page 1.
     */
    private void sendBroadcastToRec() {
        Message message = mhandler.obtainMessage(3);
        mhandler.sendMessageDelayed(message, 1);
    }

    /**
     * Experience popup: each of its seven rows writes its label into request and into the latest
     * bar, colors that bar, posts the reload and closes the popup. It opens at the bottom of the
     * screen.
     */
    private void showLatestWindow() {
        //设置contentView
        View latestView = LayoutInflater.from(this).inflate(R.layout.boss_pop_latest, null);
        // The last argument true lets the popup take focus, so the back key closes it and the
        // dismiss listener runs.
        final PopupWindow latestWindow = new PopupWindow(latestView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        RelativeLayout rlDefault = (RelativeLayout) latestView.findViewById(R.id.latest_default_rl);
        RelativeLayout rlyjs = (RelativeLayout) latestView.findViewById(R.id.latest_yjs_rl);
        RelativeLayout rly1 = (RelativeLayout) latestView.findViewById(R.id.latest_1y_rl);
        RelativeLayout rly13 = (RelativeLayout) latestView.findViewById(R.id.latest_13y_rl);
        RelativeLayout rly35 = (RelativeLayout) latestView.findViewById(R.id.latest_35y_rl);
        RelativeLayout rly510 = (RelativeLayout) latestView.findViewById(R.id.latest_510y_rl);
        RelativeLayout rly10 = (RelativeLayout) latestView.findViewById(R.id.latest_10y_rl);
        rlDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default label is stored as it is and blanked by the handler before the
                // request, while the bar keeps showing it.
                request = "默认";
                tvLatast.setText("默认");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rlyjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = "应届生";
                tvLatast.setText("应届生");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = "1年以内";
                tvLatast.setText("1年以内");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = "1-3年";
                tvLatast.setText("1-3年");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = "3-5年";
                tvLatast.setText("3-5年");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = "5-10年";
                tvLatast.setText("5-10年");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request = "10年以上";
                tvLatast.setText("10年以上");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });

        //可触摸
        latestWindow.setTouchable(true);
        //设置动画
        latestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The screen behind dims to 0.7 alpha while the popup is open; the dismiss listener sets
        // 1.0 again on every close, whether a row closed it or not.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置0.0-1.0
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //不拦截触摸事件
        latestWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //还原透明度
        latestWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        //设置背景
        latestWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        //显示 在下面
        latestWindow.showAtLocation((View) findViewById(R.id.searched_refresh), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hospital-size popup: seven rows write cpsize and the hottest bar's label, each also posting
     * the reload and closing the popup. Dimming, animation and bottom placement match the
     * experience popup.
     */
    private void showHottestWindow() {
        //设置contentView
        View hottestView = LayoutInflater.from(this).inflate(R.layout.company_scale, null);
        final PopupWindow hottestWindow = new PopupWindow(hottestView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        RelativeLayout company_scale_rl1 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl1);
        RelativeLayout company_scale_rl2 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl2);
        RelativeLayout company_scale_rl3 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl3);
        RelativeLayout company_scale_rl4 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl4);
        RelativeLayout company_scale_rl5 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl5);
        RelativeLayout company_scale_rl6 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl6);
        RelativeLayout company_scale_rl7 = (RelativeLayout) hottestView.findViewById(R.id.company_scale_rl7);
        company_scale_rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as the default label; handler message 3 sends it as an empty cpsize.
                cpsize = "默认";
                tvHottest.setText("默认");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        company_scale_rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpsize = "0-20人";
                tvHottest.setText("0-20人");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        company_scale_rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpsize = "20-99人";
                tvHottest.setText("20-99人");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        company_scale_rl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpsize = "100-499人";
                tvHottest.setText("100-499人");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        company_scale_rl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpsize = "500-999人";
                tvHottest.setText("500-999人");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        company_scale_rl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpsize = "1000-9999人";
                tvHottest.setText("1000-9999人");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        company_scale_rl7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cpsize = "10000人以上";
                tvHottest.setText("10000人以上");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                //请求数据，和刷新数据（使用Handle）
                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });

        //可触摸
        hottestWindow.setTouchable(true);
        //设置动画
        hottestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Dims the screen behind; the dismiss listener below restores full alpha.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置0.0-1.0
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //不拦截触摸事件
        hottestWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //还原透明度
        hottestWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        //设置背景
        hottestWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        //显示 在下面
        hottestWindow.showAtLocation((View) findViewById(R.id.searched_refresh), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Salary popup: eight rows, default and negotiable among them, write salary and the recommend
     * bar's label, then post the reload and close, with the same dimming and placement as the
     * other popups.
     */
    private void showRecommendWindow() {
        //设置contentView
        View recommendView = LayoutInflater.from(this).inflate(R.layout.boss_pop_recommend, null);
        final PopupWindow recommendWindow = new PopupWindow(recommendView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        RelativeLayout rlDefault = (RelativeLayout) recommendView.findViewById(R.id.recommend_default_rl);
        RelativeLayout rlNogetiable = (RelativeLayout) recommendView.findViewById(R.id.recommend_nogetiable_rl);
        RelativeLayout rlk3 = (RelativeLayout) recommendView.findViewById(R.id.recommend_3k_rl);
        RelativeLayout rlk35 = (RelativeLayout) recommendView.findViewById(R.id.recommend_35k_rl);
        RelativeLayout rlk510 = (RelativeLayout) recommendView.findViewById(R.id.recommend_510k_rl);
        RelativeLayout rlk1020 = (RelativeLayout) recommendView.findViewById(R.id.recommend_1020k_rl);
        RelativeLayout rlk2050 = (RelativeLayout) recommendView.findViewById(R.id.recommend_2050k_rl);
        RelativeLayout rlk50 = (RelativeLayout) recommendView.findViewById(R.id.recommend_50k_rl);
        rlDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary = "默认";
                tvRecommend.setText("默认");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlNogetiable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Negotiable is sent as this literal label; only the default label is turned into
                // an empty string.
                salary = "面议";
                tvRecommend.setText("面议");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary = "3k以下";
                tvRecommend.setText("3k以下");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary = "3-5k";
                tvRecommend.setText("3-5k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary = "5-10k";
                tvRecommend.setText("5-10k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk1020.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary = "10-20k";
                tvRecommend.setText("10-20k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk2050.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary = "20-50k";
                tvRecommend.setText("20-50k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary = "50k以上";
                tvRecommend.setText("50k以上");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });

        //可触摸
        recommendWindow.setTouchable(true);
        //设置动画
        recommendWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Same dimming as the other popups, undone in the dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置0.0-1.0
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //不拦截触摸事件
        recommendWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //还原透明度
        recommendWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        //设置背景
        recommendWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        //显示 在下面
        recommendWindow.showAtLocation((View) findViewById(R.id.searched_refresh), Gravity.BOTTOM, 0, 0);
    }


}
