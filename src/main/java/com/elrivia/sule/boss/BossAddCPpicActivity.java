/*
 * Lets the user maintain a set of company photos. On creation it fetches the stored photos into a
 * list that is shared with the RecyclerView adapter. The add button opens a popup that offers the
 * camera or the gallery, and either source goes through the system crop activity to a 2:1 PNG in a
 * folder on external storage. The cropped file is then uploaded, and a successful upload appends
 * the returned record to the same list. Leaving the screen reports RESULT_OK only when an upload
 * succeeded or the adapter flagged a deletion.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.sule.R;
import com.elrivia.sule.adapter.BossCompanypicAdapter;
import com.elrivia.sule.domain.BossCompanyPhotoBean;
import com.elrivia.sule.utils.FullyLinearLayoutManager;
import com.elrivia.sule.utils.SPUtils;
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
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BossAddCPpicActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack, ivAdd;
	private TextView tvTitle;
	private Button btnFinish;
	private File file;
	// 请求相机
	private static final int PHOTO_REQUEST_TAKEPHOTO = 11;
	// 请求相册
	private static final int PHOTO_REQUEST_GALLERY = 22;
	// 请求裁剪
	private static final int PHOTO_REQUEST_CUT = 33;
	/**
	 * Timestamp file name chosen when the user picks a source. It names the camera output directly
	 * and, with an "s" prefix, the crop output.
	 */
	private String imageName;// 下面赋值
	/**
	 * Name of the cropped file. It is set just before the crop starts and read back when the crop
	 * result arrives, to find the file to upload.
	 */
	private String zoomImageName;
	/**
	 * Full path of the cropped file, built in onActivityResult from getSDPath() plus
	 * zoomImageName.
	 */
	String fileName;
	private RecyclerView recyclerView;
	/**
	 * The same list instance is handed to the adapter in initView, so the network callbacks only
	 * mutate it and call notifyDataSetChanged to refresh the view.
	 */
	private List<BossCompanyPhotoBean> list;
	private BossCompanypicAdapter adapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Set only after a successful upload; together with adapter.isDel it decides whether the
	 * caller gets RESULT_OK.
	 */
	private boolean isChange = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_addcppic_activity);
		bitmapUtils = new BitmapUtils(BossAddCPpicActivity.this);
		// Restoring both names lets a camera or crop result find its files even if this activity
		// was recreated while the other app was in front.
		if (savedInstanceState != null) {// 拍照或裁剪时界面被系统回收后重建
			imageName = savedInstanceState.getString("imageName");
			zoomImageName = savedInstanceState.getString("zoomImageName");
		}
		list = new ArrayList<>();
		// The adapter must exist before initView, which binds it to the list, and before
		// getCPphoto, whose callback notifies it.
		adapter = new BossCompanypicAdapter(this);
		initView();
		getCPphoto();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageName", imageName);
		outState.putString("zoomImageName", zoomImageName);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.usually_back);
		tvTitle = (TextView) findViewById(R.id.usually_title);
		tvTitle.setText("医院图片");
		ivAdd = (ImageView) findViewById(R.id.cppic_add_image);
		btnFinish = (Button) findViewById(R.id.cppic_finish_btn);
		recyclerView = (RecyclerView) findViewById(R.id.cppic_recyclerview);
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
		recyclerView.addItemDecoration(new SpaceItemDecoration(15));// 设置图片之间的间隔
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter.setDataList(list);
		recyclerView.setAdapter(adapter);
		ivBack.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		btnFinish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cppic_add_image:
				// Caps the gallery at five photos: with 4 in the list one more may be added, and
				// at 5 the user must delete one first.
				if (list.size() >= 5) {
					Toast.makeText(BossAddCPpicActivity.this,"请先删除一张图片！",Toast.LENGTH_SHORT).show();
				} else {
					showImg();
				}

				break;
			case R.id.usually_back:
				// If neither an upload nor a deletion happened, no result is set, so the caller
				// receives the default RESULT_CANCELED.
				if (isChange==true){
					setResult(RESULT_OK);
				}else if (adapter.isDel==true){
					setResult(RESULT_OK);
				}
				finish();
				break;
			// Same exit rule as the back button.
			case R.id.cppic_finish_btn:
				if (isChange==true){
					setResult(RESULT_OK);
				}else if (adapter.isDel==true){
					setResult(RESULT_OK);
				}
				finish();
				break;
		}

	}


	private void showImg() {
		// Both sources write files into a folder on external storage, so the popup is not offered
		// when it is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(BossAddCPpicActivity.this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		final View contentView = LayoutInflater.from(this).inflate(R.layout.img_pop, null);
		final PopupWindow photoWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout findPhoto = (LinearLayout) contentView.findViewById(R.id.findPhoto);
		LinearLayout takePhoto = (LinearLayout) contentView.findViewById(R.id.takePhoto);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		//从相册选取照片
		findPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到当前时间，用来为图像命名
				imageName = getNowTime() + ".png";
				// 启动相册程序，并在启动中返回数据
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				photoWindow.dismiss();
			}
		});
		//拍照选取照片
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到当前时间，用来为图像命名
				imageName = getNowTime() + ".png";
				// 启动相机程序
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Because an output URI is given, the camera writes the full image to this file;
				// the same path is rebuilt from imageName when the result comes back.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getSDPath(), imageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				photoWindow.dismiss();
			}
		});
		//取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoWindow.dismiss();
			}
		});

		photoWindow.setTouchable(true);
		photoWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Dims the activity window to 0.7 alpha while the popup is shown; the dismiss listener
		// below restores it to 1 whichever button closed it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);// 设置弹出框的透明度
		photoWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup normally.
				return false;
			}
		});
		photoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);// 恢复屏幕的透明度
			}

		});
		photoWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
		// Anchored to the bottom of the root layout, full width and wrapped height.
		photoWindow.showAtLocation((View) findViewById(R.id.cppic_ll), Gravity.BOTTOM, 0, 0);

	}

	//图像名称用当前时间命名
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// Twelve-or-more-character stamp without a year, e.g. 3 March 14:05:09.123 gives
		// "0303140509123", so the file becomes "0303140509123.png".
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from the camera, gallery or cropper are ignored, and super
		// is only called for successful ones.
		if (resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(BossAddCPpicActivity.this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (requestCode) {
				// 拍照
				case PHOTO_REQUEST_TAKEPHOTO:
					// The camera result intent carries no image here, so the file it wrote is
					// located through imageName.
					startPhotoZoom(Uri.fromFile(new File(getSDPath(), imageName)), 512);
					break;
				// 读取相册
				case PHOTO_REQUEST_GALLERY:
					// The gallery returns the picked image's content URI in data; without data
					// nothing is cropped.
					if (data != null)
						startPhotoZoom(data.getData(), 512);
					break;
				// 截取
				case PHOTO_REQUEST_CUT:
					// getSDPath ends with a slash, so this yields e.g.
					// ".../sule/s0303140509123.png", the file the cropper was told to write.
					fileName = getSDPath() + zoomImageName;
					File file = new File(fileName);
					ImgHttp(file);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 截图,output是上面的路径
	private void startPhotoZoom(Uri uri, int size) {
		// Asks the system crop activity for a 2:1 crop; with size 512 the output is 1024 by 512
		// pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size * 2);
		intent.putExtra("outputY", size);
		// return-data false plus the output URI make the cropper save a PNG file instead of
		// returning a bitmap inside the intent.
		intent.putExtra("return-data", false);
		// Derived from imageName, so imageName must be set before any crop starts; e.g.
		// "0303140509123.png" becomes "s0303140509123.png".
		zoomImageName = "s"+imageName;
		intent.putExtra("output", Uri.fromFile(new File(getSDPath(), zoomImageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);// face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// SD卡路径
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString() + "/sule/";
	}

	//	上传至服务器
	private void ImgHttp(File file) {
		// Sends a multipart POST with the stored user id as bid, the stored company name as
		// cpname, and the cropped file as photo.
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		Object byuid = SPUtils.get(getApplicationContext(), "userid", "");
		Object byname = SPUtils.get(getApplicationContext(), "bosscpname", "");
		params.addBodyParameter("bid", (String) byuid);
		params.addBodyParameter("cpname", (String) byname);
		params.addBodyParameter("photo", file);

		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/upload_companyPhotos.php", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					// The reply must be a JSON object whose result is "success"; its picinfo
					// object is turned into one list entry, with the relative imgurl prefixed by
					// the host and "/zhipin/".
					if (jsonobj.getString("result").equals("success")) {
						Toast.makeText(BossAddCPpicActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
						JSONObject resPic = jsonobj.getJSONObject("picinfo");
						BossCompanyPhotoBean companyPhotoBean = new BossCompanyPhotoBean();
						companyPhotoBean.setByUID(resPic.getString("byUID"));
						String imgurl = Constants.LOSTHOST + "/zhipin/" + resPic.getString("imgurl");
						companyPhotoBean.setImgurl(imgurl);
						companyPhotoBean.setCpname(resPic.getString("cpname"));
						companyPhotoBean.setPid(resPic.getString("pid"));
						list.add(companyPhotoBean);
						adapter.notifyDataSetChanged();
						// Marks the set as modified so that leaving the screen reports RESULT_OK.
						isChange = true ;
					} else {
						Toast.makeText(BossAddCPpicActivity.this, "上传失败！请重新上传！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(BossAddCPpicActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// RecyclerView的间距
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		/**
		 * Gap in pixels applied to each photo after the first.
		 */
		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// The first item gets no offset; each later one is pushed down and right, e.g. by 15
			// px each way with the value used in initView.
			if (parent.getChildPosition(view) != 0) {
				outRect.top = space;
				outRect.left = space;
			}
		}
	}

	/**
	 * Loads every photo stored under the company name kept in preferences; the reply is expected
	 * to be a JSON array of photo records.
	 */
	private void getCPphoto() {
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		Object byname = SPUtils.get(getApplicationContext(), "bosscpname", "");
		params.addBodyParameter("cpname", (String) byname);

		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/getcompanyphotos.php", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray jsonArray = new JSONArray(responseInfo.result);
					// Clearing first means a repeated call replaces the photos instead of
					// duplicating them.
					list.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						BossCompanyPhotoBean companyPhotoBean = new BossCompanyPhotoBean();
						companyPhotoBean.setByUID(jsonObject.getString("byUID"));
						String imgurl = Constants.LOSTHOST + "/zhipin/" + jsonObject.getString("imgurl");
						companyPhotoBean.setImgurl(imgurl);
						companyPhotoBean.setCpname(jsonObject.getString("cpname"));
						companyPhotoBean.setPid(jsonObject.getString("pid"));
						list.add(companyPhotoBean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(BossAddCPpicActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
