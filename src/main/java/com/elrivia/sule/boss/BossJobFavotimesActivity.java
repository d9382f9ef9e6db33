/*
 * Lists the job seekers who showed interest in one job and opens a seeker's detail on tap. The job
 * id and the count arrive as intent extras; the count is shown as passed and is never recomputed
 * here. The first load and every pull-to-refresh call getJLInfo, which posts the job id, parses a
 * JSON array into CandideteBean items in the shared list, hands that list to the adapter and stops
 * the refresh spinner. The click listener reads the same list by position.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.adapter.RecommendRecyclerAdapter;
import com.elrivia.sule.domain.CandideteBean;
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

public class BossJobFavotimesActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecommendRecyclerAdapter adapter;
    private ImageView ivBack;
    private LinearLayoutManager myLayoutManager;
    /**
     * Cleared and refilled by each fetch; positions reported by the adapter are used as indexes
     * into it.
     */
    private List<CandideteBean> list = new ArrayList<>();
    private TextView tvFavotimesNum;
    private String jid = "";
    private String favotimesNum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_jobfavotimes_activity);
        Intent intent = getIntent();
        jid = intent.getStringExtra("seejobid");
        favotimesNum = intent.getStringExtra("favotimesNum");
        // initView runs first because it assigns swipeRefreshLayout; the spinner is turned on by
        // hand since the first load is not started by a pull.
        initView();
        swipeRefreshLayout.setRefreshing(true);
        getJLInfo();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.favotimesjob_back_iv);
        ivBack.setOnClickListener(this);
        tvFavotimesNum = (TextView) findViewById(R.id.favotimesjob_num);
        tvFavotimesNum.setText(favotimesNum);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.favotimesjob_refreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.favotimesjob_recyclerview);
        myLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(myLayoutManager);
        adapter = new RecommendRecyclerAdapter(this);
        adapter.setmOnItemClickListener(new RecommendRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(BossJobFavotimesActivity.this, BossJobSeekerDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen gets the tapped item's id and this job's id.
                intent.putExtra("jianliid", list.get(position).getId());
                intent.putExtra("bosssendjobid", jid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The 8 is used directly as a pixel offset, since item offsets are in pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favotimesjob_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Each pull repeats the same full reload; there is no paging.
        swipeRefreshLayout.setRefreshing(true);
        getJLInfo();
    }

    private void getJLInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("jid", jid);
        // Only jid is posted; no user id is sent.
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/list_jobsfavor.php", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BossJobFavotimesActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // Cleared first so a refresh replaces items instead of appending; an empty
                    // array leaves the list empty.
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
                    // The list is handed over and the adapter reattached after each successful
                    // parse.
                    adapter.setDataList(list);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, items added before the failing entry stay in the list.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(BossJobFavotimesActivity.this, "初始化失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                // Runs after both parse outcomes, and onFailure does the same, so the spinner
                // stops whatever the response.
                swipeRefreshLayout.setRefreshing(false);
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
            // 第一项之外的每项上方留出间距
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }
}
