/*
 * Shows a boss's collected candidates in a pull-to-refresh list. onCreateView inflates the layout,
 * initView wires the RecyclerView, adapter, click handler and refresh listener, and getJLInfo then
 * posts the stored userid to bossget_favolist.php, turns the returned JSON array into
 * CandideteBean objects in the shared list and shows or hides the empty-state layout. A reload
 * also runs on pull and on resume when the "bosscollectchange" preference is "1". Tapping a row
 * opens BossJobSeekerDetailActivity for a result, carrying that row's ids.
 */
package fragment;

import com.elrivia.sule.constants.Constants;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class BossCollectFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Refilled on each successful response; the click listener indexes it by adapter position, so
     * it must stay in the order handed to the adapter.
     */
    private List<CandideteBean> list = new ArrayList<>();
    private RecommendRecyclerAdapter adapter;
    private RelativeLayout rlNoData;
    private RecyclerView recyclerView;
    private LinearLayoutManager myLayoutManager;
    /**
     * Request code used when launching the detail screen.
     */
    private int collectresult = 654;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied.
        view = inflater.inflate(R.layout.boss_collect_fragment, null);
        // initView must come first: the request callback uses rlNoData, adapter, recyclerView and
        // swipeRefreshLayout, which initView assigns.
        initView();
        getJLInfo();
        return view;
    }

    private void initView() {
        rlNoData = (RelativeLayout) view.findViewById(R.id.bosscollectfragment_no_content);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.bosscollectfragment_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.bosscollectfragment_recyclerview);
        myLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(myLayoutManager);

        adapter = new RecommendRecyclerAdapter(getActivity());
        adapter.setmOnItemClickListener(new RecommendRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), BossJobSeekerDetailActivity.class);
                Bundle bundle = new Bundle();
                // The bean's id goes out as "jianliid" and its byjid as "bosssendjobid".
                intent.putExtra("jianliid", list.get(position).getId());
                intent.putExtra("bosssendjobid", list.get(position).getByjid());
                intent.putExtra("collectactivity", "collectactivity");//标记从收藏界面进入到详情界面
                intent.putExtras(bundle);
                startActivityForResult(intent, collectresult);
            }
        });
        // The value is used as raw pixels, not dp; see SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        getJLInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag defaults to "0", so a reload only happens after something stores "1"; it is
        // reset right after the request is sent, not when it succeeds, so a failed reload is not
        // retried on the next resume.
        if ( ((String) SPUtils.get(getActivity().getApplicationContext(), "bosscollectchange", "0")).equals("1")  ) {
            swipeRefreshLayout.setRefreshing(true);
            getJLInfo();
            SPUtils.put(getActivity().getApplicationContext(), "bosscollectchange", "0");
        }
    }

    private void getJLInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The bid is the stored userid, or an empty string when none is stored.
        params.addBodyParameter("bid", (String) SPUtils.get(getActivity(), "userid", ""));//bid
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Constants.LOSTHOST + "/zhipin/bossget_favolist.php",
                params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Returns early when the fragment is detached, since a Toast needs the activity;
                // the spinner is left as it is in that case.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.e("see", "res=" + result.result);
                try {
                    // The body must be a top-level JSON array; anything else throws before list is
                    // cleared, so the old rows stay.
                    JSONArray jsonArray = new JSONArray(result.result);
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CandideteBean candideteBean = new CandideteBean();
                        // getString throws on a missing key, ending the loop: with three objects
                        // where the second lacks "sex", list keeps only the first, and the catch
                        // below only notifies the adapter instead of handing it the list.
                        candideteBean.setId(jsonObject.getString("id"));
                        candideteBean.setName(jsonObject.getString("name"));
                        candideteBean.setHeadImageUrl(jsonObject.getString("avatar"));
                        candideteBean.setWorkStatus(jsonObject.getString("jstatus"));
                        candideteBean.setSalary(jsonObject.getString("salary"));
                        candideteBean.setWorkYear(jsonObject.getString("workyear"));
                        candideteBean.setCity(jsonObject.getString("city"));
                        candideteBean.setByjid(jsonObject.getString("byJID"));
                        candideteBean.setSex(jsonObject.getString("sex"));

                        candideteBean.setAdvantage(jsonObject.getString("qualities"));
                        candideteBean.setJob(jsonObject.getString("jcall"));//期望职位

                        list.add(candideteBean);
                    }
                    if (list.size() > 0) {
                        rlNoData.setVisibility(View.GONE);
                    } else {
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                    adapter.setDataList(list);
                    // The adapter is attached only here, so the RecyclerView has none until the
                    // first parse succeeds.
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    adapter.notifyDataSetChanged();
                    if (getActivity() != null) Toast.makeText(getActivity(), "初始化失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                // Reached after both the parsed path and the JSONException path, so either one
                // stops the spinner.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        );
    }

    /**
     * Adds space pixels above every item except the one at position 0, so gaps appear only between
     * rows: with 8 and three rows the top offsets are 0, 8, 8.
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
