/*
 * Shows and edits an employer profile screen. On create it posts the stored user id to a server,
 * caches each returned field in SPUtils preferences, and onResume fills the rows from those cached
 * values. Tapping a row opens UserNameJob or UserJobWork after writing a numeric selector into
 * preferences, while the size row opens a picker that writes only to cpsizeStr and the text view.
 * The finish button checks the shown fields and sends the size only when it differs from the
 * cached one. Tapping the head image runs a camera or gallery pick, then a crop, then shows and
 * uploads the cropped file; imageName and zoomImageName carry the file names across these round
 * trips.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.sule.domain.AvatatBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BossInfoActivity extends Activity implements OnClickListener {
	private ImageView ivBack,ivHeadImage,ivDeptdescGou,ivFeatsGou,ivIntroGou;
	private RelativeLayout rlImage,rlUserName,rlMyjob,rlDepart,rlDeptdesc,rlFeats,rlCpshort,rlCpname,rlCpsize,
	rlCpintro,rlHomePage,rlAddress;
	private TextView tvUserName,tvMyjob,tvDepart,tvDeptdesc,tvFeats,tvCpshort,tvCpname,tvCpsize,tvCpintro
	,tvHomePage,tvAddress;
	private Button btnFinish;
	private BitmapUtils bitmapUtils;
	/**
	 * Full path of the last cropped image, set when the crop returns and written to preferences as
	 * img1 once the upload answers with result 0 or 1.
	 */
	String fileName;
	private OptionsPickerView pvOptions;
	/**
	 * Choices for the size picker, filled once in initEvent; the picker's first wheel index maps
	 * straight into this list.
	 */
	private ArrayList<String> list;
	private View vMasker;
	/**
	 * className comes from the launching intent and decides where back and a saved size lead.
	 * cpsizeStr holds the picked size and stays empty until a pick or the first onResume loads the
	 * cached value.
	 */
	private String className="",cpsizeStr="";
	/**
	 * Copies of two long text fields, refreshed in onResume; finishInput reads bossdeptdesc to
	 * require a department description.
	 */
	private String bosscpintro="",bossdeptdesc="";
	/**
	 * True only until the first onResume ends, so the head image loads from preferences once and
	 * later resumes keep a freshly cropped picture on screen.
	 */
	private boolean isfristin=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_info_activity);
		list=new ArrayList<String>();
		bitmapUtils=new BitmapUtils(this);
		// With both caches off, each display call reads its source again instead of reusing a copy
		// loaded earlier from the same path.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configMemoryCacheEnabled(false);
		className=getIntent().getStringExtra("className");
		if(savedInstanceState!=null){// 拍照或裁剪时界面被系统回收后重建
			imageName=savedInstanceState.getString("imageName");
			zoomImageName=savedInstanceState.getString("zoomImageName");
		}
		// The request is asynchronous and its callback runs after onCreate returns, by which time
		// initView has bound the views that the callback refreshes.
		getbossinfo();
		initView();
		initEvent();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onActivityResult can still build the photo and crop file paths if the activity
		// is destroyed while the camera or cropper is in front.
		outState.putString("imageName", imageName);
		outState.putString("zoomImageName", zoomImageName);
	}
	private void initView(){
		ivBack=(ImageView)findViewById(R.id.bossinfo_back_iv);
		ivBack.setOnClickListener(this);
		btnFinish=(Button)findViewById(R.id.bossinfo_finish_btn);
		btnFinish.setOnClickListener(this);
		ivHeadImage=(ImageView)findViewById(R.id.bossinfo_headImage_iv);
		rlImage=(RelativeLayout)findViewById(R.id.bossinfo_Image_rl);
		rlUserName=(RelativeLayout)findViewById(R.id.bossinfo_username_rl);
		rlMyjob=(RelativeLayout)findViewById(R.id.bossinfo_myjob_rl);
		rlDepart=(RelativeLayout)findViewById(R.id.bossinfo_depart_rl);
		rlDeptdesc=(RelativeLayout)findViewById(R.id.bossinfo_deptdesc_rl);
		rlFeats=(RelativeLayout)findViewById(R.id.bossinfo_myfeats_rl);
		rlCpshort=(RelativeLayout)findViewById(R.id.bossinfo_cpshort_rl);
		rlCpname=(RelativeLayout)findViewById(R.id.bossinfo_cpname_rl);
		rlCpsize=(RelativeLayout)findViewById(R.id.bossinfo_cpsize_rl);
		rlCpintro=(RelativeLayout)findViewById(R.id.bossinfo_cpintro_rl);
		rlHomePage=(RelativeLayout)findViewById(R.id.bossinfo_cphomepage_rl);
		rlAddress=(RelativeLayout)findViewById(R.id.bossinfo_cpaddress_rl);
		tvUserName=(TextView)findViewById(R.id.bossinfo_username_text);
		tvMyjob=(TextView)findViewById(R.id.bossinfo_myjob_text);
		tvDepart=(TextView)findViewById(R.id.bossinfo_depart_text);
		tvDeptdesc=(TextView)findViewById(R.id.bossinfo_deptdesc_text);
		tvFeats=(TextView)findViewById(R.id.bossinfo_myfeats_text);
		tvCpshort=(TextView)findViewById(R.id.bossinfo_cpshort_text);
		tvCpname=(TextView)findViewById(R.id.bossinfo_cpname_text);
		tvCpsize=(TextView)findViewById(R.id.bossinfo_cpsize_text);
		tvCpintro=(TextView)findViewById(R.id.bossinfo_cpintro_text);
		tvHomePage=(TextView)findViewById(R.id.bossinfo_cphomepage_text);
		tvAddress=(TextView)findViewById(R.id.bossinfo_cpaddress_text);
		ivDeptdescGou=(ImageView)findViewById(R.id.bossinfo_deptdesc_gou);
		ivFeatsGou=(ImageView)findViewById(R.id.bossinfo_myfeats_gou);
		ivIntroGou=(ImageView)findViewById(R.id.bossinfo_cpintro_gou);
		vMasker=findViewById(R.id.vMasker);
		// One picker instance serves every tap on the size row; initEvent must fill it before it
		// is shown.
		pvOptions = new OptionsPickerView<String>(this);
		rlImage.setOnClickListener(this);
		rlUserName.setOnClickListener(this);
		rlMyjob.setOnClickListener(this);
		rlDepart.setOnClickListener(this);
		rlDeptdesc.setOnClickListener(this);
		rlFeats.setOnClickListener(this);
		rlCpshort.setOnClickListener(this);
		rlCpname.setOnClickListener(this);
		rlCpsize.setOnClickListener(this);
		rlCpintro.setOnClickListener(this);
		rlHomePage.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
	}
	private void initEvent(){
		list.add("0-20人");
		list.add("20-99人");
		list.add("100-199人");
		list.add("200-499人");
		list.add("500-999人");
		list.add("1000-9999人");
		list.add("10000人以上");
		pvOptions.setPicker(list);
		pvOptions.setTitle("医院规模");
		pvOptions.setCyclic(false);
		// Preselects index 1, the second range, whenever the picker opens.
		pvOptions.setSelectOptions(1);
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String cpsize = list.get(options1);
				cpsizeStr = cpsize;
				tvCpsize.setText(cpsize);
			}
		});
	}
	/**
	 * Posts the user id and new size. On result 1 it caches the size under bosscpsize and closes,
	 * going on to FindPeople when launched from MainActivity and otherwise returning RESULT_OK.
	 * Any other result, or a reply that is not JSON, keeps the screen open with a failure toast.
	 */
	private void updateCpsize(final String sizeStr){
		String userid=(String) SPUtils.get(this, "userid", "");
		HttpUtils httpUtils = new HttpUtils();  
		RequestParams params = new RequestParams();  
		params.addBodyParameter("uid", userid);
		params.addBodyParameter("cpsize", sizeStr);
		httpUtils.send(HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setbossinfo.php", params, new RequestCallBack<String>() {  
		    @Override  
		    public void onFailure(HttpException error, String msg) {
		    	Toast.makeText(BossInfoActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
		    }  
		    @Override  
		    public void onSuccess(ResponseInfo<String> responseInfo) { 
		    	try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					if(jsonObject.getInt("result")==1){
						SPUtils.put(getApplicationContext(), "bosscpsize", sizeStr);
						Toast.makeText(BossInfoActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
						if(className!=null&&className.equals("MainActivity")){
							startActivity(new Intent(BossInfoActivity.this,FindPeople.class));
						}else{
							setResult(RESULT_OK);
						}
						finish();
					}else{
						Toast.makeText(BossInfoActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BossInfoActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
				}
		    }  
		});
	}
	/**
	 * Fetches the profile for the stored user id and copies ten fields into preferences under the
	 * boss* keys that onResume and finishInput read.
	 */
	private void getbossinfo(){
		String userid=(String) SPUtils.get(this, "userid", "");
		HttpUtils httpUtils = new HttpUtils();  
		RequestParams params = new RequestParams();  
		params.addBodyParameter("uid", userid);
		httpUtils.send(HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getbossinfo.php", params, new RequestCallBack<String>() {  
		    @Override  
		    public void onFailure(HttpException error, String msg) {
		    	Toast.makeText(BossInfoActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
		    }  
		    @Override  
		    public void onSuccess(ResponseInfo<String> responseInfo) { 
		    	try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					// getString throws when a key is absent, so a missing field skips every later
					// write and the refresh, while the writes already made stay in preferences.
					SPUtils.put(getApplicationContext(), "bossjob",jsonObject.getString("position"));
					SPUtils.put(getApplicationContext(), "bossdepart",jsonObject.getString("depart"));
					SPUtils.put(getApplicationContext(), "bosscpshort",jsonObject.getString("cpshort"));
					SPUtils.put(getApplicationContext(), "bosscpname",jsonObject.getString("cpname"));
					SPUtils.put(getApplicationContext(), "bossaddress",jsonObject.getString("address"));
					SPUtils.put(getApplicationContext(), "bossdeptdesc",jsonObject.getString("deptdesc"));
					SPUtils.put(getApplicationContext(), "bossfeats",jsonObject.getString("feats"));
					SPUtils.put(getApplicationContext(), "bosscpintro",jsonObject.getString("cpintro"));
					SPUtils.put(getApplicationContext(), "bosshomepage",jsonObject.getString("homepage"));
					SPUtils.put(getApplicationContext(), "bosscpsize",jsonObject.getString("cpsize"));
					onResume();// 回复在界面显示之后才到，用它刷新界面
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }  
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		tvUserName.setText((String)SPUtils.get(this, "username", ""));
		tvMyjob.setText((String)SPUtils.get(this, "bossjob", ""));
		tvDepart.setText((String)SPUtils.get(this, "bossdepart", ""));
		tvAddress.setText((String)SPUtils.get(this, "bossaddress", ""));
		tvCpname.setText((String)SPUtils.get(this, "bosscpname", ""));
		tvCpshort.setText((String)SPUtils.get(this, "bosscpshort", ""));
		bossdeptdesc=(String)SPUtils.get(this, "bossdeptdesc", "");
		String bossfeats=(String)SPUtils.get(this, "bossfeats", "");
		String bosshomepage=(String)SPUtils.get(this, "bosshomepage", "");
		// The long text fields show a check icon instead of their text when they hold a value; an
		// empty description hides the icon and leaves its text as it was.
		if(bossdeptdesc!=null&&!bossdeptdesc.equals("")){
			tvDeptdesc.setText("");
			ivDeptdescGou.setVisibility(View.VISIBLE);
		}else{
			ivDeptdescGou.setVisibility(View.GONE);
		}
		if(bossfeats!=null&&!bossfeats.equals("")){
			tvFeats.setText("");
			ivFeatsGou.setVisibility(View.VISIBLE);
		}else{
			// Empty feats and homepage fall back to the optional-field placeholder text.
			tvFeats.setText("选填");
			ivFeatsGou.setVisibility(View.GONE);
		}
		if(bosshomepage!=null&&!bosshomepage.equals("")){
			tvHomePage.setText(bosshomepage);
		}else{
			tvHomePage.setText("选填");
		}
		bosscpintro=(String)SPUtils.get(this, "bosscpintro", "");
		// Unlike the other two long fields, the intro text is cleared only when it is empty.
		if(bosscpintro!=null&&!bosscpintro.equals("")){
			ivIntroGou.setVisibility(View.VISIBLE);
		}else{
			tvCpintro.setText("");
			ivIntroGou.setVisibility(View.GONE);
		}
		// Loads the cached size only while nothing has been picked, so a pick that has not been
		// saved yet survives a trip to another screen and back.
		if(cpsizeStr.equals("")){
			cpsizeStr=(String)SPUtils.get(this, "bosscpsize", "");
			tvCpsize.setText(cpsizeStr);
		}
		// Reads the cached img1 path, falling back to a fixed remote image when none is stored.
		if(isfristin){
			bitmapUtils.display(ivHeadImage, (String)SPUtils.get(getApplicationContext(), "img1", 
					"http://img5.duitang.com/uploads/item/201411/26/20141126194857_B5RW4.jpeg"));
		}
		isfristin=false;
	}
	@Override
	public void onClick(View view) {
		// Every row but the size row opens an editor screen and records which field it edits:
		// titleName 1, 7, 8, 9, 10 or 11 for UserNameJob, and jobTitle 3 to 6 for UserJobWork.
		// startActivity does not create the new screen at once, so writing the selector right
		// after it still comes before that screen starts.
		switch (view.getId()) {
		case R.id.bossinfo_back_iv:
			// When launched from MainActivity, back reopens MainActivity; otherwise it returns
			// RESULT_OK to the caller.
			if(className!=null&&className.equals("MainActivity")){
				startActivity(new Intent(BossInfoActivity.this,MainActivity.class));
			}else{
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.bossinfo_Image_rl:
			showImg();
			break;
		case R.id.bossinfo_username_rl:
			startActivity(new Intent(BossInfoActivity.this,UserNameJob.class));
			SPUtils.put(BossInfoActivity.this, "titleName", 1);
			break;
		case R.id.bossinfo_myjob_rl:
			startActivity(new Intent(BossInfoActivity.this,UserNameJob.class));
			SPUtils.put(BossInfoActivity.this, "titleName", 7);
			break;
		case R.id.bossinfo_depart_rl:
			startActivity(new Intent(BossInfoActivity.this,UserNameJob.class));
			SPUtils.put(BossInfoActivity.this, "titleName", 8);
			break;
		case R.id.bossinfo_deptdesc_rl:
			startActivity(new Intent(BossInfoActivity.this,UserJobWork.class));
			SPUtils.put(BossInfoActivity.this, "jobTitle", 3);
			break;
		case R.id.bossinfo_myfeats_rl:
			startActivity(new Intent(BossInfoActivity.this,UserJobWork.class));
			SPUtils.put(BossInfoActivity.this, "jobTitle", 4);
			break;
		case R.id.bossinfo_cpshort_rl:
			startActivity(new Intent(BossInfoActivity.this,UserNameJob.class));
			SPUtils.put(BossInfoActivity.this, "titleName", 9);
			break;
		case R.id.bossinfo_cpname_rl:
			startActivity(new Intent(BossInfoActivity.this,UserNameJob.class));
			SPUtils.put(BossInfoActivity.this, "titleName", 10);
			break;
		case R.id.bossinfo_cpintro_rl:
			startActivity(new Intent(BossInfoActivity.this,UserJobWork.class));
			SPUtils.put(BossInfoActivity.this, "jobTitle", 5);
			break;
		case R.id.bossinfo_cphomepage_rl:
			startActivity(new Intent(BossInfoActivity.this,UserJobWork.class));
			SPUtils.put(BossInfoActivity.this, "jobTitle", 6);
			break;
		case R.id.bossinfo_cpaddress_rl:
			startActivity(new Intent(BossInfoActivity.this,UserNameJob.class));
			SPUtils.put(BossInfoActivity.this, "titleName", 11);
			break;
		case R.id.bossinfo_cpsize_rl:
			pvOptions.show();
			break;
		case R.id.bossinfo_finish_btn:
			finishInput();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks the fields in a fixed order and reports only the first empty one. The department
	 * description is checked last, from the cached bossdeptdesc rather than its view, because that
	 * row shows a check icon instead of text.
	 */
	private void finishInput(){
		if(tvUserName.getText().toString().equals("")){
			Toast.makeText(BossInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvMyjob.getText().toString().equals("")){
			Toast.makeText(BossInfoActivity.this, "职位不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvDepart.getText().toString().equals("")){
			Toast.makeText(BossInfoActivity.this, "部门不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvCpshort.getText().toString().equals("")){
			Toast.makeText(BossInfoActivity.this, "简称不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvCpname.getText().toString().equals("")){
			Toast.makeText(BossInfoActivity.this, "全称不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvCpsize.getText().toString().equals("")){
			Toast.makeText(BossInfoActivity.this, "规模不能为空", Toast.LENGTH_SHORT).show();
		}else if(tvAddress.getText().toString().equals("")){
			Toast.makeText(BossInfoActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if(bossdeptdesc!=null&&!bossdeptdesc.equals("")){
				String size=(String)SPUtils.get(getApplicationContext(), "bosscpsize", "");
				// If the shown size equals the cached one, nothing is sent and the screen closes
				// with RESULT_OK; for example both equal to the second list entry. A different
				// size goes through updateCpsize, which closes only on success.
				if(size.equals(tvCpsize.getText().toString())){
					Toast.makeText(BossInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}else{
					updateCpsize(tvCpsize.getText().toString());
				}
			}else{
				Toast.makeText(BossInfoActivity.this, "部门描述不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Offers gallery or camera in a bottom popup. It needs mounted external storage because both
	 * paths and the crop step write files under getSDPath.
	 */
	private void showImg() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(BossInfoActivity.this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		View imgView = LayoutInflater.from(this).inflate(R.layout.img_pop, null);
		final PopupWindow photoWindow = new PopupWindow(imgView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		LinearLayout findPhoto =(LinearLayout) imgView.findViewById(R.id.findPhoto);
		LinearLayout takePhoto =(LinearLayout) imgView.findViewById(R.id.takePhoto);
		TextView  cancel =(TextView) imgView.findViewById(R.id.cancel);
		findPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The time-based name is set before the pick so that startPhotoZoom can derive the
				// crop output name from it.
				imageName = getNowTime() + ".png";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                photoWindow.dismiss();
			}
		});
		takePhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				imageName = getNowTime() + ".png";
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to this file, which onActivityResult then hands
				// to the crop step.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(getSDPath(), imageName)));
				startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
				photoWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				photoWindow.dismiss();
			}
		});
		photoWindow.setTouchable(true);
		photoWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity while the popup is open; the dismiss listener restores full opacity
		// whichever button closed it.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		photoWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false; // 这里如果返回true的话，touch事件将被拦截
			}
		});
		photoWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		photoWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
		photoWindow.showAtLocation((View) findViewById(R.id.img_pager), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	private static final int PHOTO_REQUEST_TAKEPHOTO = 11;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 22;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 33;// 裁剪
	private String imageName;
	private String zoomImageName;// 裁剪后图片名称
	/**
	 * Month, day, hour, minute and second, then milliseconds padded to at least two digits. For 15
	 * March at 14:25:30.123 it gives 0315142530123, and for 5 ms the tail is 05.
	 */
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 图片回调
		// Cancelled steps are ignored, and super is called only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(BossInfoActivity.this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
				// 512 asks the cropper for a 512 by 512 square output.
				startPhotoZoom(
						Uri.fromFile(new File(getSDPath(), imageName)), 512);
				break;
			case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
				if (data != null)
					startPhotoZoom(data.getData(), 512);
				break;
			case PHOTO_REQUEST_CUT:// 返回的结果   
				// getSDPath ends with a slash, so the name joins directly: for imageName
				// 0315142530123.png the path is the storage root plus /sule/s0315142530123.png.
				fileName = getSDPath() + zoomImageName;
				File file = new File(getSDPath(), zoomImageName);
				bitmapUtils.display(ivHeadImage, fileName);
				// The crop is shown locally before the upload answers; img1 changes only in the
				// upload callback.
				ImgHttp(file);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 调用裁剪功能
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Requests a square crop written to a PNG file instead of returned as data. The output is
		// zoomImageName, the photo name with an s prefix, in the same folder.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		zoomImageName = "s" + imageName;
		String url = getSDPath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(url, zoomImageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Builds the external storage root plus /sule/; every caller checks the mounted state first.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString() + "/sule/";
	}
	/**
	 * Uploads the cropped file with the user id. When the parsed result is 1 or 0, the local file
	 * path becomes the cached img1, which the first onResume of a later visit displays.
	 */
	private void ImgHttp(File file){
		RequestParams params=new RequestParams();
		HttpUtils httpUtils=new HttpUtils();
		params.addBodyParameter("id", (String)SPUtils.get(getApplicationContext(), "userid", ""));
		params.addBodyParameter("image", file);
		httpUtils.send(HttpMethod.POST, Constants.LOSTHOST + "/zhipin/setavatar.php", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				AvatatBean avatar=gson.fromJson(responseInfo.result, AvatatBean.class);
				if(avatar.getResult()==1||avatar.getResult()==0){
					SPUtils.put(getApplicationContext(), "img1", fileName);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(BossInfoActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	} 
}
