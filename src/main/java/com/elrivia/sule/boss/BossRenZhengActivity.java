/*
 * Lets a boss pick a business-card image, either from the gallery or as a new camera shot, and
 * upload it with their user id for verification. Tapping the image opens a bottom popup, and each
 * choice there sets imageName and starts an external activity. onActivityResult turns that
 * activity's result into the file field and shows a preview. The confirm button uploads the file
 * through ImgHttp and reports the server's verdict in a toast, or asks for a card first while file
 * is still null. imageName is kept in the saved-instance bundle because the camera result path is
 * rebuilt from it.
 */
package com.elrivia.sule.boss;

import com.elrivia.sule.constants.Constants;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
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
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BossRenZhengActivity extends Activity implements View.OnClickListener{
    private ImageView ivBack;
    private ImageView ivImage;
    private ImageView ivImageBg;

    private Button btnComf;

    /**
     * Loads the chosen image from its file path into the preview.
     */
    private BitmapUtils bitmapUtils;

    /** 拍照 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;
    /** 从相册中选择 */
    private static final int PHOTO_REQUEST_GALLERY = 22;
    /*** 裁剪 */
    private static final int PHOTO_REQUEST_CUT = 33;

    /**
     * Timestamp-based name set just before the gallery or camera is launched. For the camera, it
     * is the name the photo is written under.
     */
    private String imageName;
    /**
     * Name of the cropped copy, formed in startPhotoZoom by prefixing "s" to imageName.
     */
    private String zoomImageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_renzheng_activity);
        bitmapUtils = new BitmapUtils(this);
        if (savedInstanceState != null) {   // 相机打开时界面被系统回收后重建
            // Restoring the name lets a camera result that arrives after recreation still resolve
            // to the photo's path.
            imageName = savedInstanceState.getString("imageName");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only imageName is saved here. file and fileName are rebuilt from it when the camera
        // result comes in.
        outState.putString("imageName", imageName);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.bossrenzheng_back_iv);
        ivImage = (ImageView) findViewById(R.id.bossrenzheng_image);
        btnComf = (Button) findViewById(R.id.bossrenzheng_comfirg_btn);
        ivImageBg = (ImageView) findViewById(R.id.bossrenzheng_imagebg);

        ivBack.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        btnComf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bossrenzheng_back_iv:
                finish();
                break;
            case R.id.bossrenzheng_image:
                showImg();
                break;
            case R.id.bossrenzheng_comfirg_btn:
                // file is set only by a successful camera or gallery result, so null means no card
                // has been chosen yet.
                if (file != null)
                ImgHttp(file);
                else {
                    Toast.makeText(this, "请先选择名片！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }



    private void showImg() {
        // Builds a full-width popup, focusable, with three choices: gallery, camera and cancel.
        // Every choice dismisses it.
        View imgView = LayoutInflater.from(this).inflate(R.layout.img_pop, null);
        final PopupWindow photoWindow = new PopupWindow(imgView,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout findPhoto = (LinearLayout) imgView
                .findViewById(R.id.findPhoto);
        LinearLayout takePhoto = (LinearLayout) imgView.findViewById(R.id.takePhoto);
        TextView cancel = (TextView) imgView.findViewById(R.id.cancel);
        findPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery result does not use this name; it takes the picked image's own path
                // instead.
                imageName = getNowTime() + ".png";
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                photoWindow.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes straight to external storage, so without mounted storage there
                // is nowhere to save the photo and the popup just closes.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(BossRenZhengActivity.this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
                    photoWindow.dismiss();
                    return;
                }
                imageName = getNowTime() + ".png";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo is written to getSDPath() plus imageName, the same path
                // onActivityResult later rebuilds by string concatenation.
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
        // Dims the activity to 70% opacity while the popup is open. The dismiss listener restores
        // full opacity, so every way of closing the popup undoes the dim.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        photoWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to the popup's own handling.
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        photoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        // A background drawable is set together with the focusable flag so touches outside the
        // popup dismiss it.
        photoWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boss_pop_bg));
        // Anchored to the root layout and shown at the bottom edge with no offset.
        photoWindow.showAtLocation((View) findViewById(R.id.bossrenzheng_ll),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     */
    private String getNowTime() {
        // The pattern is month, day, hour, minute and second, then milliseconds padded to at least
        // two digits. So 7 ms gives "07" and 123 ms gives "123", making names 12 or 13 digits long
        // before ".png".
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
        return dateFormat.format(date);
    }

    String fileName;
    private File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera leaves file and the preview as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO: // 从相机返回的数据
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, "未检测到SD卡", Toast.LENGTH_SHORT).show();
                    break;
                }
                // getSDPath ends with "/sule/", so appending imageName gives exactly the path
                // passed as EXTRA_OUTPUT when the camera was launched.
                fileName = getSDPath() + imageName;
                file = new File(fileName);
                bitmapUtils.display(ivImage, fileName);
                ivImageBg.setVisibility(View.GONE);
                break;
            case PHOTO_REQUEST_CUT:// 从剪切图片返回的数据
                break;
            case PHOTO_REQUEST_GALLERY:
                // 从相册返回的数据
                String imgurl = getRealFilePath(this, data.getData());
                if (imgurl == null) {   // 图库没有给出图片的文件路径
                    Toast.makeText(this, "无法读取该图片，请重新选择！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The picked image's URI is resolved to a filesystem path above so that the same
                // path can be both previewed and uploaded as a File.
                bitmapUtils.display(ivImage,imgurl);
                file = new File(imgurl);
                ivImageBg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据Uri获取图片的绝对路径--针对图库中的图片
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        // A missing scheme or a file scheme means the URI already carries the path. A content URI
        // is looked up through the media DATA column. Any other scheme falls through and returns
        // null.
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { ImageColumns.DATA }, null, null, null);
            // The result stays null when the query returns no cursor, no rows, or no DATA column.
            // The cursor is closed whenever one was returned.
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 获取SD卡的完整文件目录
     */
    public  String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        // The returned directory always ends with a slash, which lets callers append a bare file
        // name directly.
        return sdDir.toString()+"/sule/";

    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks the system crop activity for a square crop of size by size pixels, written as PNG
        // to a file rather than returned in the intent. The result arrives under
        // PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);


        // The "s" prefix gives the cropped copy a name distinct from imageName.
        zoomImageName = "s" + imageName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/sule/", zoomImageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }
    /**
     * 上传图片
     */
    private void ImgHttp(File file) {
        RequestParams params = new RequestParams();

        HttpUtils httpUtils = new HttpUtils();

        // Sends the stored user id as "bid" and the image as a multipart file part named "card".
        params.addBodyParameter("bid", (String)SPUtils.get(getApplicationContext(),"userid",""));
        params.addBodyParameter("card", file);
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/upload_cardlogo.php", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only a "result" field equal to "success" counts as accepted, and any
                            // other value shows the retry message. A body that is not JSON, or
                            // lacks the field, shows no toast.
                            if (jsonObject.getString("result").equals("success")) {
                                Toast.makeText(BossRenZhengActivity.this, "上传成功！等待认证！", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(BossRenZhengActivity.this, "上传失败！请重新上传！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only transport failures land here; a server refusal is reported in
                        // onSuccess.
                        Toast.makeText(BossRenZhengActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
