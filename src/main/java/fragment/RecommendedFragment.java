/*
 * Shows one tab of a recruiter's candidate list as a pull-to-refresh, endlessly scrolling
 * RecyclerView, with the tab chosen by the name passed to the constructor. Records come from two
 * POST endpoints: intent_list.php gives the plain list, ordered according to the tab, and
 * search_intention.php runs when a "recommendbroadcast" broadcast for this tab delivers filter
 * values. Both paths fill the one list the adapter shows: first-page calls replace its contents,
 * and scroll-triggered calls append the next page. The isSearch flag decides which endpoint and
 * page counter the scroll listener uses. onCreateView must build the view before updataList or any
 * fetch runs, because every request touches the refresh layout and the adapter.
 */
package fragment;

import com.elrivia.sule.constants.Constants;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrivia.sule.adapter.RecommendRecyclerAdapter;
import com.elrivia.sule.boss.BossJobSeekerDetailActivity;
import com.elrivia.sule.boss.R;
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
 * The lint suppression is needed because the fragment is built with a non-default constructor that
 * takes the tab name.
 */
@SuppressLint("ValidFragment")
public class RecommendedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private String name;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Set when a next-page request starts and cleared in that request's callbacks, so the scroll
     * listener cannot start a second page load while one is in flight.
     */
    private boolean isloading = false;
    private RecyclerView recyclerView;
    private LinearLayoutManager myLayoutManager;
    private RecommendRecyclerAdapter adapter;
    private String city = "";
    private String jname = "";
    private String jobid = "";
    /**
     * Adapter position of the last visible row, refreshed on every scroll; the idle-state check
     * compares it with the item count to detect that the bottom was reached.
     */
    private int lastvisibleItem;
    /**
     * Page number of the unfiltered list; getJLInfo resets it to 1 and each bottom-reached scroll
     * increments it before it is sent as "pn", so the sequence is 1, 2, 3 and so on.
     */
    private int count = 1;
    /**
     * Page number of the filtered search, kept apart from count so that paging through a search
     * does not disturb the unfiltered paging; search resets it to 1.
     */
    private int searchCount = 1;
    private RecommendBroadcast recommendBroadcast;
    private String status = "";//工作状态
    private String hottest = "";//学历
    private String latest = "";//工作年限
    private String recommend = "";//薪水
    private String url;
    /**
     * True after a filter broadcast has run a search; it sends the scroll listener to addsearch
     * instead of addJLInfo and lets updataList know that the list holds filtered results.
     */
    private boolean isSearch = false;
    /**
     * Placeholder layout, shown when a first-page load or a search returns zero records and hidden
     * otherwise.
     */
    private RelativeLayout rlNoData;
    /**
     * The same list object is handed to the adapter in initView; the network callbacks clear it or
     * append to it and then call notifyDataSetChanged, and item clicks index into it.
     */
    private List<CandideteBean> list;

    /**
     * The list is created here, not in onCreateView, so records loaded earlier survive a rebuilt
     * view and updataList can test whether anything is loaded yet.
     */
    public RecommendedFragment(String name) {
        this.name = name;
        list = new ArrayList<>();
    }

    /**
     * jobid is read from shared preferences under "bosssendjobid" before initView, so that item
     * clicks can pass it to the detail screen.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommended, null);
        jobid = (String) SPUtils.get(getActivity(), "bosssendjobid", "");
        initView();
        return view;
    }

    /**
     * The receiver is registered here and unregistered in onDestroyView; each registration is
     * paired with one unregistration for the same view lifetime.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("recommendbroadcast");
        recommendBroadcast = new RecommendBroadcast();
        getActivity().registerReceiver(recommendBroadcast, intentFilter);
    }

    /**
     * Entry point for the host: reloads the first page for a city and job title. jobid is re-read
     * on every call so clicks use the latest saved value. With isfrist false it always refetches;
     * with isfrist true it refetches only when something has changed.
     */
    public void updataList(String city, String jname, boolean isfrist) {
        jobid = (String) SPUtils.get(getActivity(), "bosssendjobid", "");
        if (isfrist) {
            // Same city and title as last time: fetch only if nothing is loaded yet, or if the
            // list currently shows filtered search results that need replacing with the plain
            // list.
            if (this.city.equals(city) && this.jname.equals(jname)) {
                if (list.size() <= 0) {
                    getJLInfo(city, jname);
                    isSearch = false;
                } else {
                    if (isSearch) {
                        getJLInfo(city, jname);
                        isSearch = false;
                    }
                }
            } else {
                // A new city or title is stored before fetching, so that later page loads and
                // searches send the same values.
                this.city = city;
                this.jname = jname;
                getJLInfo(city, jname);
            }
        } else {
            this.city = city;
            this.jname = jname;
            getJLInfo(city, jname);
        }
    }

    //    获取简历列表并添加到adapter中
    private void getJLInfo(String city, String jname) {
        // isSearch is cleared and count is reset because this call replaces the list with page 1
        // of the unfiltered results, so the next bottom-reached scroll must request page 2 from
        // intent_list.php.
        isSearch = false;
        count = 1;
        // The refresh spinner stays visible until one of the callbacks below turns it off.
        mySwipeRefreshLayout.setRefreshing(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("city", city);
        params.addBodyParameter("jname", jname);
        params.addBodyParameter("pn", "1");
        //判断订单传值不同
        if (name.equals("推荐")) {
            params.addBodyParameter("order", "coview");
        } else if (name.equals("最新")) {
            params.addBodyParameter("order", "");
        } else if (name.equals("最热")) {
            params.addBodyParameter("order", "coquan");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/intent_list.php", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The callback can arrive after the fragment has left its activity; returning
                // early avoids building a Toast with a null context.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
                mySwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // The list is cleared before parsing. If a record lacks any of the ten keys,
                    // getString throws, the loop stops, and only the records parsed so far remain,
                    // with no adapter notification.
                    list.clear();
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
                        list.add(candideteBean);
                    }
                    if (list.size() > 0) {
                        rlNoData.setVisibility(View.GONE);
                    } else {
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a JSON error, so the spinner never stays on after a
                // response arrives.
                mySwipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    //    获取简历列表并添加到adapter中
    private void addJLInfo(String city, String jname, String pn) {
        // Loads one further page of the unfiltered list and appends it. pn is the
        // already-incremented count from the scroll listener, for example "2" after the first
        // bottom-reached scroll.
        adapter.addFootView();
        mySwipeRefreshLayout.setRefreshing(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("city", city);
        params.addBodyParameter("jname", jname);
        params.addBodyParameter("pn", pn);
        //判断订单传值不同
        if (name.equals("推荐")) {
            params.addBodyParameter("order", "coview");
        } else if (name.equals("最新")) {
            params.addBodyParameter("order", "");
        } else if (name.equals("最热")) {
            params.addBodyParameter("order", "coquan");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/intent_list.php", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
                isloading = false;
                mySwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // Records are parsed into a separate list and merged only after the whole page
                    // parses, so a malformed page leaves the displayed list unchanged.
                    List<CandideteBean> addlist = new ArrayList<>();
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
                        addlist.add(candideteBean);
                    }
                    // An empty page means the end of the results: a "no more" message is shown and
                    // the list is left unchanged, although count stays advanced.
                    if (addlist.size() <= 0) {
                        Toast.makeText(getActivity(), "没有更多啦！", Toast.LENGTH_SHORT).show();
                    } else {
                        list.addAll(addlist);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clearing isloading and removing the footer after the try block lets the scroll
                // listener trigger another load whether parsing succeeded or failed.
                isloading = false;
                adapter.delFootView();
                mySwipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    /*
        根据筛选条件搜索简历
        latest -> workyear
        hottest -> degree
        status -> jstatus
        recommend -> salary
        jname -> jcall
     */
    private void search(String latest, String hottest, String status, String recommend) {
        // Filtered first-page search. The filter arguments are the values just stored by the
        // broadcast receiver, while jname and city come from the last updataList call. Resetting
        // searchCount makes the next scroll request page 2.
        searchCount = 1;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jcall", jname);
        params.addBodyParameter("workyear", latest);
        params.addBodyParameter("degree", hottest);
        params.addBodyParameter("jstatus", status);
        params.addBodyParameter("city", city);
        params.addBodyParameter("salary", recommend);
        params.addBodyParameter("pn", "1");
        // Unlike getJLInfo, this call does not turn on the spinner itself; the broadcast receiver
        // does that before calling search.
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/search_intention.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // Filtered results replace the whole list, including any unfiltered pages
                    // loaded earlier.
                    list.clear();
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
                        list.add(candideteBean);
                    }
                    adapter.notifyDataSetChanged();
                    if(list.size()>0){
                        rlNoData.setVisibility(View.GONE);
                    }else{
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mySwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                mySwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends the next page of a filtered search. It sends the same filter fields as search, with
     * pn taken from searchCount, so the results follow on from the current search.
     */
    private void addsearch(String latest, String hottest, String status, String recommend, String pn) {
        adapter.addFootView();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jcall", jname);
        params.addBodyParameter("workyear", latest);
        params.addBodyParameter("degree", hottest);
        params.addBodyParameter("jstatus", status);
        params.addBodyParameter("city", city);
        params.addBodyParameter("salary", recommend);
        params.addBodyParameter("pn", pn);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/search_intention.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // Records are parsed into a separate list, as in addJLInfo, so a parse error
                    // never leaves a half-appended page on screen.
                    List<CandideteBean> slist = new ArrayList<>();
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
                        slist.add(candideteBean);
                    }
                    if (slist.size() <= 0) {
                        Toast.makeText(getActivity(), "没有更多啦！", Toast.LENGTH_SHORT).show();
                    } else {
                        list.addAll(slist);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Releases the isloading guard so that further pages of the search can be
                // requested.
                isloading = false;
                adapter.delFootView();
                mySwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                isloading = false;
                mySwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Wires up the views, the adapter, the paging scroll listener and item clicks. It must run
     * before any fetch, since every request method uses mySwipeRefreshLayout and adapter.
     */
    private void initView() {
        adapter = new RecommendRecyclerAdapter(getActivity());
        rlNoData = (RelativeLayout) view.findViewById(R.id.latested_no_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.recommended_recyclerview);
        mySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        // Paging trigger: when scrolling stops with the last item visible after a downward scroll,
        // the next page is requested from whichever source isSearch selects.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Becomes true on the first downward scroll and prevents a load when the list first
            // settles without the user scrolling down.
            boolean isPullDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 items, the load starts once findLastVisibleItemPosition reports
                // 19 and the list is idle, no other page load is running, and the user has
                // scrolled down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisibleItem + 1 == adapter.getItemCount() && isPullDown && isloading == false) {
                    // The flag is set before the request is sent, so a second idle event arriving
                    // before the response cannot start a duplicate load.
                    isloading = true;
                    mySwipeRefreshLayout.setRefreshing(false);
                    adapter.addFootView();
                    if (isSearch) {
                        searchCount++;
                        addsearch(latest, hottest, status, recommend, searchCount + "");
                    } else {
                        count++;
                        addJLInfo(city, jname, count + "");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only positive dy, meaning content moved up, marks a downward scroll; upward
                // scrolls leave the flag as it was.
                if (dy > 0) {
                    isPullDown = true;
                }
                // myLayoutManager is assigned just below, after the listener is attached; this
                // works because scroll callbacks only fire later, once layout is under way.
                lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();
            }
        });
        myLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(myLayoutManager);
        adapter.setmOnItemClickListener(new RecommendRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), BossJobSeekerDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the shared list directly, so it matches the adapter's rows only
                // while the list and the adapter stay in sync.
                intent.putExtra("jianliid", list.get(position).getId());
                intent.putExtra("bosssendjobid", jobid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Puts an 8-pixel gap above every row except the first.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        // The adapter is given the fragment's own list, so later changes made by the callbacks
        // reach the screen through notifyDataSetChanged.
        adapter.setDataList(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A pull-to-refresh always reloads page 1 of the unfiltered list for the current city and
     * title, which also leaves search mode.
     */
    @Override
    public void onRefresh() {
        getJLInfo(city, jname);
    }

    //添加marginTop
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Top offset in pixels added above each row.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 is skipped so that the list starts flush with the top, and only the gaps
            // between rows get spacing.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }

    //    待选人界面广播
    public class RecommendBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same action reaches every tab's receiver, so fragmentName selects the one tab
            // that should apply the filters.
            String fragmentName = intent.getStringExtra("fragmentName");
            if (fragmentName.equals(name)) {
                mySwipeRefreshLayout.setRefreshing(true);
                // Filter values are stored in fields as well as passed on, because addsearch reads
                // these fields when later pages are loaded.
                status = intent.getStringExtra("status");
                hottest = intent.getStringExtra("hottest");
                latest = intent.getStringExtra("latest");
                recommend = intent.getStringExtra("recommend");
                //筛选条件
                search(latest, hottest, status, recommend);
                // Set after search is called; the search runs asynchronously, so the flag is
                // already true before its results arrive and before any scroll-triggered paging.
                isSearch = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onActivityCreated, so broadcasts no longer reach
        // a fragment whose views are gone.
        getActivity().unregisterReceiver(recommendBroadcast);
    }

}
