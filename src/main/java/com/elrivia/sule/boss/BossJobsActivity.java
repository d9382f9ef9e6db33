/*
 * Shows the signed-in boss's posted jobs in a pull-to-refresh list loaded from the server. One
 * list instance is created in onCreate and handed to the adapter in initView. getJobsFromServer
 * then clears and refills that same list on the first load, on every swipe refresh, and after a
 * send-job or job-detail screen returns RESULT_OK. Both network callbacks stop the refresh
 * spinner, and the success path also shows or hides the empty-state panel according to the parsed
 * count. Tapping a row opens the detail screen with that row's job id.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrivia.sule.adapter.BossJobAdapter;
import com.elrivia.sule.domain.BossJobBean;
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

public class BossJobsActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private ImageView ivBack;
    private RelativeLayout rlSendJob;
    private RecyclerView recyclerView;
    private BossJobAdapter bossJobAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlNoData;
    /**
     * Shared with the adapter and with the item-click handler, so a row position indexes straight
     * into it. It is only ever cleared and refilled, never reassigned.
     */
    private List<BossJobBean> list;


    /**
     * Request codes that onActivityResult uses to tell which child screen finished. Their values
     * only need to differ from each other.
     */
    private static final int sendjob = 1111111;
    private static final int jobdetail = 222222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_jobs_activity);
        // Both the list and the adapter must exist before initView, which wires them together and
        // registers the click handler that reads the list.
        list = new ArrayList<BossJobBean>();
        bossJobAdapter = new BossJobAdapter(this);
        initView();
        initData();
    }

    private void initData() {
        getJobsFromServer();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.bossjob_back_iv);
        ivBack.setOnClickListener(this);
        rlSendJob = (RelativeLayout) findViewById(R.id.bossjob_sendjob_rl);
        rlSendJob.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.bossjob_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.bossjob_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The handler reads the list at click time, so it sees the rows from the latest successful
        // load.
        bossJobAdapter.setOnItemClickListener(new BossJobAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(BossJobsActivity.this,BossJobDetailActivity.class);
                intent.putExtra("jobid", list.get(position).getJobid());
                startActivityForResult(intent, jobdetail);
            }
        });
        bossJobAdapter.setDataList(list);
        recyclerView.setAdapter(bossJobAdapter);
        rlNoData = (RelativeLayout) findViewById(R.id.jobs_nojob_rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bossjob_back_iv:
                finish();
                break;
            case R.id.bossjob_sendjob_rl:
                startActivityForResult(new Intent(BossJobsActivity.this,BossSendJobActivity.class),sendjob);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getJobsFromServer();
    }

    /* 从服务器获取数据*/
    private void getJobsFromServer() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The boss is identified by the user id kept in shared preferences. If none is stored, the
        // empty default is sent.
        params.addBodyParameter("id", (String)SPUtils.get(getApplicationContext(),"userid",""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/bossget_joblist.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The whole array is parsed before the old rows are cleared, so a body that is
                    // not a JSON array throws here and leaves the previous rows in place. Each
                    // element then becomes one bean with its fields copied by key, so an array of
                    // three objects yields three rows.
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    list.clear();
                    for (int i = 0;i < jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BossJobBean bossJobBean = new BossJobBean();
                        bossJobBean.setJobName(jsonObject.getString("jname"));
                        bossJobBean.setJobid(jsonObject.getString("id"));
                        bossJobBean.setJobFavtimes(jsonObject.getString("favotimes"));
                        bossJobBean.setJobViewtimes(jsonObject.getString("viewtimes"));
                        bossJobBean.setJobStatus(jsonObject.getString("status"));
                        bossJobBean.setIsShow(jsonObject.getString("isShow"));
                        list.add(bossJobBean);
                    }
                    // An empty array such as "[]" leaves the list at size zero, which shows the
                    // no-data panel instead of a blank list.
                    if (list.size() <= 0){
                        rlNoData.setVisibility(View.VISIBLE);
                    }else {
                        rlNoData.setVisibility(View.GONE);
                    }
                    bossJobAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits after the catch so the spinner stops whether or not parsing succeeded.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(BossJobsActivity.this,"网络未连接，请检查网络",Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing, so no reload is done.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == sendjob){
            // Both request codes lead to the same reload. The spinner is turned on by hand because
            // this reload is not started by a swipe.
            swipeRefreshLayout.setRefreshing(true);
            getJobsFromServer();
        }else if (requestCode == jobdetail){
            swipeRefreshLayout.setRefreshing(true);
            getJobsFromServer();
        }
    }
}
