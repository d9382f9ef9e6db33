/*
 * Shows the user's profile summary and links to related screens, with SPUtils holding values
 * between network and display. initEvent draws avatar, name, degree, sex and work-year text from
 * cached SPUtils values, on creation and on each resume. Pull-to-refresh calls getUser and getJob,
 * whose callbacks write fresh values into SPUtils and call initEvent again. Clicks open the
 * settings, resume, profile, collection or contacts screens, and tapping the avatar opens an
 * enlarged image dialog.
 */
package fragment;

import com.elrivia.sule.constants.Constants;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.boss.CollectionPosition;
import com.elrivia.sule.boss.CommunicationDoctor;
import com.elrivia.sule.boss.MyResume;
import com.elrivia.sule.boss.R;
import com.elrivia.sule.boss.Setting;
import com.elrivia.sule.boss.UserJob;
import com.elrivia.sule.domain.ArchiveBean;
import com.elrivia.sule.domain.UserInfo1Bean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;

public class MineFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mine_setting,mine_img;
    private TextView mine_username,mine_xueli,mine_sex,mine_job,mine_jianli,mine_userinfo;
    private LinearLayout mine_collection, mine_communication;
    private SwipeRefreshLayout swipe_refresh_mine;
    private View view;
    /**
     * Loads images by URL into ImageViews, both for the header avatar and for the dialog.
     */
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    /**
     * Avatar URL handed to the dialog; set from the SPUtils key img1 or by getUser.
     */
    private String imageUrl = "";
    /**
     * One RequestParams object is shared by getUser and getJob, and each adds a uid parameter to
     * it.
     */
    private RequestParams params;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.job_mine,container,false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from SPUtils each time the fragment resumes, so values changed on other screens
        // appear on return.
        initEvent();
    }

    private void initView() {
        //找组件
        mine_setting = (ImageView) view.findViewById(R.id.mine_setting);
        mine_img = (ImageView) view.findViewById(R.id.mine_img);
        mine_username = (TextView) view.findViewById(R.id.mine_username);
        mine_xueli = (TextView) view.findViewById(R.id.mine_xueli);
        mine_sex = (TextView) view.findViewById(R.id.mine_sex);
        mine_job = (TextView) view.findViewById(R.id.mine_job);
        mine_jianli = (TextView) view.findViewById(R.id.mine_jianli);
        mine_userinfo = (TextView) view.findViewById(R.id.mine_userinfo);
        mine_collection = (LinearLayout) view.findViewById(R.id.mine_collection);
        mine_communication = (LinearLayout) view.findViewById(R.id.mine_communication);
        swipe_refresh_mine = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_mine);
        //实例化
        swipe_refresh_mine.setColorSchemeResources(R.color.colorPrimaryDark);
        bitmapUtils = new BitmapUtils(getActivity());
        httpUtils = new HttpUtils();
        params = new RequestParams();
        //初始化数据
        initEvent();
        //点击监听
        mine_img.setOnClickListener(this);
        mine_setting.setOnClickListener(this);
        mine_jianli.setOnClickListener(this);
        mine_userinfo.setOnClickListener(this);
        mine_collection.setOnClickListener(this);
        mine_communication.setOnClickListener(this);
        swipe_refresh_mine.setOnRefreshListener(this);
    }

    private void initEvent() {
        // A non-empty img1 entry is shown as the avatar; otherwise a fixed default image address
        // is shown and imageUrl keeps its previous value.
        if(!((String)SPUtils.get(getActivity().getApplicationContext(),"img1","")).equals("")) {
            imageUrl = (String)SPUtils.get(getActivity().getApplicationContext(),"img1","");
            bitmapUtils.display(mine_img, imageUrl);
        }else {
            bitmapUtils.display(mine_img,"http://img5.duitang.com/uploads/item/201411/26/20141126194857_B5RW4.jpeg");
        }
        String sex_tv = (String) SPUtils.get(getActivity().getApplicationContext(), "sex", "");
        String job_tv = (String) SPUtils.get(getActivity().getApplicationContext(), "addjobYear", "");
        String year = (String) SPUtils.get(getActivity().getApplicationContext(),"year","");
        mine_username.setText((String) SPUtils.get(getActivity(), "username", ""));
        mine_xueli.setText((String) SPUtils.get(getActivity(), "xueli", ""));
        // Sex codes 2 and 1 map to fixed labels; any other stored text, including empty, is shown
        // as it is before the separator.
        if ("2".equals(sex_tv)) {

            mine_sex.setText("女  |");
        } else if ("1".equals(sex_tv)) {
            mine_sex.setText("男  |");
        }else {
            mine_sex.setText(sex_tv+"  |");
        }
        // Stored year text, the raw work year from getUser, takes priority. getUser removes it
        // when the work year is the fresh-graduate label, and then addjobYear is shown.
        if(!"".equals(year)){
            mine_job.setText("|  " + year);
        }else {
            mine_job.setText("|  "+job_tv);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_setting:
                //到设置界面
                startActivity(new Intent(getActivity(), Setting.class));
                break;
            case R.id.mine_img:
                //查看头像
                setdialog(imageUrl);
                break;
            case R.id.mine_jianli:
                //到我的简历界面
                startActivity(new Intent(getActivity(), MyResume.class));
                break;
            case R.id.mine_userinfo:
                //到个人信息界面
                startActivity(new Intent(getActivity(), UserJob.class));
                SPUtils.put(getActivity(),"first",2);
                break;
            case R.id.mine_collection:
                //收藏的职位界面
                startActivity(new Intent(getActivity(), CollectionPosition.class));
                break;
            case R.id.mine_communication:
                //沟通过的人力资源界面
                startActivity(new Intent(getActivity(), CommunicationDoctor.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // getUser turns the spinner on and getJob turns it off when the archive request finishes.
        // Both requests run at the same time, and initEvent first redraws from cached values.
        getUser();
        getJob();
        initEvent();
    }

    private void setdialog(String imageUrl) {
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is replaced, since AlertDialog installs
        // its own layout when it is first shown.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.imagedialog);
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // Wrap-content sizing lets the dialog fit the image rather than the default dialog width.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(params);
        ImageView imageView = (ImageView) window.findViewById(R.id.imagedialog_image);
        bitmapUtils.display(imageView, imageUrl);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
    private void getUser() {
        swipe_refresh_mine.setRefreshing(true);
        params.addBodyParameter("uid",(String)SPUtils.get(getActivity().getApplicationContext(),"userid",""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbasic.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Callbacks may run after the fragment is detached; returning early avoids using a
                // null activity.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                UserInfo1Bean user = gson.fromJson(responseInfo.result,UserInfo1Bean.class);
                // The avatar field is joined to the server's zhipin path to form a full URL, which
                // is cached under img1 and used by initEvent.
                imageUrl = Constants.LOSTHOST + "/zhipin/" + user.getAvatar();
                SPUtils.put(getActivity().getApplicationContext(), "img1", imageUrl);
                SPUtils.put(getActivity().getApplicationContext(),"username",user.getName());
                SPUtils.put(getActivity().getApplicationContext(),"sex",user.getSex());

                String year = user.getWorkyear();
                // A work year equal to the fresh-graduate label is stored unchanged in addjobYear
                // and year is removed, so initEvent shows that label.
                if("应届生".equals(year)){
                    SPUtils.put(getActivity().getApplicationContext(),"addjobYear",year);
                    SPUtils.remove(getActivity().getApplicationContext(),"year");
                }else {
                    // Strips all non-digits and parses the rest, so a 3 followed by a unit
                    // character gives 3. year1 is then the current calendar year minus 3, stored
                    // with a year suffix in addjobYear, while the raw text goes to year.
                    int addyear = Integer.parseInt(year.replaceAll("\\D", ""));
                    int year1 = Calendar.getInstance().get(Calendar.YEAR) - addyear;

                    SPUtils.put(getActivity().getApplicationContext(), "year", year);
                    SPUtils.put(getActivity().getApplicationContext(), "addjobYear", year1+"年");
                }
                // Redraws the header from the values just cached.
                initEvent();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"刷新失败了，请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void getJob() {
        params.addBodyParameter("uid",(String)SPUtils.get(getActivity().getApplicationContext(),"userid",""));
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getArchive.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) return;
                Gson gson = new Gson();
                ArchiveBean archive = gson.fromJson(responseInfo.result,ArchiveBean.class);
                // Only the degree from the archive response is cached; initEvent shows it in the
                // degree field.
                SPUtils.put(getActivity().getApplicationContext(), "xueli", archive.getDegree());
                initEvent();
                // This callback ends the refresh spinner that getUser turned on.
                swipe_refresh_mine.setRefreshing(false);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"刷新失败了，请检查网络",Toast.LENGTH_SHORT).show();
                swipe_refresh_mine.setRefreshing(false);
            }
        });
    }

}
