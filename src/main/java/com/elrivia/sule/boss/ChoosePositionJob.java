/*
 * Manages the user's job-seeking intention. The screen shows status, position, salary and industry
 * labels filled from SPUtils. It lets the user pick a status from a two-entry options picker,
 * opens AddPositionJob to add a position, and on confirm POSTs only the status to the server.
 * onResume re-reads the stored values every time the screen comes to the front, so the labels
 * follow the saved values. A receiver for the "finish" action lets any broadcaster close the
 * screen. After a successful save, the "firstPosition" flag read at start decides whether FindJob
 * opens next.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class ChoosePositionJob extends Activity implements View.OnClickListener{

    private RelativeLayout choose_position_pick;
    private TextView choose_position_state;
    private TextView choose_position_position;
    private TextView choose_position_salary;
    private TextView choose_position_industry;
    private TextView usually_title;
    private ImageView usually_back;
    private LinearLayout choose_add_position;
    private Button choose_complete;
    private OptionsPickerView pvOptions;
    /**
     * Backing list for the picker; the picker's first index selects a label from it, 0 for "离职"
     * and 1 for "在职".
     */
    private ArrayList<String> states = new ArrayList<>();
    /**
     * Read once in initView from "firstPosition" with default 0; only the value 1 sends the user
     * to FindJob after a successful save.
     */
    int firstposition;
    private MyReceiver myReceiver;
    /**
     * Hidden whenever the user confirms a picker option.
     */
    private View vMasker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose);
        initView();
        // initEvent configures pvOptions, which initView creates, so this order is required;
        // swapping the two calls would hit a null picker.
        initEvent();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        myReceiver = new MyReceiver();
        // Registered here and unregistered in onDestroy; the pair must stay balanced, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(myReceiver , intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value under the key "industy" feeds the industry label. An empty stored value leaves
        // the current label untouched, so onResume never clears text.
        String status = (String) SPUtils.get(getApplicationContext(),"jobStatus","");
        String city = (String) SPUtils.get(getApplicationContext(),"industy","");
        String salary = (String) SPUtils.get(getApplicationContext(),"salary","");
        String selectjobname = (String) SPUtils.get(getApplicationContext(),"position","");
        if (!"".equals(status)){
            choose_position_state.setText(status);
        }
        if (!"".equals(city)){
            choose_position_industry.setText(city);
        }
        if (!"".equals(salary)){
            choose_position_salary.setText(salary);
        }
        if (!"".equals(selectjobname)){
            choose_position_position.setText(selectjobname);
        }
    }

    private void initEvent() {
        states.add("离职");
        states.add("在职");
        // Only one list is given to the picker, so only the first selection index matters.
        pvOptions.setPicker(states);
        pvOptions.setTitle("求职状态");
        pvOptions.setCyclic(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes states directly; the other two indices are ignored because the
                // picker has a single column.
                String tx = states.get(options1);
                choose_position_state.setText(tx);
                vMasker.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        choose_position_pick = (RelativeLayout)findViewById(R.id.choose_position_pick);
        choose_position_state = (TextView)findViewById(R.id.choose_position_state);
        choose_position_position = (TextView)findViewById(R.id.choose_position_position);
        choose_position_salary = (TextView) findViewById(R.id.choose_position_salary);
        choose_position_industry = (TextView)findViewById(R.id.choose_position_industry);
        usually_title = (TextView)findViewById(R.id.usually_title);
        usually_back = (ImageView)findViewById(R.id.usually_back);
        choose_add_position = (LinearLayout)findViewById(R.id.choose_add_position);
        choose_complete = (Button)findViewById(R.id.choose_complete);
        vMasker = findViewById(R.id.vMasker);
        pvOptions = new OptionsPickerView(this);

        usually_title.setText("管理求职意向");
        // The placeholder shows when the layout gives the position label no text. onResume later
        // overwrites it if a "position" value is stored.
        if ("".equals(choose_position_position.getText().toString().trim())){
            choose_position_position.setText("请点击添加求职意向");
        }
        if (!"".equals((String)SPUtils.get(getApplicationContext(),"jobStatus",""))){
            choose_position_state.setText((String)SPUtils.get(getApplicationContext(),"jobStatus",""));
        }

        // SPUtils.get returns an Object that is cast to Integer; with no stored flag the default 0
        // means this is not the first intention.
        firstposition = (Integer)SPUtils.get(this,"firstPosition",0); //判断是否第一次求职意向，提交后是否跳到找工作

        choose_add_position.setOnClickListener(this);
        choose_position_pick.setOnClickListener(this);
        usually_back.setOnClickListener(this);
        choose_complete.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_position_pick:
                pvOptions.show();
                break;
            case R.id.choose_add_position:
                startActivity(new Intent(this,AddPositionJob.class));
                break;
            case R.id.choose_complete: //保存求职意向才将数据提交到服务器
                // The status is taken from the label text, so it is set either by the picker or by
                // a stored "jobStatus" value.
                String status = choose_position_state.getText().toString(); //在职或离职
                if ("".equals(status)){
                    Toast.makeText(this,"请选择求职状态",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The industry label is only checked for emptiness here; Http sends just the
                // status.
                if ("".equals(choose_position_industry.getText().toString())){
                    Toast.makeText(this,"求职意向不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                Http(status);
                break;
            case R.id.usually_back:
                // Going back removes "selectjobname" from preferences; the confirm path leaves
                // that key in place.
                SPUtils.remove(getApplicationContext(),"selectjobname");
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the "finish" action closes this activity, whoever sends it.
            ChoosePositionJob.this.finish();
        }
    }

    /**
     * jobStatus is final because the anonymous callback captures it to store it after the server
     * replies.
     */
    private void Http(final String jobStatus){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("jstus",jobStatus);//求职状态
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setArchive.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AvatatBean bean = gson.fromJson(responseInfo.result,AvatatBean.class);
                // Only result 1 stores the status locally, so "jobStatus" holds a value the server
                // accepted; any other result closes the screen without storing it and without a
                // message.
                if (bean.getResult() == 1){
                    SPUtils.put(getApplicationContext(),"jobStatus",jobStatus);
                    // With the flag at 1, FindJob is started before finishing, so the user lands
                    // there rather than on the previous screen.
                    if (firstposition == 1){ //判断是否第一次求职意向，提交后是否跳到找工作
                        startActivity(new Intent(ChoosePositionJob.this,FindJob.class));
                        finish();
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the screen stays open with the status unsaved, so the user can retry.
                Toast.makeText(ChoosePositionJob.this,"网络未连接，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
