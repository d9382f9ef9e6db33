/*
 * Edits the introduction text shown under the title "医院介绍" and saves it to the server. On the
 * first onResume the editor is filled from the value stored under "bosscpintro". Confirm rejects
 * empty text, otherwise POSTs it with the stored user id. Only a response whose "result" is 1
 * updates the stored copy and closes the screen. dispatchTouchEvent hides the soft keyboard when a
 * touch lands outside the focused EditText.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.R;
import com.elrivia.sule.utils.SPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司介绍
 */

public class BossCpIntroduectActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private Button btnComf;
    private EditText editText;
    private boolean isfristin=true;   // 只在第一次显示时填入已保存的介绍，不覆盖正在输入的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_cpintroduect_activity);
        initView();
    }

    private void initView() {
        ivBack=(ImageView) findViewById(R.id.usually_back);
        ivBack.setOnClickListener(this);
        tvTitle=(TextView) findViewById(R.id.usually_title);
        tvTitle.setText("医院介绍");
        btnComf=(Button) findViewById(R.id.cpintroduect_comf);
        btnComf.setOnClickListener(this);
        editText=(EditText) findViewById(R.id.cpintroduect_edit);
    }

    //解决点击editext外隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked for hiding the keyboard. The event is still passed on
        // through super, so the tapped view receives it as usual.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Non-down events go to the window first and fall back to onTouchEvent when nothing
        // consumes them.
        if(getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its window rectangle. For an EditText at left 20, top 100, width 300 and height 50, a touch
     * at (50,120) returns false and one at (50,200) returns true. A touch exactly on an edge
     * counts as outside.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if(v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isfristin) {
            // When nothing is stored, the default "" leaves the editor empty.
            String cpStr=(String) SPUtils.get(getApplicationContext(),"bosscpintro","");
            editText.setText(cpStr);
        }
        isfristin=false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.usually_back:
                finish();
                break;
            case R.id.cpintroduect_comf:
                final String value=editText.getText().toString();
                // Only a completely empty string is rejected; text made only of spaces is sent.
                if (value.equals("")){
                    Toast.makeText(BossCpIntroduectActivity.this,"还没填写医院介绍哦！",Toast.LENGTH_SHORT).show();
                }else{
                    bossHttp(value);
                }
                break;
        }
    }

    private void bossHttp(final String value) {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        // Sends the id stored under "userid", or "" when none is stored.
        params.addBodyParameter("uid",(String) SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("cpintro",value);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setbossinfo.php", params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    // Any other "result" value gives the failure toast. A missing key or a
                    // non-JSON body throws and reaches the same toast in the catch.
                    if (jsonObject.getInt("result")==1){
                        // The local copy is updated only after the server accepts the text, so the
                        // next visit shows the saved value.
                        SPUtils.put(getApplicationContext(), "bosscpintro",value);
                        Toast.makeText(BossCpIntroduectActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(BossCpIntroduectActivity.this,"保存失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BossCpIntroduectActivity.this,"保存失败！",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the typed text stays in the editor and the screen stays
                // open.
                Toast.makeText(BossCpIntroduectActivity.this,"网络未连接，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
