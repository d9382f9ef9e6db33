/*
 * Shows the candidates this boss has saved, fetched by POSTing the stored user id and parsed from
 * a JSON array into CandideteBean items in a RecyclerView. The first load, swipe-to-refresh and a
 * RESULT_OK return from the detail screen all call getJLInfo. The shared list is cleared and
 * refilled on each successful response, and the click handler reads ids from it. The refresh
 * spinner is turned on before each request and turned off in both callbacks.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrivia.sule.R;
import com.elrivia.sule.adapter.RecommendRecyclerAdapter;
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
 * Boss收藏
 */

public class BossCollectActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager myLayoutManager;
    /**
     * Shared by the response callback and the item click handler, which indexes it by adapter
     * position, so it must hold the same items the adapter shows.
     */
    private List<CandideteBean> list = new ArrayList<>();
    private RecommendRecyclerAdapter adapter;
    private ImageView ivBack;
    private RelativeLayout rlNoData;
    /**
     * Request code for the detail screen; onActivityResult compares against it before reloading.
     */
    private int collectresult=654321;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_collect_activity);
        initView();
        // Shows the spinner for the first load; getJLInfo's callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        getJLInfo();
    }

    private void initView() {
        rlNoData=(RelativeLayout) findViewById(R.id.bosscollect_no_content);
        ivBack=(ImageView) findViewById(R.id.bosscollect_back_iv);
        ivBack.setOnClickListener(this);
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.bosscollect_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView=(RecyclerView) findViewById(R.id.bosscollect_recyclerview);
        myLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(myLayoutManager);
        adapter=new RecommendRecyclerAdapter(this);
        adapter.setmOnItemClickListener(new RecommendRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(BossCollectActivity.this, BossJobSeekerDetailActivity.class);
                Bundle bundle=new Bundle();
                // Both ids are read from the clicked row's bean, so the list must not change
                // between display and click.
                intent.putExtra("jianliid",list.get(position).getId());
                intent.putExtra("bosssendjobid",list.get(position).getByjid());
                intent.putExtra("collectactivity","collectactivity");
                intent.putExtras(bundle);
                // The result comes back through onActivityResult with this request code.
                startActivityForResult(intent,collectresult);
            }
        });
        // Each row except the first gets an 8-pixel top offset, since getItemOffsets values are in
        // pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
    }
    /*添加 RecyclerView  padding 的解决方法*/
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets no offset, so the space appears only between rows; for example, the
            // row at position 1 gets outRect.top = 8.
            if(parent.getChildPosition(view)!=0){
                outRect.top = space;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the detail screen returned RESULT_OK for this request code;
        // any other result leaves the current list as it is.
        if (resultCode==RESULT_OK){
            if (requestCode==collectresult){
                swipeRefreshLayout.setRefreshing(true);
                getJLInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bosscollect_back_iv:
                finish();
                break;
        }
    }

    //刷新
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        getJLInfo();
    }

    private void getJLInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends the id stored under "userid", or "" when none is stored.
        params.addBodyParameter("bid", (String) SPUtils.get(getApplicationContext(),"userid",""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/bossget_favolist.php", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the list and views stay as they were; only the spinner is
                // stopped.
                Toast.makeText(BossCollectActivity.this, "初始化失败，请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onSuccess(ResponseInfo<String> infos) {
                Log.e("see","res="+infos.result);
                try {
                    // If the body is not a JSON array, or an object lacks any of the keys read
                    // below, a JSONException jumps to the catch. That skips the empty-view and
                    // adapter updates.
                    JSONArray jsonArray=new JSONArray(infos.result);
                    list.clear();
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        CandideteBean bean=new CandideteBean();
                        bean.setId(jsonObject.getString("id"));
                        bean.setName(jsonObject.getString("name"));
                        bean.setHeadImageUrl(jsonObject.getString("avatar"));
                        bean.setWorkStatus(jsonObject.getString("jstatus"));
                        bean.setSalary(jsonObject.getString("salary"));
                        bean.setWorkYear(jsonObject.getString("workyear"));
                        bean.setCity(jsonObject.getString("city"));
                        bean.setByjid(jsonObject.getString("byJID"));
                        bean.setSex(jsonObject.getString("sex"));
                        bean.setAdvantage(jsonObject.getString("qualities"));
                        bean.setJob(jsonObject.getString("jcall"));
                        list.add(bean);
                    }
                    // An empty array clears the list and shows the no-data layout.
                    if (list.size()<=0){
                        rlNoData.setVisibility(View.VISIBLE);
                    }else{
                        rlNoData.setVisibility(View.GONE);
                    }
                    // The adapter gets the same list instance again and is reattached on every
                    // successful load.
                    adapter.setDataList(list);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a successful parse and a JSONException, so the spinner stops
                // either way.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
