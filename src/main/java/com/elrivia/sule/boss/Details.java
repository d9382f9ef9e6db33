/*
 * Shows one job posting with its company and poster, and lets the viewer collect it, start a chat,
 * share it or enlarge the poster's avatar. onCreate binds the views, then sends three independent
 * POST requests keyed by the "jid", "userid" and "ouid" values stored through SPUtils. Each
 * callback fills one section: job, company or poster. The responses may arrive in any order, so
 * details, boss and user stay null until their own response lands. share checks all three before
 * use, and the describe toggle checks details. The one-shot "MainDetails" flag left by the opening
 * screen presets the collect or communicated state.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.domain.BossDataBean;
import com.elrivia.sule.domain.JobDetailsBean;
import com.elrivia.sule.domain.UserBean;
import com.elrivia.sule.domain.UserInfo1Bean;
import com.elrivia.sule.utils.Myapplication;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class Details extends Activity implements View.OnClickListener {
	private TextView title;
	private TextView details_positionName;
	private TextView details_salary;
	private TextView details_address;
	private TextView details_experience;
	private TextView details_record;
	private TextView details_position_describe;
	private TextView details_doctor_name;
	private TextView details_doctor_position;
	private TextView details_company_simple_name;
	private TextView details_team_introduce;
	private ImageView back;
	private ImageView share;
	private ImageView details_img;
	private ImageView details_certification_img;
	private LinearLayout details_company_scale;
	private LinearLayout details_company_website;
	private LinearLayout details_company_full_name;
	private LinearLayout details_company_address;
	private TextView details_company_scale_tv;
	private TextView details_company_full_name_tv;
	private TextView details_company_address_tv;
	private TextView details_company_website_tv;
	private View view1;
	private View view2;
	private View view3;
	private TextView details_click_show;
	private View details_view;
	HttpUtils httpUtils;
	/**
	 * One HttpUtils serves every request, but params is replaced with a fresh instance before each
	 * send, so body parameters from an earlier request are never carried into the next.
	 */
	RequestParams params;
	JobDetailsBean details;
	BossDataBean boss;
	BitmapUtils bitmapUtils;
	Gson gson;
	UserInfo1Bean user;
	private TextView details_communication_tv;
	private LinearLayout details_collection_ll;
	private ImageView details_collection_img;
	private LinearLayout details_communication_ll;
	private ImageView details_communication_img;

	/**
	 * Local collect state that picks between adding and removing on the next tap of the collect
	 * row; it starts true when "MainDetails" is "1".
	 */
	private Boolean isCollect = false;
	/**
	 * Filled in once the poster's basic info arrives, then reused by the avatar dialog opened from
	 * details_img.
	 */
	private String imageUrl = "";

	private TextView expected_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		// initView must run first because it creates httpUtils and gson, which the three requests
		// use, and binds the views their callbacks write to.
		initView();
		Http();
		HttpBossDetails();
		HttpUser();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.usually_title);
		details_positionName = (TextView) findViewById(R.id.details_positionName);
		details_salary = (TextView) findViewById(R.id.details_salary);
		details_address = (TextView) findViewById(R.id.details_address);
		details_experience = (TextView) findViewById(R.id.details_experience);
		details_record = (TextView) findViewById(R.id.details_record);
		details_position_describe = (TextView) findViewById(R.id.details_position_describe);
		details_doctor_name = (TextView) findViewById(R.id.details_doctor_name);
		details_doctor_position = (TextView) findViewById(R.id.details_doctor_position);
		details_company_simple_name = (TextView) findViewById(R.id.details_company_simple_name);
		details_team_introduce = (TextView) findViewById(R.id.details_team_introduce);
		back = (ImageView) findViewById(R.id.usually_back);
		share = (ImageView) findViewById(R.id.usually_share);
		details_img = (ImageView) findViewById(R.id.details_img);
		details_company_scale = (LinearLayout) findViewById(R.id.details_company_scale_ll);
		details_company_website = (LinearLayout) findViewById(R.id.details_company_website_ll);
		details_company_full_name = (LinearLayout) findViewById(R.id.details_company_full_name_ll);
		details_company_address = (LinearLayout) findViewById(R.id.details_company_address_ll);
		details_company_website_tv = (TextView) findViewById(R.id.details_company_website_tv);
		details_company_scale_tv = (TextView) findViewById(R.id.details_company_scale_tv);
		details_company_full_name_tv = (TextView) findViewById(R.id.details_company_full_name_tv);
		details_company_address_tv = (TextView) findViewById(R.id.details_company_address_tv);
		details_collection_ll = (LinearLayout) findViewById(R.id.details_collection_ll);
		details_communication_ll = (LinearLayout) findViewById(R.id.details_communication_ll);
		details_collection_img = (ImageView) findViewById(R.id.details_collection_img);
		details_communication_img = (ImageView) findViewById(R.id.details_communication_img);
		details_certification_img = (ImageView) findViewById(R.id.details_certification_img);
		details_click_show = (TextView) findViewById(R.id.details_click_show);
		expected_position = (TextView)findViewById(R.id.expected_position);
		details_communication_tv = (TextView)findViewById(R.id.details_communication_tv);
		
		// The stored "position" string is shown as is, or as an empty string when nothing was
		// stored.
		expected_position.setText((String)SPUtils.get(getApplicationContext(), "position", ""));
		
		
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		details_view = findViewById(R.id.details_view);
		httpUtils = new HttpUtils();
		params = new RequestParams();
		gson = new Gson();
		bitmapUtils = new BitmapUtils(this);
		// The flag is read and then removed at once, so it applies only to this opening. A "1"
		// shows the pressed collect icon and sets isCollect, a "2" switches the communicate row to
		// its continue state, and any other value keeps the layout defaults.
		String MainDetails = (String)SPUtils.get(getApplicationContext(), "MainDetails", "");
		SPUtils.remove(getApplicationContext(), "MainDetails");
		if ("1".equals(MainDetails)) {
			//收藏
			details_collection_img.setBackgroundResource(R.mipmap.ic_collection_press);
			isCollect = true;
		}else if ("2".equals(MainDetails)) {
			//已沟通
			details_communication_tv.setText("继续沟通");
			details_communication_img.setBackgroundResource(R.mipmap.ic_in_talk);
		}
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		details_collection_ll.setOnClickListener(this);
		details_communication_ll.setOnClickListener(this);
		details_click_show.setOnClickListener(this);
		details_img.setOnClickListener(this);
	}

	// 网络请求
	private void Http() {
		params = new RequestParams();
		// The job is requested by the stored "jid", together with the viewer's "userid".
		params.addBodyParameter("jid", (String) SPUtils.get(getApplicationContext(), "jid", ""));
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/job_detail.php", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				details = gson.fromJson(responseInfo.result, JobDetailsBean.class);
				details_positionName.setText(details.getJname());
				title.setText(details.getJname());
				details_salary.setText(details.getSalary());
				details_address.setText(details.getCity());
				details_experience.setText(details.getRequest());
				details_record.setText(details.getDegree());
				details_position_describe.setText(details.getDescript());
				// A description longer than four lines is cut at the end of its fourth line (line
				// index 3), one more character is dropped, and "..." is appended. For example, if
				// that line ends at offset 120, characters 0 to 118 are kept. Shorter text hides
				// the expand toggle and its divider.
				if (details_position_describe.getLineCount()>4) {
					int i = details_position_describe.getLayout().getLineEnd(3);
					String text1 = details_position_describe.getText()
								.subSequence(0, i - 1)+"...";
					details_position_describe.setText(text1);
				}else{
					details_click_show.setVisibility(View.GONE);
					details_view.setVisibility(View.GONE);
				}
			}
		});
	}

	// 获取企业信息
	private void HttpBossDetails() {
		params = new RequestParams();
		// Company info is looked up by the stored "ouid", not by the viewer's "userid".
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "ouid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbossinfo.php", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				boss = gson.fromJson(responseInfo.result, BossDataBean.class);
				// A " | " separator is appended after the position text.
				details_doctor_position.setText(boss.getPosition()+" | ");
				details_company_simple_name.setText(boss.getCpshort());
				details_team_introduce.setText(boss.getDeptdesc());
				// The certification badge is made visible only for the exact value "y"; any other
				// value leaves its layout visibility unchanged.
				if ("y".equals(boss.getCertified())) {
					details_certification_img.setVisibility(View.VISIBLE);
				}
				// Each of the four company rows shows its text when the field is non-empty. When
				// the field is the empty string, the row and its divider are hidden. The full-name
				// and address rows both use view3 as their divider, so either field being empty
				// hides it.
				if (!"".equals(boss.getCpsize())) {
					details_company_scale_tv.setText(boss.getCpsize());
				}else{
					details_company_scale.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
				}
				if (!"".equals(boss.getHomepage())) {
					details_company_website_tv.setText(boss.getHomepage());
				}else{
					details_company_website.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
				}
				if (!"".equals(boss.getCpname())) {
					details_company_full_name_tv.setText(boss.getCpname());
				}else{
					details_company_full_name.setVisibility(View.GONE);
					view3.setVisibility(View.GONE);
				}
				if (!"".equals(boss.getAddress())) {
					details_company_address_tv.setText(boss.getAddress());
				}else{
					details_company_address.setVisibility(View.GONE);
					view3.setVisibility(View.GONE);
				}
			}
		});
	}

	// 获取用户信息
	private void HttpUser() {
		params = new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "ouid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbasic.php", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				user = gson.fromJson(responseInfo.result, UserInfo1Bean.class);
				details_doctor_name.setText(user.getName());
				// The avatar path from the response is joined to the host plus "/zhipin/" to form
				// the full image address. This is stored for the enlarge dialog and loaded into
				// details_img.
				imageUrl = Constants.LOSTHOST + "/zhipin/" + user.getAvatar();
				bitmapUtils.display(details_img, imageUrl);
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usually_back:
			// The flag is cleared again before finishing, alongside the removal already done in
			// initView.
			SPUtils.remove(getApplicationContext(), "MainDetails");
			finish();
			break;
		case R.id.usually_share:
			share();
			break;
		case R.id.details_img:
			setdialog(imageUrl);
			break;
		case R.id.details_click_show:
			// Before the job response arrives there is no full description to restore, so the tap
			// is ignored.
			if (details == null) {
				break;
			}
			// The "显示全部" label marks the collapsed state, so the tap restores the full text from
			// details. Otherwise the text is collapsed again with the same four-line cut used in
			// Http.
			if ("显示全部".equals(details_click_show.getText().toString().trim())) {
				details_position_describe.setText(details.getDescript());
				details_click_show.setText("收起");
			}else{
				int i = details_position_describe.getLayout().getLineEnd(3);
				String text1 = details_position_describe.getText()
							.subSequence(0, i - 1)+"...";
				details_position_describe.setText(text1);
				details_click_show.setText("显示全部");
			}	
			break;
		case R.id.details_collection_ll:
			// isCollect is flipped as soon as the request is sent, without waiting for the
			// server's answer.
			if (!isCollect) {
				HttpCollection();
				isCollect = true;
			} else {
				HttpDelCollect();
				isCollect = false;
			}
			break;
		case R.id.details_communication_ll:
			//立即沟通
			CreateCom();
			break;
		default:
			break;
		}
	}

	
	private void HttpCollection() {
		params = new RequestParams();
		params.addBodyParameter("jid", (String)SPUtils.get(getApplicationContext(), "jid", ""));
		params.addBodyParameter("uid", (String)SPUtils.get(getApplicationContext(), "userid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/jobcollect.php", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(Details.this, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserBean bean = gson.fromJson(responseInfo.result, UserBean.class);
				// Both "success" and "duplicate" set the pressed icon, and "duplicate" also
				// explains that tapping again removes the item. "forbidden" only shows a toast,
				// and any other result changes nothing.
				if ("success".equals(bean.getResult())) {
					// 收藏成功
					details_collection_img.setBackgroundResource(R.mipmap.ic_collection_press);
				}else if("duplicate".equals(bean.getResult())){
					// 已收藏
					details_collection_img.setBackgroundResource(R.mipmap.ic_collection_press);
					Toast.makeText(Details.this, "职位已收藏,如需取消,请再次点击", Toast.LENGTH_SHORT).show();
				}else if ("forbidden".equals(bean.getResult())) {
					// 不能收藏自己
					Toast.makeText(Details.this, "不能收藏自己的职位", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//取消收藏
	private void HttpDelCollect() {
		params = new RequestParams();
		params.addBodyParameter("jid", (String)SPUtils.get(getApplicationContext(), "jid", ""));
		params.addBodyParameter("uid", (String)SPUtils.get(getApplicationContext(), "userid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/del_jobscollect.php", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(Details.this, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AvatatBean avatatBean = gson.fromJson(responseInfo.result, AvatatBean.class);
				// This endpoint answers with a numeric result. Only 1 restores the normal icon and
				// confirms the removal; any other value leaves the icon as it was.
				if (avatatBean.getResult() == 1) {
					// 删除收藏
					details_collection_img.setBackgroundResource(R.mipmap.ic_collection_normal);
					Toast.makeText(Details.this, "职位已取消收藏", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//创建沟通
	private void  CreateCom() {
		params = new RequestParams();
		// "bid" is filled from the stored "ouid", the same id used to load the company and poster
		// info.
		params.addBodyParameter("bid", (String)SPUtils.get(getApplicationContext(), "ouid", ""));
		params.addBodyParameter("uid", (String)SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("jid", (String)SPUtils.get(getApplicationContext(), "jid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/createCommunicate.php", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(Details.this, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserBean bean = gson.fromJson(responseInfo.result, UserBean.class);
				// "duplicate" and "success" both open the chat with the id "-" plus the stored
				// "ouid". "unavailable" and the IM-user failure string only show a toast, and any
				// other result is ignored.
				if ("unavailable".equals(bean.getResult())) {
					Toast.makeText(Details.this, "立即沟通失败，不能与自己建立连接", Toast.LENGTH_SHORT).show();
				}else if ("duplicate".equals(bean.getResult())) {
					Intent i = Myapplication.kit.getChattingActivityIntent("-"+(String)SPUtils.get(getApplicationContext(), "ouid", ""));
					Log.e("as", responseInfo.result);
					startActivity(i);
				}else if ("success".equals(bean.getResult())) {
					Intent i = Myapplication.kit.getChattingActivityIntent("-"+(String)SPUtils.get(getApplicationContext(), "ouid", ""));
					startActivity(i);
				}else if ("Failed to add IM user".equals(bean.getResult())) {
					Toast.makeText(Details.this, "暂时不能创建沟通，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*分享*/
	private void share() {
		// The share text combines fields from all three responses, so sharing does nothing until
		// each has arrived.
		if (boss == null || user == null || details == null) {
			return;
		}
		// The SDK is initialised on each share and stopped once in onDestroy.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();  
		oks.disableSSOWhenAuthorize();
		 oks.setTitle("如果一份简历说不尽你的才华，就来医聘管家吧！");  
		 // The message joins the company short name, the poster's name, the job name, the salary
		 // and the poster's position into one string.
		 oks.setText("【医聘管家】"+boss.getCpshort()+user.getName()+",正在直聘"+details.getJname()+"职位,薪资"+details.getSalary()+"  "+boss.getPosition()+"直招。这一次试试用聊天的方式找工作！");  
		 oks.setImageUrl(Constants.LOSTHOST + "/zhipin/"+user.getAvatar());
		 oks.setUrl("http://www.jobapp.example/zhipin/dlapp.php");
		 oks.setTitleUrl("http://www.jobapp.example/zhipin/dlapp.php");
		// 启动分享GUI  
		oks.show(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ShareSDK.stopSDK pairs with the ShareSDK.initSDK call in share.
		ShareSDK.stopSDK(this);
	}

	private void setdialog(
			String imageUrl) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown; setting the window content afterwards replaces that layout with the image
		// layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.imagedialog);
		// 设置对话框大小
		WindowManager.LayoutParams p = dlg.getWindow()
				.getAttributes();
		// Both dimensions wrap the content, so the dialog takes the size of the loaded image
		// rather than the default dialog width.
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.getWindow().setAttributes(p);
		ImageView iv_photo = (ImageView) window
				.findViewById(R.id.imagedialog_image);
		bitmapUtils.display(iv_photo, imageUrl);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the enlarged image is the way this dialog closes itself.
				dlg.cancel();
			}
		});
	}
}
