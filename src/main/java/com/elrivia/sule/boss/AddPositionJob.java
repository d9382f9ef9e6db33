/*
 * Screen where the user edits a job-seeking intention made of city, expected salary and position,
 * then saves it to the server. The current values are read from SPUtils on each onResume, so a
 * value stored while another screen was open shows on return. BaseCity and BaseSalary are wired by
 * initEvent to their text views and the shared vMasker view. Pressing complete checks that all
 * three values are filled, posts them to setArchive.php and, on a result of 1, writes them back to
 * SPUtils and closes the screen.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.domain.BaseCity;
import com.elrivia.sule.domain.BaseSalary;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 添加期望职位
 */
public class AddPositionJob extends Activity implements View.OnClickListener {

    private ImageView usually_back;
    private TextView usually_title;
    private RelativeLayout add_position_salary_rl;
    private TextView add_position_salary_tv;
    private TextView add_position_city_tv;
    private TextView add_position_position_tv;
    BaseCity baseCity;
    BaseSalary baseSalary;
    private Button add_position_complete;
    View vMasker;
    private RelativeLayout add_position_city_rl;
    private RelativeLayout add_position_position_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_position);

        // initView must run first, because it creates baseCity and baseSalary, which initEvent
        // then uses.
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The city is stored under the key "industy" and is shown in the city field. An empty
        // stored city or salary leaves the current text unchanged.
        String industy = (String) SPUtils.get(getApplicationContext(), "industy", "");
        String salary = (String) SPUtils.get(getApplicationContext(), "salary", "");
        String selectjobname = (String) SPUtils.get(getApplicationContext(), "selectjobname","");
        if (!"".equals(industy)){
            add_position_city_tv.setText(industy);
        }
        if (!"".equals(salary)){
            add_position_salary_tv.setText(salary);
        }
        // A pending "selectjobname" takes priority over the saved "position". When it is empty,
        // the saved position is shown instead, which may itself be empty.
        if (!"".equals(selectjobname)){
            add_position_position_tv.setText(selectjobname);
        }else {
            add_position_position_tv.setText((String) SPUtils.get(getApplicationContext(), "position", ""));
        }
    }

    /**
     * Hands each helper its target text view, the shared vMasker view and this activity.
     */
    private void initEvent() {
        baseCity.initEvent(add_position_city_tv,vMasker,AddPositionJob.this);
        baseSalary.initEvent(add_position_salary_tv,vMasker,AddPositionJob.this);
    }

    private void initView() {
        add_position_salary_rl = (RelativeLayout) findViewById(R.id.add_position_salary_rl);
        add_position_city_rl = (RelativeLayout) findViewById(R.id.add_position_city_rl);
        add_position_position_rl = (RelativeLayout) findViewById(R.id.add_position_position_rl);
        add_position_salary_tv = (TextView) findViewById(R.id.add_position_salary_tv);
        add_position_city_tv = (TextView) findViewById(R.id.add_position_city_tv);
        add_position_position_tv = (TextView) findViewById(R.id.add_position_position_tv);
        usually_back = (ImageView) findViewById(R.id.usually_back);
        usually_title = (TextView) findViewById(R.id.usually_title);
        add_position_complete = (Button) findViewById(R.id.add_position_complete);
        usually_title.setText("编辑求职意向");
        vMasker = findViewById(R.id.vMasker);
        baseCity = new BaseCity();
        baseSalary = new BaseSalary();
        usually_back.setOnClickListener(this);
        add_position_city_rl.setOnClickListener(this);
        add_position_salary_rl.setOnClickListener(this);
        add_position_position_rl.setOnClickListener(this);
        add_position_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usually_back:
                // Clears the pending position choice, so leaving without saving does not carry it
                // into the next visit.
                SPUtils.remove(getApplicationContext(), "selectjobname");
                finish();
                break;
            case R.id.add_position_salary_rl:
                // The pickers are reached through static fields on BaseSalary and BaseCity, not
                // through the instances created in initView.
                BaseSalary.pickerView.show();
                break;
            case R.id.add_position_city_rl:
                BaseCity.pvOptions.show();
                break;
            case R.id.add_position_position_rl:
                // Opens position selection. Any value then found under "selectjobname" is shown by
                // onResume when this screen returns.
                startActivity(new Intent(this, ExpectedPosition.class));
                break;
            case R.id.add_position_complete:
                String city = add_position_city_tv.getText().toString();
                String position = add_position_position_tv.getText().toString();
                String salary = add_position_salary_tv.getText().toString();
                // Checks run in the order city, salary, position. The first empty field shows its
                // message and stops, so no request is sent.
                if ("".equals(city)) {
                    showMsg("请选择城市");
                    break;
                }
                if ("".equals(salary)){
                    showMsg("请选择期望薪资");
                    break;
                }
                if ("".equals(position)) {
                    showMsg("请先择期望行业");
                    break;
                }
                Http(position, city, salary);
                break;
            default:
                break;
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the user id stored under "userid" as "uid" and the position as "jcall", together with
     * city and salary, in a POST form body.
     */
    private void Http(String position,String city,String salary){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("jcall", position);
        params.addBodyParameter("city", city);
        params.addBodyParameter("salary", salary);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setArchive.php", params,new RequestCallBack<String>(){
            // Only a result of 1 saves and closes the screen; any other result leaves the screen
            // open with no message. On success the pending "selectjobname" is dropped and the sent
            // values are stored as the ones onResume will show, with the city again under
            // "industy".
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AvatatBean bean = gson.fromJson(responseInfo.result, AvatatBean.class);
                int result = bean.getResult();
                if (result==1){
                    SPUtils.remove(getApplicationContext(), "selectjobname");
                    SPUtils.put(getApplicationContext(),"position",position);
                    SPUtils.put(getApplicationContext(),"salary",salary);
                    SPUtils.put(getApplicationContext(),"industy",city);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
