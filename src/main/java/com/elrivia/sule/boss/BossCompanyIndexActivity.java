/*
 * Company home page for a recruiter: it loads the company profile and a photo carousel from the
 * backend and opens editors for the introduction and the photos. Profile data comes from
 * GETBOSSINFO keyed by the stored user id and is reloaded in every onResume, so edits made in the
 * introduction screen show on return. Photos come from BOSSGETCPPHOTO keyed by the stored company
 * name, loaded in onCreate and again only when the photo editor returns RESULT_OK. Both requests
 * are asynchronous and ignore failures, leaving the views as they were.
 */
package com.elrivia.sule.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.sule.constants.Constants;
import com.elrivia.sule.domain.BossCompanyPhotoBean;
import com.elrivia.sule.domain.BossDataBean;
import com.elrivia.sule.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import ui.ImageCycleView;

/**
 * 公司主页：本医院的资料和图片，可编辑医院介绍和医院图片
 */
public class BossCompanyIndexActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the photo editor, matched in onActivityResult.
	 */
	private static final int PHOTO = 1;
	private TextView tvCpshort, tvCpname, tvCpsize, tvHomepage, tvAddress, tvIntro;
	private ImageView ivLogo;
	private ImageCycleView pager;
	/**
	 * Created once in onCreate and reused for every logo load.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_company_index);
		((TextView) findViewById(R.id.usually_title)).setText("公司主页");
		tvCpshort = (TextView) findViewById(R.id.cpindex_cpshort);
		tvCpname = (TextView) findViewById(R.id.cpindex_cpname);
		tvCpsize = (TextView) findViewById(R.id.cpindex_cpsize);
		tvHomepage = (TextView) findViewById(R.id.cpindex_homepage);
		tvAddress = (TextView) findViewById(R.id.cpindex_address);
		tvIntro = (TextView) findViewById(R.id.cpindex_intro);
		ivLogo = (ImageView) findViewById(R.id.cpindex_logo);
		pager = (ImageCycleView) findViewById(R.id.cpindex_pager);
		findViewById(R.id.usually_back).setOnClickListener(this);
		findViewById(R.id.cpindex_intro_rl).setOnClickListener(this);
		findViewById(R.id.cpindex_photo_rl).setOnClickListener(this);
		bitmapUtils = new BitmapUtils(this);
		getPhotos();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first show, so the profile is fetched after onCreate without a separate
		// call there.
		getBossInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.usually_back:
				finish();
				break;
			case R.id.cpindex_intro_rl:
				startActivity(new Intent(this, BossCpIntroduectActivity.class));
				break;
			case R.id.cpindex_photo_rl:
				// Started for a result so the photos are fetched again only when that screen
				// reports a change.
				startActivityForResult(new Intent(this, BossAddCPpicActivity.class), PHOTO);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//图片有增删时重新加载
		if (requestCode == PHOTO && resultCode == RESULT_OK) {
			getPhotos();
		}
	}

	private void getBossInfo() {
		RequestParams params = new RequestParams();
		// The uid is the value stored under "userid", or an empty string if none was stored.
		params.addBodyParameter("uid", (String) SPUtils.get(getApplicationContext(), "userid", ""));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constants.GETBOSSINFO, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BossDataBean boss = new Gson().fromJson(responseInfo.result, BossDataBean.class);
				tvCpshort.setText(boss.getCpshort());
				tvCpname.setText(boss.getCpname());
				tvCpsize.setText(boss.getCpsize());
				tvHomepage.setText(boss.getHomepage());
				tvAddress.setText(boss.getAddress());
				tvIntro.setText(boss.getCpintro());
				// The logo path from the server is relative: a cplogo of "logo/a.png" becomes
				// LOSTHOST + "/zhipin/logo/a.png".
				bitmapUtils.display(ivLogo, Constants.LOSTHOST + "/zhipin/" + boss.getCplogo());
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	private void getPhotos() {
		RequestParams params = new RequestParams();
		// Photos are looked up by the company name stored under "bosscpname", not by user id.
		params.addBodyParameter("cpname", (String) SPUtils.get(getApplicationContext(), "bosscpname", ""));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constants.BOSSGETCPPHOTO, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response is a JSON array of photo records; the TypeToken carries the List
				// element type that Gson needs to build BossCompanyPhotoBean objects.
				List<BossCompanyPhotoBean> photos = new Gson().fromJson(responseInfo.result, new TypeToken<List<BossCompanyPhotoBean>>() {
				}.getType());
				ArrayList<String> urls = new ArrayList<String>();
				for (BossCompanyPhotoBean photo : photos) {
					urls.add(Constants.LOSTHOST + "/zhipin/" + photo.getImgurl());
				}
				// Each call gives the carousel a fresh adapter, so a reload replaces the old pages
				// rather than adding to them.
				pager.setImageResources(urls, 1);
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
}
