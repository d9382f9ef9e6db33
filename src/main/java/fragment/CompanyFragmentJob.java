/*
 * Lists companies in a RecyclerView, fetched by a single GET to list_company.php and parsed with
 * Gson into Company objects. The first load starts in onCreateView, and a pull-to-refresh repeats
 * the same request and replaces the whole list; there is no paging, so reaching the end of the
 * list only shows an "all loaded" toast. Tapping a row stores the company's uid and name under
 * "ouid" and "cpname" and opens CompanyDetail.
 */
package fragment;

import com.elrivia.sule.constants.Constants;
import android.content.Intent;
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

import com.elrivia.sule.adapter.CompanyAdapter;
import com.elrivia.sule.boss.CompanyDetail;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.domain.Company;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class CompanyFragmentJob extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private LinearLayoutManager myLayoutManager;
    /**
     * Index of the last visible row, updated on every scroll and compared with the adapter's count
     * at the end of a fling.
     */
    private int lastvisibleItem;
    private List<Company> list;
    private RelativeLayout no_content;
    private CompanyAdapter adapter;
    /**
     * Set once the end-of-list toast has shown; nothing in this class clears it, so the toast
     * appears once per fragment instance.
     */
    private boolean isloading = false;
    private int count = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.company_recycle, null);
        initView();
        // Starts only after initView, because the callback uses adapter and no_content.
        Http();
        return view;
    }

    private void initView() {
        recyclerView  = (RecyclerView) view.findViewById(R.id.recommended_recyclerview);
        mySwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        no_content = (RelativeLayout) view.findViewById(R.id.no_content);
        // Begins empty so the adapter has a list to draw before the first response arrives.
        list = new ArrayList<>();
        //进度条显示的颜色
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        //绑定拖动的事件
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Turns true on the first downward scroll and stays true, so the end check needs at
            // least one downward scroll.
            boolean isPullDown = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All four must hold: scrolling has stopped, the last row is visible (with 10
                // items, lastvisibleItem is 9 and 9 + 1 == 10), the user has scrolled down, and
                // the toast has not shown yet.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastvisibleItem + 1 == adapter.getItemCount()
                        && isPullDown && !isloading) {
                    isloading = true;//正在加载标志
                    mySwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(),"已全部加载",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isPullDown = true;
                }
                // myLayoutManager is assigned further down, but scroll events only come after the
                // layout manager is set on the view.
                lastvisibleItem = myLayoutManager.findLastVisibleItemPosition();
            }
        });
        //设置布局管理器
        myLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(myLayoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        //设置适配器
        adapter = new CompanyAdapter(getActivity());

        // The adapter gets the same list object, so position in the click handler indexes the rows
        // on screen.
        adapter.setDataList(list);
        recyclerView.setAdapter(adapter);
        //设置点击事件
        adapter.setmOnItemClickListener(new CompanyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The old "ouid" is removed and then replaced by the tapped company's uid, with
                // its name under "cpname", before CompanyDetail opens.
                SPUtils.remove(getActivity().getApplicationContext(), "ouid");
                SPUtils.put(getActivity().getApplicationContext(),
                        "ouid", list.get(position).getUid());
                SPUtils.put(getActivity().getApplicationContext(),
                        "cpname", list.get(position).getCpname());
                Intent intent = new Intent(getActivity(), CompanyDetail.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        mySwipeRefreshLayout.setRefreshing(true);
        Http();
    }

    private void Http(){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                Constants.LOSTHOST + "/zhipin/list_company.php",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        // Replaces the field with a freshly parsed list; Gson returns null for an
                        // empty body, which the next line turns into an empty list.
                        list = gson.fromJson(responseInfo.result, new TypeToken<List<Company>>() {
                        }.getType());
                        if (list == null) list = new ArrayList<>();
                        // Both branches hand the new list to the adapter; only the visibility of
                        // the empty-state view differs.
                        if (list.size() <= 0) {
                            no_content.setVisibility(View.VISIBLE);
                            adapter.setDataList(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            no_content.setVisibility(View.GONE);
                            adapter.setDataList(list);
                            adapter.notifyDataSetChanged();
                        }
                        adapter.delFootView();
                        count =1;
                        if (mySwipeRefreshLayout.isRefreshing()) {
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the previous list stays on screen and only the spinner stops.
                        if (mySwipeRefreshLayout.isRefreshing()) {
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }
    /**
     * Adds space pixels above each row except the first, so 8 gives 8-pixel gaps between rows and
     * no gap above the top row.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }
}
