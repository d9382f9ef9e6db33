/*
 * Lists job postings in a pull-to-refresh RecyclerView with paging on scroll, in two modes that
 * share the list and page counter. updataList and onRefresh call Http, which loads page 1 of the
 * plain job list and clears isSearch. A broadcast with a matching fragmentName calls SearchHttp,
 * which loads filtered results and sets isSearch. Scrolling to the last row calls HttpAdd with the
 * next page number, and isSearch picks its endpoint and filters. The receiver is registered in
 * onCreateView and unregistered in onDestroyView.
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

import com.elrivia.sule.adapter.LatestFragmentRecycleAdapter;
import com.elrivia.sule.boss.Details;
import com.elrivia.sule.boss.R;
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
 * Lint's fragment-constructor check is suppressed because name and order arrive through a
 * constructor with arguments, not a Bundle.
 */
@SuppressLint("ValidFragment")
public class LatestFragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager MyLayoutManager;
    /**
     * Adapter position of the last visible row, refreshed on every scroll callback and compared
     * with the item count to detect reaching the end.
     */
    private int lastvisibleItem;
    private LatestFragmentRecycleAdapter adapter;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private View view;
    private RelativeLayout no_content;
    /**
     * Lets only one next-page request run at a time; it is set before HttpAdd and cleared in both
     * of its callbacks.
     */
    private boolean isloading = false;
    private String url;
    String position = "";
    String city = "";
    String order = "";
    String salary = "";
    String request = "";
    String cpsize = "";
    String jname = "";
    /**
     * Page number last requested. Http and SearchHttp reset it to 1 and each scroll load first
     * increments it, so the first load after a reset sends pn 2.
     */
    private int count = 1;
    /**
     * True after a filtered search, so paging adds salary, request and cpsize and posts to the
     * search endpoint; Http resets it to false.
     */
    private boolean isSearch = false;
    private RecommendBroadcast recommendBroadcast;
    String name;
    /**
     * Backing data shared with the adapter and the item click handler; each full load replaces it
     * with a newly parsed list and paging appends to it.
     */
    List<CollectPositionBean> list;
    public LatestFragment(String fragmentName, String order){
       this.name = fragmentName;//这里获得活动界面传过来的参数fragmentName
        this.order = order;
        list = new ArrayList<>();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommended,null);
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("latestbroadcast");
        recommendBroadcast = new RecommendBroadcast();
        // Every instance listens for the same action, so onReceive compares the fragmentName extra
        // with name and acts only on broadcasts meant for this instance.
        getActivity().registerReceiver(recommendBroadcast,intentFilter);
        return view;
    }
    public class RecommendBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Frname = intent.getStringExtra("fragmentName");
            if (Frname.equals(name)) {
                mySwipeRefreshLayout.setRefreshing(true);
                // The extras keyed hottest, latest and recommend are read into the company-size,
                // experience and salary filters respectively.
                cpsize = intent.getStringExtra("hottest");
                request = intent.getStringExtra("latest");
                salary = intent.getStringExtra("recommend");

                // When a filter still holds its fixed label text it is cleared, so the server
                // receives an empty value instead of the label.
                if(("公司规模").equals(cpsize)){
                    cpsize = "";
                }
                if(("经验").equals(request)){
                    request = "";
                }
                if(("薪水").equals(salary)){
                    salary = "";
                }
                SearchHttp();
                // Set so that later page loads from HttpAdd use the search endpoint with these
                // same filters.
                isSearch = true;
            }
        }
    }
    /**
     * If city and jname match the stored ones, a request is sent only while the list is empty;
     * otherwise the new values are stored and page 1 is fetched. The order argument goes to Http
     * but is not stored, so onRefresh and paging keep the constructor's order.
     */
    public void updataList(String jname,String city,String order){
        if(this.city.equals(city) && position.equals(jname)){
            if(list.size()<=0){
                Http(jname,city,order);
                this.position = jname;
                this.city = city;
            }
        }else {
            this.city = city;
            this.position = jname;
            Http(position,city,order);
        }
    }
    /**
     * Posts the filters to the search endpoint; job name and city come from the SPUtils keys
     * position and industy, not from the position and city fields that Http uses.
     */
    private void SearchHttp() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jname", (String) SPUtils.get(getActivity().getApplicationContext(),"position",""));
        params.addBodyParameter("salary", salary);
        params.addBodyParameter("request", request);
        params.addBodyParameter("city", (String) SPUtils.get(getActivity().getApplicationContext(),"industy",""));
        params.addBodyParameter("cpsize",cpsize);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/search_jobslist.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null or empty body leaves the current list in place and only stops the
                // spinner.
                if(responseInfo.result != null && !responseInfo.result.equals("")){
                    list.clear();
                    Gson gson = new Gson();
                    list = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {}.getType());
                    adapter.setDataList(list);
                    adapter.notifyDataSetChanged();
                    // Search results count as page 1, so the next scroll load sends pn 2.
                    count = 1;
                }
                mySwipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"网络未连接，请检查网络",Toast.LENGTH_SHORT).show();
                mySwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recommended_recyclerview);
        mySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        no_content = (RelativeLayout) view.findViewById(R.id.latested_no_content);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isPullDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, the last visible row is the
                // adapter's final item, and the user has scrolled down at least once. isPullDown
                // is never cleared, so after the first downward scroll only the first two
                // conditions decide.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastvisibleItem + 1 == adapter.getItemCount() && isPullDown) {
                    if (!isloading) {
                        isloading = true;
                        // The refresh spinner is turned off and a footer row is added to show
                        // loading instead.
                        mySwipeRefreshLayout.setRefreshing(false);
                        adapter.addFootView();
                        count++;
                        HttpAdd(position, city, order,count + "");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isPullDown = true;
                }
                // Updated on every scroll so the idle check above compares against the latest
                // visible position.
                lastvisibleItem = MyLayoutManager.findLastVisibleItemPosition();
            }
        });
        MyLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(MyLayoutManager);
        // Separates rows with an 8-pixel top gap through SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        adapter = new LatestFragmentRecycleAdapter(getActivity());
        adapter.setDataList(list);
        adapter.setmOnItemClickListener(new LatestFragmentRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears jid, ouid and MainDetails, then stores the tapped row's jid and uid
                // before starting Details, so values from a previously opened posting are
                // replaced.
                SPUtils.remove(getActivity().getApplicationContext(), "jid");
                SPUtils.remove(getActivity().getApplicationContext(), "ouid");
                SPUtils.remove(getActivity().getApplicationContext(), "MainDetails");
                SPUtils.put(getActivity().getApplicationContext(),"jid",list.get(position).getJid());
                SPUtils.put(getActivity().getApplicationContext(),"ouid",list.get(position).getUid());
                startActivity(new Intent(getActivity(),Details.class));
            }
        });

    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row except position 0 gets the gap above it, so the first row stays flush with
            // the top and spacing appears only between rows.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads the plain list, which also ends search mode through Http.
        Http(position,city,order);
    }
    private void Http(String position,String city,String order) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jname", position);
        params.addBodyParameter("city", city);
        params.addBodyParameter("order", order);
        params.addBodyParameter("pn", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/jobs_list.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                list.clear();
                Gson gson = new Gson();
                list = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {}.getType());
                // Gson returns null for an empty body, so an empty list is substituted before the
                // size check.
                if (list == null) list = new ArrayList<>();
                // An empty result only shows the no-content view; setDataList is called only for a
                // non-empty result.
                if (list.size() <= 0) {
                    no_content.setVisibility(View.VISIBLE);
                } else {
                    no_content.setVisibility(View.GONE);
                    adapter.setDataList(list);
                }
                count = 1;
                isSearch = false;
                // Setting the adapter again after each full load makes the RecyclerView rebind to
                // the current data.
                recyclerView.setAdapter(adapter);
                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                no_content.setVisibility(View.VISIBLE);
                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
    private void HttpAdd(String position,String city,String order,String count) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jname", position);
        params.addBodyParameter("city", city);
        params.addBodyParameter("order", order);
        params.addBodyParameter("pn", count);
        // In search mode the same three filters that SearchHttp sent are added, so later pages
        // match the filtered query.
        if (isSearch) {
            params.addBodyParameter("salary", salary);
            params.addBodyParameter("request", request);
            params.addBodyParameter("cpsize", cpsize);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + (isSearch ? "/zhipin/search_jobslist.php" : "/zhipin/jobs_list.php"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Returns early if the fragment is no longer attached to an activity, since the
                // toast needs one.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                List<CollectPositionBean> lists = gson.fromJson(responseInfo.result, new TypeToken<List<CollectPositionBean>>() {}.getType());
                if (lists == null) lists = new ArrayList<>();
                // New rows are appended to the shared list; an empty page leaves it unchanged and
                // shows the all-loaded toast.
                list.addAll(lists);
                if (lists.size() <= 0) {
                    Toast.makeText(getActivity(), "已全部加载", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                // Clearing the flag and removing the footer in both callbacks lets the next
                // end-of-list scroll start another load.
                isloading = false;
                adapter.delFootView();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                no_content.setVisibility(View.VISIBLE);
                isloading = false;
                adapter.delFootView();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the receiver registered for this view is
        // released when the view goes away.
        getActivity().unregisterReceiver(recommendBroadcast);
    }
}
