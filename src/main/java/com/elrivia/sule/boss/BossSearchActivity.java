/*
 * Runs a recruiter's candidate search screen with three panels that take turns being visible: a
 * grid of the user's own job postings, a list of local job-class suggestions filtered as the user
 * types, and a paged list of candidate results. Every result query goes through search, which
 * posts the current filter fields (job class, work years, degree, status, city, salary) for page
 * 1, or through addsearch, which appends later pages when the list is scrolled to its end. Filter
 * popups, the city callback, pull-to-refresh and item clicks change those shared fields and then
 * start search, either directly or through a Handler message. A text watcher, together with the
 * flags isSearch, isClickHot and isclick, decides which panel shows and whether the suggestion
 * list is refiltered.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.adapter.BossDefaultAdapter;
import com.elrivia.sule.adapter.RecommendRecyclerAdapter;
import com.elrivia.sule.adapter.SeachingAdapter;
import com.elrivia.sule.domain.BaseCityInterface;
import com.elrivia.sule.domain.BossJobBean;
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

/**
 * Acts as the click listener for the back, city and four filter headers, the SwipeRefreshLayout
 * refresh listener, and the CityInterface receiver whose getCityName reruns the search with a new
 * city.
 */
public class BossSearchActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseCityInterface.CityInterface {

    private RelativeLayout rlBack, rlSelCity;
    /**
     * llDefault, llSearching and llSearched are the three panels that the item clicks and the text
     * watcher switch between; llNordata is shown only when a page-1 search returns an empty array.
     */
    private LinearLayout llDefault, llSearching, llSearched, llHottest, llLatast, llRecommend, llStatu, llNordata;
    private RecyclerView defaultRecyclerView, searchingRecyclerView, searchedRecyclerView;
    private TextView tvCityName, tvStatus, tvHottest, tvRecommend, tvLatast;
    /**
     * The instance built in onCreate is replaced in initView, and only the initView instance is
     * attached to searchedRecyclerView, so every notifyDataSetChanged reaches the visible list.
     */
    private RecommendRecyclerAdapter adapter;
    private LinearLayoutManager myLayoutManager;
    /**
     * Position of the last visible result row, updated on every scroll and compared with the
     * adapter's item count to decide when to load the next page.
     */
    private int lastvisibleItem;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BossDefaultAdapter defaultAdapter;
    private SeachingAdapter seachingAdapter;
    private BaseCityInterface baseCity;
    private View vMasker;
    private EditText etSearch;

    /**
     * Request fields shared by search and addsearch: jobclass is sent as jcall, latestStr as
     * workyear, hottestStr as degree, statusStr as jstatus, recommendStr as salary, and city as
     * city. An empty string is what each "默认" popup option sets; jobid is not sent but is
     * forwarded to the detail screen.
     */
    private String statusStr = "", latestStr = "", hottestStr = "", recommendStr = "", city = "", jobclass = "", jobid = "";
    /**
     * Results backing the candidate list; search clears and refills it, addsearch appends to it,
     * and the item click reads ids from it by position.
     */
    private List<CandideteBean> searchedList;
    private List<BossJobBean> titleJobList;
    /**
     * Fixed job-class names from initJclass; the watcher only filters these locally and never asks
     * the server for suggestions.
     */
    private List<String> jclassList;
    private List<String> searchingList;

    /**
     * isSearch becomes true once any search has been shown, so clearing the text box returns to
     * results instead of the default grid; isClickHot is true only between a default-grid click
     * and the next afterTextChanged.
     */
    private boolean isSearch = false, isClickHot = false;
    /**
     * Last page requested: search sets it to 1, each load-more increments it before requesting,
     * and a failed load-more decrements it.
     */
    private int count = 1;
    /**
     * Guards against overlapping load-more requests; it is set when a page request starts and
     * cleared in both addsearch callbacks.
     */
    private boolean isloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_search_activity);
        adapter = new RecommendRecyclerAdapter(this);
        searchedList = new ArrayList<>();
        titleJobList = new ArrayList<>();
        jclassList = new ArrayList<>();
        searchingList = new ArrayList<>();

        // Starts with the job id stored in preferences; a default-grid click overwrites it, and it
        // is passed to the detail screen.
        jobid = (String) SPUtils.get(getApplicationContext(), "bosssendjobid", "");

        initJclass();
        initView();
        initEvent();

        jobList();
    }

    /**
     * Loads the user's own job postings into the default grid; its result is also the data source
     * for the default item click, which reads titleJobList by position.
     */
    private void jobList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Identifies the user by the userid stored in preferences, falling back to an empty string
        // when none is stored.
        params.addBodyParameter("id", (String) SPUtils.get(getApplicationContext(), "userid", ""));

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/bossget_joblist.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The body must be a top-level JSON array; a missing key in any element throws
                    // JSONException and skips the adapter update below, so the grid keeps its
                    // previous data.
                    JSONArray jsonArray = new JSONArray(responseInfo.result);

                    titleJobList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        BossJobBean bossJobBean = new BossJobBean();
                        bossJobBean.setJobName(jsonObject.getString("jname"));
                        bossJobBean.setJobid(jsonObject.getString("id"));
                        bossJobBean.setJobFavtimes(jsonObject.getString("favotimes"));
                        bossJobBean.setJobViewtimes(jsonObject.getString("viewtimes"));
                        bossJobBean.setJobCity(jsonObject.getString("city"));
                        bossJobBean.setJobClass(jsonObject.getString("jclass"));
                        String jobstatus = jsonObject.getString("status");
                        String isShow = jsonObject.getString("isShow");
                        bossJobBean.setJobStatus(jobstatus);

                        // Keeps only postings whose status is not "3" and whose isShow is "y"; for
                        // example, an element with status "1" and isShow "n" is parsed but left
                        // out.
                        if (!jobstatus.equals("3") && isShow.equals("y"))
                            titleJobList.add(bossJobBean);
                    }

                    // The data list is set before the adapter is attached, so the grid draws the
                    // filtered postings on first layout.
                    defaultAdapter.setDataList(titleJobList);
                    defaultRecyclerView.setAdapter(defaultAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Refreshes the grid with the data it already had before the error toast.
                    defaultAdapter.notifyDataSetChanged();
                    Toast.makeText(BossSearchActivity.this, "初始化失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BossSearchActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs a fresh first-page query with the current filter fields and replaces the result list;
     * filters, the city callback, refresh and item clicks all end up here.
     */
    private void search() {
        // Resetting the page counter makes the next load-more ask for page 2 of this new query
        // rather than continuing an older one.
        count = 1;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jcall", jobclass);
        params.addBodyParameter("workyear", latestStr);
        params.addBodyParameter("degree", hottestStr);

        params.addBodyParameter("jstatus", statusStr);
        params.addBodyParameter("city", city);
        params.addBodyParameter("salary", recommendStr);
        params.addBodyParameter("pn", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/search_intention.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // The old results are cleared only after the top-level array parses, so a body
                    // that is not an array leaves the previous list in place; a failure on a later
                    // element leaves the rows parsed before it.
                    searchedList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CandideteBean candideteBean = new CandideteBean();
                        candideteBean.setId(jsonObject.getString("id"));
                        candideteBean.setName(jsonObject.getString("name"));
                        candideteBean.setHeadImageUrl(jsonObject.getString("avatar"));
                        candideteBean.setWorkStatus(jsonObject.getString("jstatus"));
                        candideteBean.setSalary(jsonObject.getString("salary"));
                        candideteBean.setWorkYear(jsonObject.getString("workyear"));
                        candideteBean.setCity(jsonObject.getString("city"));
                        candideteBean.setSex(jsonObject.getString("sex"));
                        candideteBean.setAdvantage(jsonObject.getString("qualities"));
                        candideteBean.setJob(jsonObject.getString("jcall"));

                        searchedList.add(candideteBean);
                    }

                    // Shows the empty-state layout for a zero-length array and hides it otherwise,
                    // so a non-empty search clears an earlier empty state.
                    if (searchedList.size() <= 0) {
                        llNordata.setVisibility(View.VISIBLE);
                    } else {
                        llNordata.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(BossSearchActivity.this, "搜索失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped after both parse outcomes, and onFailure stops it as
                // well, so each search ends with the spinner off.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BossSearchActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Defers searches to a later pass of the main-thread queue; the default Handler constructor
     * binds to the looper of the thread that creates the activity.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Filter popups send this one; it turns the spinner on first because, unlike a
                // pull gesture, nothing else shows it.
                case 3:
                    swipeRefreshLayout.setRefreshing(true);

                    search();

                    break;
                // Pull-to-refresh sends this one; the SwipeRefreshLayout already shows its own
                // spinner, so only the query runs.
                case 1:
                    search();
                    break;
            }
        }
    };

    /**
     * Fetches page pn with the same filter fields as search and appends it to the results; it runs
     * only from the scroll listener after count has been incremented.
     */
    private void addsearch(String pn) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jcall", jobclass);
        params.addBodyParameter("workyear", latestStr);
        params.addBodyParameter("degree", hottestStr);

        params.addBodyParameter("jstatus", statusStr);
        params.addBodyParameter("city", city);
        params.addBodyParameter("salary", recommendStr);
        params.addBodyParameter("pn", pn);

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/search_intention.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // Parses into a separate list so an empty page can be told apart and reported
                    // as "no more data" without touching the existing rows.
                    List<CandideteBean> addList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CandideteBean candideteBean = new CandideteBean();
                        candideteBean.setId(jsonObject.getString("id"));
                        candideteBean.setName(jsonObject.getString("name"));
                        candideteBean.setHeadImageUrl(jsonObject.getString("avatar"));
                        candideteBean.setWorkStatus(jsonObject.getString("jstatus"));
                        candideteBean.setSalary(jsonObject.getString("salary"));
                        candideteBean.setWorkYear(jsonObject.getString("workyear"));
                        candideteBean.setCity(jsonObject.getString("city"));
                        candideteBean.setSex(jsonObject.getString("sex"));
                        candideteBean.setAdvantage(jsonObject.getString("qualities"));
                        candideteBean.setJob(jsonObject.getString("jcall"));

                        addList.add(candideteBean);
                    }
                    // An empty page leaves count at its incremented value, so each further scroll
                    // to the end asks for the next page number again.
                    if (addList.size() <= 0) {
                        Toast.makeText(BossSearchActivity.this, "没有更多数据了哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        searchedList.addAll(addList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Removing the footer and clearing isloading on both success and parse failure
                // lets the scroll listener start another load-more later.
                swipeRefreshLayout.setRefreshing(false);
                adapter.delFootView();
                isloading = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BossSearchActivity.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                adapter.delFootView();
                // For example, if the request for page 3 fails, count goes back to 2, and the next
                // scroll to the end increments it to 3 and asks for page 3 again.
                count--;    // 失败的页下次重新加载
                isloading = false;
            }
        });
    }

    /**
     * Hands the city label, mask view and this activity to baseCity; the activity's getCityName is
     * where a chosen city comes back.
     */
    private void initEvent() {
        baseCity.initEvent(tvCityName, vMasker, BossSearchActivity.this);
    }

    /**
     * Looks up the views and wires the three panels, their adapters, the text watcher, the
     * scroll-triggered paging and the filter headers.
     */
    private void initView() {
        llDefault = (LinearLayout) findViewById(R.id.search_default_rl);
        llNordata = (LinearLayout) findViewById(R.id.bosssearch_nor_ll);

        llSearching = (LinearLayout) findViewById(R.id.search_searching_rl);
        llSearched = (LinearLayout) findViewById(R.id.search_searched_rl);
        rlBack = (RelativeLayout) findViewById(R.id.search_backrl);
        rlBack.setOnClickListener(this);
        tvCityName = (TextView) findViewById(R.id.search_cityname);
        rlSelCity = (RelativeLayout) findViewById(R.id.search_cityrl);
        rlSelCity.setOnClickListener(this);

        baseCity = new BaseCityInterface();
        vMasker = findViewById(R.id.vMasker);
        etSearch = (EditText) findViewById(R.id.search_et);
        // The watcher is an instance field set at construction, so it is already non-null when it
        // is registered here.
        etSearch.addTextChangedListener(watcher);

        defaultRecyclerView = (RecyclerView) findViewById(R.id.search_default_recyclerview);
        // Four-column vertical staggered grid for the job-posting chips.
        defaultRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        defaultAdapter = new BossDefaultAdapter(BossSearchActivity.this);
        defaultAdapter.setOnDefaultItemClickListener(new BossDefaultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Takes both the job class to search and the job id to forward from the clicked
                // posting; the filter strings keep their current values.
                jobclass = titleJobList.get(position).getJobClass();
                jobid = titleJobList.get(position).getJobid();
                search();

                llDefault.setVisibility(View.GONE);
                llSearched.setVisibility(View.VISIBLE);

                isSearch = true;
                // Setting isClickHot before setText keeps the watcher from switching to the
                // suggestion panel when the job class is written into the box; afterTextChanged
                // clears the flag right after.
                isClickHot = true;
                etSearch.setText(titleJobList.get(position).getJobClass());
            }
        });
        defaultRecyclerView.addItemDecoration(new SpaceItemDecoration(8));
        searchingRecyclerView = (RecyclerView) findViewById(R.id.search_searching_recyclerview);
        searchingRecyclerView.setLayoutManager(new LinearLayoutManager(BossSearchActivity.this));
        seachingAdapter = new SeachingAdapter(BossSearchActivity.this);
        seachingAdapter.setDataList(searchingList);
        seachingAdapter.setOnSearchingClickListener(new SeachingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Makes the watcher skip refiltering for the setText below; otherwise the
                // suggestion list would be rebuilt from the clicked text while it is being used.
                isclick = true;
                // setText runs the watcher immediately, and with isClickHot false the watcher
                // shows the suggestion panel; the visibility changes further down must come after
                // this call to switch back to results.
                etSearch.setText(searchingList.get(position));
                // A suggestion click starts a new query, so all four popup filters are cleared and
                // their header labels reset; this is the only place the status filter returns to
                // empty.
                statusStr = "";
                latestStr = "";
                hottestStr = "";
                recommendStr = "";
                tvStatus.setText("状态");
                tvRecommend.setText("薪水");
                tvLatast.setText("经验");
                tvHottest.setText("学历");
                // Only the job class changes here, so jobid keeps its previous value for the
                // detail screen.
                jobclass = searchingList.get(position);
                swipeRefreshLayout.setRefreshing(true);

                llSearching.setVisibility(View.GONE);
                llSearched.setVisibility(View.VISIBLE);

                isSearch = true;

                search();
            }
        });
        searchingRecyclerView.setAdapter(seachingAdapter);
        searchedRecyclerView = (RecyclerView) findViewById(R.id.search_searched_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.searched_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Loads the next page when scrolling stops with the last row visible; e.g. with 10 items
        // and lastvisibleItem 9, 9 + 1 == 10 triggers a load.
        searchedRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set after the first downward scroll and never cleared, so a short list that loads
            // without any scrolling does not request page 2 immediately.
            boolean isPullDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastvisibleItem + 1 == adapter.getItemCount() && isPullDown && isloading == false) {
                    // Set before the request so a second idle event during the request cannot
                    // start a duplicate page.
                    isloading = true;

                    swipeRefreshLayout.setRefreshing(false);
                    adapter.addFootView();
                    // count was 1 after search, so the first load-more requests page 2.
                    count++;
                    addsearch(count + "");
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isPullDown = true;
                }

                // Depends on myLayoutManager, which is assigned below; it is set before any scroll
                // can happen, so it is non-null here.
                lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();
            }
        });
        myLayoutManager = new LinearLayoutManager(BossSearchActivity.this);
        searchedRecyclerView.setLayoutManager(myLayoutManager);
        adapter = new RecommendRecyclerAdapter(BossSearchActivity.this);
        adapter.setDataList(searchedList);
        adapter.setmOnItemClickListener(new RecommendRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(BossSearchActivity.this, BossJobSeekerDetailActivity.class);
                // Passes the candidate's id and the current jobid to the detail screen.
                intent.putExtra("jianliid", searchedList.get(position).getId());
                intent.putExtra("bosssendjobid", jobid);
                startActivity(intent);
            }
        });
        searchedRecyclerView.setAdapter(adapter);
        // Adds the same 8-pixel spacing used on the default grid.
        searchedRecyclerView.addItemDecoration(new SpaceItemDecoration(8));
        llHottest = (LinearLayout) findViewById(R.id.searched_hottest);
        llRecommend = (LinearLayout) findViewById(R.id.searched_recommend);
        llLatast = (LinearLayout) findViewById(R.id.searched_latest);
        llStatu = (LinearLayout) findViewById(R.id.searched_status);

        tvHottest = (TextView) findViewById(R.id.searched_hottest_text);
        tvRecommend = (TextView) findViewById(R.id.searched_recommend_text);
        tvLatast = (TextView) findViewById(R.id.searched_latest_text);
        tvStatus = (TextView) findViewById(R.id.searched_status_text);

        // Each filter header opens its own popup through onClick.
        llHottest.setOnClickListener(this);
        llRecommend.setOnClickListener(this);
        llLatast.setOnClickListener(this);
        llStatu.setOnClickListener(this);
    }

    /**
     * One-shot flag read and cleared by the next onTextChanged; only the suggestion click sets it.
     */
    private boolean isclick = false;

    /**
     * Switches panels according to the text and the flags, and filters jclassList into
     * searchingList as the user types.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the box hides suggestions and goes back to results if a search has been
            // shown, otherwise to the default grid.
            if (s.length() == 0) {
                llSearching.setVisibility(View.GONE);
                if (isSearch) {
                    llSearched.setVisibility(View.VISIBLE);
                    llDefault.setVisibility(View.GONE);
                } else {
                    llDefault.setVisibility(View.VISIBLE);
                    llSearched.setVisibility(View.GONE);
                }
            } else {
                // Text written by a default-grid click leaves the results panel in place; any
                // other non-empty text shows the suggestion panel.
                if (!isClickHot) {
                    llDefault.setVisibility(View.GONE);
                    llSearching.setVisibility(View.VISIBLE);
                    llSearched.setVisibility(View.GONE);
                }
                if (!isclick) {
                    String keyword = s.toString();
                    searchingList.clear();
                    for (int i = 0; i < jclassList.size(); i++) {
                        // Substring match; typing "药师" keeps the six entries that contain it, from
                        // "主任药师" through "从业药师", while an empty result leaves the list blank.
                        if (jclassList.get(i).contains(keyword))
                            searchingList.add(jclassList.get(i));
                    }
                    seachingAdapter.notifyDataSetChanged();

                }
            }
            // Cleared on every change, so isclick only affects the text change made right after it
            // was set.
            isclick = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged, so isClickHot affects only the single change caused by the
            // grid click.
            isClickHot = false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Reads the focus before dispatch, so the check uses the view that had focus when the
            // finger went down.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its on-window rectangle;
     * null or non-EditText focus returns false. For example, a box at left 40, top 200, 600 wide
     * and 80 tall spans 40–640 by 200–280, so a touch at (100, 300) returns true.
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
            // Strict comparisons mean a touch exactly on the box's edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cityrl:
                // The picker's result comes back through getCityName.
                BaseCityInterface.pvOptions.show();

                break;
            case R.id.search_backrl:
                finish();
                break;

            case R.id.searched_status:
                showStatusWindow();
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

    @Override
    public void onRefresh() {

        Message message = mhandler.obtainMessage(1);
        mhandler.sendMessageDelayed(message, 1);
    }

    @Override
    public void getCityName(final String cityname) {
        city = cityname;
        swipeRefreshLayout.setRefreshing(true);
        search();
    }

    /**
     * Posts message 3, which turns on the spinner and runs search; every option in the four filter
     * popups calls this after updating its field.
     */
    private void sendBroadcastToRec() {
        Message message = mhandler.obtainMessage(3);
        mhandler.sendMessageDelayed(message, 1);
    }

    /**
     * Shows the job-status popup; each of its two options sets statusStr and the header label,
     * requests a search and dismisses the popup.
     */
    private void showStatusWindow() {
        View statusView = LayoutInflater.from(this).inflate(R.layout.boss_pop_status, null);
        // The last argument makes the popup focusable, so it takes input while shown.
        final PopupWindow statusWindow = new PopupWindow(statusView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RelativeLayout rlInwork = (RelativeLayout) statusView.findViewById(R.id.status_inwork_rl);
        RelativeLayout rlOutworkm = (RelativeLayout) statusView.findViewById(R.id.status_outworkm_rl);

        rlInwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status popup has no default option, so once a status is chosen only a
                // suggestion click clears it.
                statusStr = "在职";
                tvStatus.setText("在职");
                tvStatus.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                sendBroadcastToRec();
                statusWindow.dismiss();
            }
        });

        rlOutworkm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusStr = "离职";
                tvStatus.setText("离职");
                tvStatus.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                statusWindow.dismiss();
            }
        });

        statusWindow.setTouchable(true);
        statusWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Dims the activity window to 70% opacity while the popup is open; the dismiss listener
        // restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // Returning false passes every touch on to the popup's normal handling.
        statusWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        statusWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Restores the opacity on every dismissal, whether by option click or otherwise.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        statusWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        // Gravity.BOTTOM places the popup at the bottom of the window; the anchor view only
        // supplies the window to attach to.
        statusWindow.showAtLocation((View) findViewById(R.id.searched_refresh), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the work-experience popup; the selected text goes into latestStr and is sent as the
     * workyear field.
     */
    private void showLatestWindow() {
        View latestView = LayoutInflater.from(this).inflate(R.layout.boss_pop_latest, null);
        final PopupWindow latestWindow = new PopupWindow(latestView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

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
                // The default option sends an empty workyear and labels the header "默认".
                latestStr = "";
                tvLatast.setText("默认");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rlyjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "应届生";
                tvLatast.setText("应届生");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "1年以内";
                tvLatast.setText("1年以内");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "1-3年";
                tvLatast.setText("1-3年");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "3-5年";
                tvLatast.setText("3-5年");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "5-10年";
                tvLatast.setText("5-10年");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        rly10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestStr = "10年以上";
                tvLatast.setText("10年以上");
                tvLatast.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                latestWindow.dismiss();
            }
        });
        latestWindow.setTouchable(true);
        latestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        latestWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        latestWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        latestWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        latestWindow.showAtLocation((View) findViewById(R.id.searched_refresh), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the education popup; the selected text goes into hottestStr and is sent as the degree
     * field.
     */
    private void showHottestWindow() {
        View hottestView = LayoutInflater.from(this).inflate(R.layout.boss_pop_hottest, null);
        final PopupWindow hottestWindow = new PopupWindow(hottestView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RelativeLayout rlDefault = (RelativeLayout) hottestView.findViewById(R.id.hottest_default_rl);
        RelativeLayout rlJunior = (RelativeLayout) hottestView.findViewById(R.id.hottest_junior_rl);
        RelativeLayout rlUndergraduate = (RelativeLayout) hottestView.findViewById(R.id.hottest_undergraduate_rl);
        RelativeLayout rlPostgraduate = (RelativeLayout) hottestView.findViewById(R.id.hottest_postgraduate_rl);
        RelativeLayout rlDoctor = (RelativeLayout) hottestView.findViewById(R.id.hottest_doctor_rl);

        rlDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default option sends an empty degree and labels the header "默认".
                hottestStr = "";
                tvHottest.setText("默认");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlJunior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "大专";
                tvHottest.setText("大专");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlUndergraduate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "本科";
                tvHottest.setText("本科");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlPostgraduate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "硕士";
                tvHottest.setText("硕士");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        rlDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottestStr = "博士";
                tvHottest.setText("博士");
                tvHottest.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                hottestWindow.dismiss();
            }
        });
        hottestWindow.setTouchable(true);
        hottestWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        hottestWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        hottestWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        hottestWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        hottestWindow.showAtLocation((View) findViewById(R.id.searched_refresh), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the salary popup; the selected text goes into recommendStr and is sent as the salary
     * field.
     */
    private void showRecommendWindow() {
        View recommendView = LayoutInflater.from(this).inflate(R.layout.boss_pop_recommend, null);
        final PopupWindow recommendWindow = new PopupWindow(recommendView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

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
                // The default option sends an empty salary and labels the header "默认".
                recommendStr = "";
                tvRecommend.setText("默认");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlNogetiable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "面议";
                tvRecommend.setText("面议");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "3k以下";
                tvRecommend.setText("3k以下");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "3-5k";
                tvRecommend.setText("3-5k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk510.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "5-10k";
                tvRecommend.setText("5-10k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk1020.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "10-20k";
                tvRecommend.setText("10-20k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk2050.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "20-50k";
                tvRecommend.setText("20-50k");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        rlk50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendStr = "50k以上";
                tvRecommend.setText("50k以上");
                tvRecommend.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                sendBroadcastToRec();
                recommendWindow.dismiss();
            }
        });
        recommendWindow.setTouchable(true);
        recommendWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        recommendWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        recommendWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        recommendWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        recommendWindow.showAtLocation((View) findViewById(R.id.searched_refresh), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Adds a fixed gap in raw pixels above and to the left of each list item except the first;
     * both lists here use 8.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // The item at position 0 gets no offsets, so the first chip or row sits flush; items
            // 1, 2 and so on get 8 pixels top and left.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
                outRect.left = space;

            }

        }
    }

    /**
     * Fills the fixed job-class list that the text watcher searches by substring; it must run
     * before the first keystroke, which onCreate ensures by calling it before initView.
     */
    private void initJclass() {
        jclassList.add("医院业务院长");
        jclassList.add("医务部主任");
        jclassList.add("医保科科长");
        jclassList.add("整形/美容科");
        jclassList.add("耳鼻喉");
        jclassList.add("妇产科");
        jclassList.add("特诊科");
        jclassList.add("内科");
        jclassList.add("外科");
        jclassList.add("皮肤性病科");
        jclassList.add("五官科");
        jclassList.add("儿科");
        jclassList.add("中医康复");
        jclassList.add("核医学科");
        jclassList.add("口腔医学");
        jclassList.add("男科");
        jclassList.add("妇科");
        jclassList.add("体检科");
        jclassList.add("B超医生");
        jclassList.add("检验师");
        jclassList.add("护士长");
        jclassList.add("护士");
        jclassList.add("主任药师");
        jclassList.add("副主任药师");
        jclassList.add("主管药师");
        jclassList.add("药师");
        jclassList.add("职业药师");
        jclassList.add("从业药师");
        jclassList.add("人事经理");
        jclassList.add("人事专员");
        jclassList.add("行政经理");
        jclassList.add("主管");
        jclassList.add("办公室");
        jclassList.add("总经理助理/秘书");
        jclassList.add("前台接待");
        jclassList.add("保安/司机");
        jclassList.add("清洁工/后勤");
        jclassList.add("食堂");
        jclassList.add("总经理");
        jclassList.add("医院经营部主任");
        jclassList.add("后勤主任");
        jclassList.add("网络营销项目总监");
        jclassList.add("网络健康编辑");
        jclassList.add("网络/电话健康咨询");
        jclassList.add("项目企划总监");
        jclassList.add("新闻采编");
        jclassList.add("文案编辑");
        jclassList.add("网站程序员");
        jclassList.add("网站美工");
        jclassList.add("新媒体营销");
    }
}
