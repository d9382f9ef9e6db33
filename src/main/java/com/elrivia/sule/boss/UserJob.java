/*
 * Edits the user's basic profile (name, sex, year they started work and avatar) and posts it to
 * the server. onCreate builds the views and the year picker, then registers a receiver that closes
 * the screen on a "finish" broadcast. Each onResume refills name, year and sex from SPUtils.
 * Saving turns the chosen start year into years worked and posts it with sex through Http; the
 * next screen depends on the stored "first" flag. An avatar goes through a chain: gallery or
 * camera, then the system crop screen, then the upload in ImgHttp, then AvatarHttp, which stores
 * the server's image path under "img1".
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.domain.UserBean;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UserJob extends Activity implements View.OnClickListener{
	
	/**
	 * Request codes that tell onActivityResult which of the three started activities is answering:
	 * camera, gallery or crop.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 11;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 22;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 33;// 裁剪结果
    
    private ImageView usually_back;
	private TextView usually_title;
	private LinearLayout user_name_ll,user_year_ll;
	private TextView user_name_tv,user_year_tv;
	private ImageView img;
	private Button user_send;
	private BitmapUtils bitmapUtils;
	HttpUtils httpUtils;
	RequestParams params;
	private ArrayList<String> list=new ArrayList<String>();
	private OptionsPickerView pvOptions;
	private RadioButton sex_man,sex_frmale;
	String tx="";
	/**
	 * Timestamp file name set just before the camera or gallery is opened; the camera writes to it
	 * under getSDPath(), and the crop output name is built from it.
	 */
	private String imageName;
	private String zoomImageName;
	/**
	 * Read from the SPUtils key "first": 1 gives the "下一步" flow that continues to
	 * EducationExperienceJob, 2 gives "保存"; any other value leaves the button text from the
	 * layout.
	 */
	private int first;
	/**
	 * Overlay view that is hidden once a picker option is confirmed.
	 */
	private View vMasker;
	String fileName;
	/**
	 * Closes this activity when a "finish" broadcast arrives; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		// Both names must survive re-creation, because onActivityResult reads them after the
		// camera or crop activity returns.
		if(savedInstanceState!=null){// 拍照或裁剪时界面被系统回收后重建
			imageName=savedInstanceState.getString("imageName");
			zoomImageName=savedInstanceState.getString("zoomImageName");
		}
		// initView must run first, since initEvent uses pvOptions and user_year_ll, which initView
		// creates.
		initView();
		initEvent();
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("finish");
		myReceiver=new MyReceiver();
		registerReceiver(myReceiver, filter);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageName", imageName);
		outState.putString("zoomImageName", zoomImageName);
	}
	private void initEvent() {
		// The list index is the picker index, so the default selection 1 shows "2015年". Every
		// entry except "应届生" starts with a four-digit year, which onClick cuts out with
		// substring(0, 4); "2007年以前" therefore counts as 2007.
		list.add("应届生");
		list.add("2015年");
		list.add("2014年");
		list.add("2013年");
		list.add("2012年");
		list.add("2011年");
		list.add("2010年");
		list.add("2009年");
		list.add("2008年");
		list.add("2007年");
		list.add("2007年以前");

		// 选项1
		pvOptions.setPicker(list);
		pvOptions.setTitle("参加工作年份");
		pvOptions.setCyclic(false);
		//设置默认选中项
		pvOptions.setSelectOptions(1);
		//监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The label goes only into the text view, and onClick reads it back from there
				// when saving.
				tx = list.get(options1);
				user_year_tv.setText(tx);
				vMasker.setVisibility(View.GONE);
			}
		});
		user_year_ll.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//名字
		user_name_tv.setText((String) SPUtils.get(UserJob.this, "username", ""));
		//年限
		user_year_tv.setText((String) SPUtils.get(UserJob.this, "addjobYear", ""));
		//性别
		String sex=(String) SPUtils.get(getApplicationContext(), "sex", "");
		// "女" or "2" selects female; anything else, including an empty value, selects male.
		// Because this runs after initView, it overrides the female default set there.
		if("女".equals(sex)||"2".equals(sex)){
			sex_frmale.setChecked(true);
		}else{
			sex_man.setChecked(true);
		}
		
	}
	private void initView() {
		//名字所在布局
		user_name_ll=(LinearLayout) findViewById(R.id.user_name_ll);
		//年限所在布局
		user_year_ll=(LinearLayout) findViewById(R.id.user_year_ll);
		user_name_tv=(TextView) findViewById(R.id.user_name_tv);
		user_year_tv=(TextView) findViewById(R.id.user_year_tv);
		usually_back=(ImageView) findViewById(R.id.usually_back);
		usually_title=(TextView) findViewById(R.id.usually_title);
		img=(ImageView) findViewById(R.id.user_img);
		sex_man=(RadioButton) findViewById(R.id.user_sex_man);
		sex_frmale=(RadioButton) findViewById(R.id.user_sex_female);
		user_send=(Button) findViewById(R.id.user_send);
		bitmapUtils=new BitmapUtils(UserJob.this);
		httpUtils=new HttpUtils();
		params= new RequestParams();
		bitmapUtils.configDiskCacheEnabled(false);
		
		usually_title.setText("个人信息");
		
		// Shows the stored avatar address from "img1" if there is one, otherwise a fixed default
		// image.
		if(!SPUtils.get(getApplicationContext(), "img1","").equals("")){
			bitmapUtils.display(img, (String) SPUtils.get(getApplicationContext(), "img1",""));
		}else{
			bitmapUtils.display(img, "http://img5.duitang.com/uploads/item/201411/26/20141126194857_B5RW4.jpeg");
		}
		
		first=(Integer) SPUtils.get(UserJob.this, "first", 0);
		if(first==1){
			user_send.setText("下一步");
		}else if(first==2){
			user_send.setText("保存");
		}
		
		// Default only; onResume runs later and sets the button from the stored sex.
		sex_frmale.setChecked(true);
		vMasker = findViewById(R.id.vMasker);
		pvOptions = new OptionsPickerView<String>(this);
		usually_back.setOnClickListener(this);
		user_send.setOnClickListener(this);
		user_name_ll.setOnClickListener(this);
		img.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usually_back:
			finish();
			break;
		case R.id.user_img:
			showImg();
			break;
		case R.id.user_name_ll:
			startActivity(new Intent(UserJob.this,UserNameJob.class));
			// The put runs at once, and startActivity only queues the launch, so UserNameJob is
			// created after "titleName" is already 1.
			SPUtils.put(UserJob.this, "titleName", 1);
			break;
		case R.id.user_year_ll:
			pvOptions.show();
			break;
		case R.id.user_send:
			// Name is checked before year, and only then does the sex radio button choose which
			// values go to Http.
			String user_name=user_name_tv.getText().toString().trim();
			String user_year=user_year_tv.getText().toString().trim();
			if("".equals(user_name)){
				showMsg("请输入名字");
			}else if("".equals(user_year)){
				showMsg("请选择参加工作年份");
			}else if(sex_man.isChecked()){
				// A new graduate sends the label itself as workyear, and the stored "year" is
				// removed instead of being written with a number.
				if("应届生".equals(user_year)){
					Http("男", user_year, user_year,"男");
					SPUtils.remove(getApplicationContext(), "year");
				}else{
					// 由参加工作年份换算工作年限
					String year1=user_year.substring(0, 4);
					int addyear=Integer.parseInt(year1);
					year=Calendar.getInstance().get(Calendar.YEAR)-addyear;
					Http("男", year+"年", user_year,"男");
				}
				
			}else{
				if("应届生".equals(user_year)){
					Http("女", user_year, user_year,"女");
					SPUtils.remove(getApplicationContext(), "year");
				}else{
					String year1=user_year.substring(0, 4);
					int addyear=Integer.parseInt(year1);
					year=Calendar.getInstance().get(Calendar.YEAR)-addyear;
					Http("女", year+"年", user_year,"女");
				}
			}
			break;
		}
	}
	/**
	 * Holds the last computed number of years worked; Http's parameter with the same name shadows
	 * it inside that method.
	 */
	int year;
	/**
	 * sex is sent to the server, year is sent as workyear and stored as "year", user_year is the
	 * picker label stored as "addjobYear", and sexName is stored as "sex". The request uses its
	 * own local params, not the field.
	 */
	private void Http(String sex,final String year,final String user_year, final String sexName){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("workyear", year);
		
		httpUtils.send(HttpRequest.HttpMethod.POST,Constants.LOSTHOST + "/zhipin/setbasic.php", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				UserBean userbean=gson.fromJson(responseInfo.result, UserBean.class);
				// Only a result string of exactly "true" counts as success; any other result shows
				// a toast and stores nothing.
				if(!"true".equals(userbean.getResult())){
					showMsg("保存失败！");
					return;
				}
				
				// Values are stored only after the server accepts them, so onResume shows what was
				// actually saved.
				SPUtils.put(getApplicationContext(), "sex", sexName);
				SPUtils.put(getApplicationContext(), "addjobYear", user_year);
				SPUtils.put(getApplicationContext(), "year", year);
				// In the first-time flow the user moves on to education and "firstEducation" is
				// set to 1, while this screen stays open. Otherwise FindJob opens and this screen
				// closes.
				if(first==1){
					startActivity(new Intent(UserJob.this,EducationExperienceJob.class));
					SPUtils.put(UserJob.this, "firstEducation", 1);
				}else{
					startActivity(new Intent(getApplicationContext(),FindJob.class));
					finish();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showMsg("网络未连接，请检查网络");
			}
		});
	}
	private void ImgHttp(final File file){
		RequestParams params = new RequestParams();// 图片上传后即删除，不能留在保存资料的参数里
		// Sends the user id as "id" and the cropped file as the multipart part "image".
		params.addBodyParameter("id", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("image", file);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setavatar.php", params,  new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				AvatatBean avatar=gson.fromJson(responseInfo.result, AvatatBean.class);
				// A result of 1 or 0 is treated as accepted: the server's avatar path is fetched
				// and the local crop file is deleted. Any other result gives no message.
				if(avatar.getResult()==1||avatar.getResult()==0){
					AvatarHttp();
					showMsg("头像已提交");
					//将图片删除
					file.delete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showMsg("网络连接失败，请检查网络！");
			}
		});
		
	}
	//头像的地址由服务器给出，本地的图片已删除
	private void AvatarHttp(){
		// Posts uid to getbasic and stores the host plus "/zhipin/" plus the returned avatar path
		// under "img1", which initView shows the next time the screen is created. On failure
		// "img1" keeps its old value.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbasic.php", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserInfo1Bean user=new Gson().fromJson(responseInfo.result, UserInfo1Bean.class);
				SPUtils.put(getApplicationContext(), "img1", Constants.LOSTHOST + "/zhipin/" + user.getAvatar());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	private void showImg(){
		// Both choices write files under getSDPath(), so the popup only opens when external
		// storage is mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showMsg("未检测到SD卡");
			return;
		}
		View imgView=LayoutInflater.from(this).inflate(R.layout.img_pop, null);
		final PopupWindow photoWindow = new PopupWindow(imgView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		LinearLayout findPhoto=(LinearLayout) imgView.findViewById(R.id.findPhoto);
		LinearLayout takePhoto=(LinearLayout) imgView.findViewById(R.id.takePhoto);
		TextView cancel=(TextView) imgView.findViewById(R.id.cancel);
		
		findPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gallery choice also sets imageName, because startPhotoZoom builds the crop
				// output name from it.
				imageName = getNowTime()+".png";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				photoWindow.dismiss();
			}
		});
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageName = getNowTime()+".png";
				// 激活相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the full photo is written to this file, and
				// onActivityResult reads it from the same path rather than from the returned
				// intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getSDPath(), imageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				photoWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoWindow.dismiss();
			}
		});
		photoWindow.setTouchable(true);
		photoWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window while the popup is shown; the dismiss listener sets alpha back
		// to 1.0.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		photoWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the popup handle every touch in the normal way.
				return false;
			}
		});
		photoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		photoWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg)); 
		photoWindow.showAtLocation((View) findViewById(R.id.img_pager), Gravity.BOTTOM, 0, 0);
	}
	private String getNowTime(){
		Date date=new Date(System.currentTimeMillis());
		// Month, day, hour, minute, second and milliseconds. SS pads to at least two digits, so 5
		// ms gives "05" and 123 ms gives "123", making a 12- or 13-character name.
		SimpleDateFormat dateFormat=new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored, including the super call.
        if (resultCode == RESULT_OK) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showMsg("未检测到SD卡");
                return;
            }
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                	 startPhotoZoom(Uri.fromFile(
                             new File(getSDPath(), imageName)), 512);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null){
                    	// The gallery returns the picked image's Uri in data, which goes straight
                    	// to cropping.
                    	startPhotoZoom(data.getData(), 512);
		        	}
                    break;
                case PHOTO_REQUEST_CUT:
	        			// getSDPath() ends with "/sule/", so the crop file is that folder plus
	        			// zoomImageName. It is shown locally at once and then uploaded.
	        			fileName=getSDPath()+zoomImageName;
	        			File file=new File(fileName);
	        			bitmapUtils.display(img, fileName);
	        			
	        			ImgHttp(file);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	private void startPhotoZoom(Uri uri, int size) {
        // Asks the system crop activity for a square crop: a size of 512 gives a 512×512 PNG.
        // Because return-data is false, the result is written to EXTRA_OUTPUT instead of being
        // returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// 调用Android系统自带的一个图片剪裁页面
        intent.putExtra("crop", "true");// 进行修剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        // The "s" prefix keeps the cropped file apart from the camera's source file in the same
        // folder.
        zoomImageName="s" + imageName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getSDPath(), zoomImageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// 去除人脸检测
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
	public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        // Returns the external storage root followed by "/sule/". The callers here check the
        // mounted state before reaching this.
        return sdDir.toString() + "/sule/";
    }
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
	}
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	}
}
