/*
 * Runs the settings screen: it opens the phone, password, feedback and about screens, switches
 * between job-seeking and recruiting modes, logs out, and checks for app updates. The update check
 * posts to the server, fills the shared VersionInfoBean info and compares its version string with
 * localVersion. The result arrives as a message to handler, which either shows a toast or opens
 * the update dialog. Accepting the dialog downloads the package on a worker thread, keeps it only
 * if its package name and signatures match the installed app, and then launches the system
 * installer. Logout clears the stored user keys, signs out of the IM service and broadcasts
 * "finishMain".
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.elrivia.sule.activity.LoginpageActivity;
import com.elrivia.sule.domain.VersionInfoBean;
import com.elrivia.sule.utils.DownLoadManager;
import com.elrivia.sule.utils.Myapplication;
import com.elrivia.sule.utils.SPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class Setting extends Activity implements View.OnClickListener{
	private TextView usually_title,setting_phone,setting_pwd,setting_version_update_tv;
	private TextView setting_suggest,setting_about_us,setting_version_tv;
	private ImageView usually_back;
	private LinearLayout setting_version_update_ll,setting_version_ll;
	private Button setting_log_out;
	private VersionInfoBean info;
	
	/**
	 * These are the what-codes for messages sent to handler; UPDATA_NONEED, UPDATA_CLIENT,
	 * GET_UNDATAINFO_ERROR and DOWN_ERROR each map to a branch there.
	 */
	private final int UPDATA_NONEED = 0;  
	private final int UPDATA_CLIENT = 1;  
	private final int GET_UNDATAINFO_ERROR = 2;  
	private final int SDCARD_NOMOUNTED = 3;  
	private final int DOWN_ERROR = 4;
	
	/**
	 * Holds the installed versionName, which is compared with the server's version; it stays empty
	 * if reading it fails.
	 */
	private String localVersion = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		info = new VersionInfoBean();
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		usually_title = (TextView) findViewById(R.id.usually_title);
		setting_phone=(TextView) findViewById(R.id.setting_phone);
		setting_pwd=(TextView) findViewById(R.id.setting_pwd);
		setting_version_update_tv=(TextView) findViewById(R.id.setting_version_update_tv);
		setting_suggest=(TextView) findViewById(R.id.setting_suggest);
		setting_about_us=(TextView) findViewById(R.id.setting_about_us);
		setting_version_tv=(TextView) findViewById(R.id.setting_version_tv);
		usually_back=(ImageView) findViewById(R.id.usually_back);
		setting_version_update_ll=(LinearLayout) findViewById(R.id.setting_version_update_ll);
		setting_version_ll=(LinearLayout) findViewById(R.id.setting_version_ll);
		setting_log_out=(Button) findViewById(R.id.setting_log_out);
		
		// A userstatus of "1" labels the mode as job seeking and "2" as recruiting; any other
		// value leaves the layout's text unchanged.
		String userStatus=(String) SPUtils.get(this, "userstatus", "");
		if ("1".equals(userStatus)) {
			setting_version_tv.setText("个人求职");
		}else if ("2".equals(userStatus)) {
			setting_version_tv.setText("医院招聘");
		}
	    
		usually_title.setText("设置");
		setting_phone.setOnClickListener(this);
		setting_pwd.setOnClickListener(this);
		setting_version_update_ll.setOnClickListener(this);
		setting_suggest.setOnClickListener(this);
		setting_about_us.setOnClickListener(this);
		setting_version_ll.setOnClickListener(this);
		setting_log_out.setOnClickListener(this);
		usually_back.setOnClickListener(this);
		// A lookup failure is only logged, so the version label then shows an empty string.
		try {
			localVersion = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setting_version_update_tv.setText(localVersion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usually_back:
			finish();
			break;
			//手机号
		case R.id.setting_phone:
			startActivity(new Intent(this, ChangePhone.class));
			break;
//			修改密码
		case R.id.setting_pwd:
			startActivity(new Intent(this, ChangePwd.class));
			break;
//			版本更新
		case R.id.setting_version_update_ll:
			getVersion();
			break;
//			意见反馈
		case R.id.setting_suggest:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
//			关于我们
		case R.id.setting_about_us:
			startActivity(new Intent(this, AboutUs.class));
			break;
//			个人求职招聘切换
		case R.id.setting_version_ll:
			// Switching between job seeking and recruiting reopens MainActivity and closes this
			// screen and the main screen of the side left.
			startActivity(new Intent(this, MainActivity.class));
			sendBroadcastToRec();
			finish();
			break;
			//	退出登录
		case R.id.setting_log_out:
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出登录?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Clears the login keys first, then signs out, opens the login page and sends
					// "finishMain" so the main screen closes as well.
					SPUtils.remove(getApplicationContext(),"userid");
					SPUtils.remove(getApplicationContext(),"userismatch");
					LogOut();
					startActivity(new Intent(Setting.this, LoginpageActivity.class));
					sendBroadcastToRec();
					finish();
				}
			}).create().show();
			break;

		default:
			break;
		}
	}
	//从服务器获取版本号
	private void getVersion() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("platform", "Android");
		// Posts platform=Android; the reply's appath is relative and is prefixed below with the
		// server base plus "/zhipin/".
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/checkNewapp.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A missing field throws JSONException, which is only logged, so no
							// message is sent and the user sees no response.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							info.setId(jsonObject.getString("id"));
							info.setVersion(jsonObject.getString("version"));
							info.setUpdatelog(jsonObject.getString("updatelog"));
							info.setAuthor(jsonObject.getString("author"));
							info.setAddate(jsonObject.getString("addate"));
							info.setFilesize(jsonObject.getString("filesize"));
							String appath = Constants.LOSTHOST + "/zhipin/"+jsonObject.getString("appath");
							info.setAppath(appath);
							// The comparison is an exact string match, so any difference, such as
							// server "1.2" against local "1.1" or even "1.1.0" against "1.1",
							// sends UPDATA_CLIENT.
							if (info.getVersion().equals(localVersion)) {
								Log.e("settt","版本号相同");
								// The outcome goes through handler, whose switch shows the toast
								// or the update dialog.
								Message msg = new Message();
								msg.what = UPDATA_NONEED;
								handler.sendMessage(msg);
							}else {
								Log.e("settt","版本号不相同 ");
								Message msg = new Message();
								msg.what = UPDATA_CLIENT;
								handler.sendMessage(msg);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// Any request failure is reported to the user as a missing network
						// connection.
						Toast.makeText(Setting.this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 * @throws Exception
	 */
      private String getVersionName() throws Exception{
    	  PackageManager packageManager = getPackageManager();
    	  // Flags of 0 are enough because only versionName is read.
    	  PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
    	  return packInfo.versionName;
      }
      
      /**
       * Built in a field initializer during construction, so it uses the looper of the thread that
       * creates the activity; the download thread posts DOWN_ERROR through it.
       */
      Handler handler = new Handler() {	  
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			switch (msg.what) {
  			// 无需更新
  			case UPDATA_NONEED:
  				Toast.makeText(getApplicationContext(), "已经是最新版本，不需要更新", Toast.LENGTH_SHORT).show();
  				break;
  			// 更新
  			case UPDATA_CLIENT:
  				showUpdataDialog();
  				break;
  			// 未知错误
  			case GET_UNDATAINFO_ERROR:
  				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
  				break;
  			// 错误
  			case DOWN_ERROR:
  				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
  				break;
  			}
  		};
  	};
      /** 
       * 弹出对话框通知用户更新程序 
       *  
       * 弹出对话框的步骤： 
       *  1.创建alertDialog的builder. 
       *  2.要给builder设置属性, 对话框的内容,样式,按钮 
       *  3.通过builder 创建一个对话框 
       *  4.对话框show()出来   
       */  
      protected void showUpdataDialog() {  
    	  AlertDialog.Builder builer = new AlertDialog.Builder(this) ; 
    	  builer.setTitle("发现新版本啦！"); 
             // filesize is in bytes: "5242880" gives 5242880/1024/1024 = 5.0, shown as "5.00M",
             // and "1572864" gives 1.5, shown as "1.50M".
             double size = Double.parseDouble(info.getFilesize())/1024/1024;
             BigDecimal bd = new BigDecimal(size);
             bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
    	  builer.setMessage("更新内容："+ info.getUpdatelog() +"\n大小："+ bd + "M"+"\n版本："+info.getVersion()+"\n更新时间："+info.getAddate());
    	  // Only the positive button starts the download; the negative button just closes the
    	  // dialog.
    	  builer.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
    	  @Override  
    	  public void onClick(DialogInterface dialog, int which) {  
    	  	downLoadApk();  
    	  } 
    	  }); 
    	  builer.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
    	  @Override  
    	  public void onClick(DialogInterface dialog, int which) {  
    	   
    	  }  
    	  });  
    	  AlertDialog dialog = builer.create() ;
    	  dialog.show() ; 
          } 
      /** 
       * 从服务器中下载APK 
       */  
      protected void downLoadApk() {  
      	final ProgressDialog pd;    //进度条对话框  
          pd = new  ProgressDialog(this);  
          // Horizontal style; pd is passed with the URL to DownLoadManager.
          pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
          pd.setMessage("正在下载更新");  
          pd.show();  
          new Thread(){  
              @Override  
              public void run() {  
                  try {  
                      File file = DownLoadManager.getFileFromServer(info.getAppath(), pd);                     
                      sleep(3000);  
                      // If the check fails, the file is deleted and the thrown exception follows
                      // the same path as a download failure, dismissing pd and posting DOWN_ERROR.
                      if (!isSignedAsInstalledApp(file)) {
                          if (file != null) {
                              file.delete();
                          }
                          throw new Exception("downloaded package signature does not match");
                      }
                      installApk(file);  
                      pd.dismiss(); //结束掉进度条对话框  
                  } catch (Exception e) {  
                	  pd.dismiss();
                	  Message msg = new Message();
                	  msg.what = DOWN_ERROR;
                	  handler.sendMessage(msg);
                      e.printStackTrace();  
                  }  
              }}.start();  
      }  
      
      /**
       * Returns true only when the archive parses, has at least one signature, declares this app's
       * package name, and has a signature array equal, element by element and in order, to the
       * installed app's. A null file, an unreadable archive or a failed lookup gives false.
       */
      private boolean isSignedAsInstalledApp(File file) {
    	  if (file == null) {
    		  return false;
    	  }
    	  PackageManager pm = getPackageManager();
    	  PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    	  if (archive == null || archive.signatures == null || archive.signatures.length == 0
    			  || !getPackageName().equals(archive.packageName)) {
    		  return false;
    	  }
    	  try {
    		  Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
    		  return own != null && Arrays.equals(own, archive.signatures);
    	  } catch (PackageManager.NameNotFoundException e) {
    		  return false;
    	  }
      }
      
      //安装apk  
      protected void installApk(File file) {  
      	// Hands the file to the system package installer through an ACTION_VIEW intent with the
      	// APK MIME type.
      	Intent intent = new Intent();
      	        //执行动作
      	intent.setAction(Intent.ACTION_VIEW);
      	//执行的数据类型
      	intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
      	startActivity(intent);
          }
    
  	/**
  	 *发自定义广播,作用：收到该广播主界面finish()
  	 */
  private void sendBroadcastToRec(){
	  Intent intent = new Intent();
	  // Sent from both the mode-switch path and the logout path.
	  intent.setAction("finishMain");
	  sendBroadcast(intent);
  }
	
	/**
	 * 退出登录方法
	 */
	private void LogOut(){
		// Uses the shared kit held by Myapplication; the callbacks only log, and the caller goes
		// on to the login page without waiting for the result.
		IYWLoginService loginService = Myapplication.kit.getLoginService();
		loginService.logout(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... objects) {
				Log.e("aa", "LogOut成功");
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(int code, String info) {
			Log.e("logout",code+"--"+info);
			}
		});
	}
}
