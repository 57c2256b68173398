/*
 * Lets the user write a complaint or suggestion, attach up to four pictures from the album or
 * camera, and send them to the server. Each picture goes through the system cropper and comes back
 * as a 200x200 bitmap. It is written to a file and uploaded at once on a worker thread, and the
 * server's reply is kept in objAll under picture1 to picture4. Submitting posts the text plus
 * those stored references, and logs in again from saved credentials when the server answers with
 * status 1. Worker threads report back only through mHandler messages, which update the views and
 * the shared position counter that picks the next picture slot.
 */
package com.seldatix.busdock2c;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.net.ImageUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_submit;
    private EditText et_input;
    MyActivityManager mam = MyActivityManager.getInstance();
    private long currentTime;
    private RelativeLayout iv_back;
    private TextView tv_title;
    /**
     * Server info text, set on a worker thread just before message 0 or 1 is sent; the handler
     * shows it as a toast.
     */
    private String result;
    private String URL;
    /**
     * Maps picture1 to picture4 to the info string each upload returned. PostFile fills it,
     * submitAdvise merges it into the feedback, and the handler replaces it with an empty object
     * after a successful submission.
     */
    private JSONObject objAll;
    private ImageView iv_addpicture;
    /**
     * Stays null when no image directory is available; initPic creates each photo file under it.
     */
    private File PHOTO_DIR = null;// 保存图片的目录  
    private Bitmap bitmap;
    // 从相册选取图片的请求码  
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    private String mFileName = null;
    // 拍照的照片存储位置  
    private File mCurrentPhotoFile = null;
    public static final int CAMERA_CROP_DATA = 3022;
    // 照相获取图片  
    public static final int CAMERA_WITH_DATA = 3023;
    /**
     * One-based slot for the next picture. Only an upload success (message 4) advances it, so it
     * reaches 5 after four uploads and the add button then refuses more. A successful submission
     * resets it to 1.
     */
    private int position = 1;
    private View mAvatarView = null;
    private ImageView iv_p1, iv_p2, iv_p3, iv_p4;
    private LinearLayout ll_picture;
    private File file1, file2, file3, file4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_advise2);
        mam.pushOneActivity(this);
        // Base address that PostFile extends to form the image upload address.
        URL = "https://api.example";
        initView();
        objAll = new JSONObject();
    }

    public void initView() {
        // 获取图片存储目录  
        String photo_dir = AbFileUtil.getImageDownloadDir(this);
        // Without a directory only a toast is shown and PHOTO_DIR stays null; the rest of the view
        // setup still runs.
        if (AbStrUtil.isEmpty(photo_dir)) {
            AbToastUtil.showToast(this, "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
        btn_submit = (Button) findViewById(R.id.advice_btn_submit);
        btn_submit.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.advise_et_input);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("投诉建议");
        iv_addpicture = (ImageView) findViewById(R.id.iv_addpicture);
        iv_addpicture.setOnClickListener(this);
        iv_p1 = (ImageView) findViewById(R.id.iv_p1);
        iv_p2 = (ImageView) findViewById(R.id.iv_p2);
        iv_p3 = (ImageView) findViewById(R.id.iv_p3);
        iv_p4 = (ImageView) findViewById(R.id.iv_p4);
        ll_picture = (LinearLayout) findViewById(R.id.ll_picture);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_addpicture:
                // After slots 1 to 4 have each uploaded, position is 5, so a fifth add only shows
                // the limit toast.
                if (position <= 4) {
                    getPic();
                } else {
                    Toast.makeText(AdviceActivity.this, "最多只能上传4张照片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.advice_btn_submit:
                // submitAdvise makes blocking HTTP calls, so it runs off the main thread and
                // reports back through mHandler.
                new Thread() {
                    public void run() {
                        submitAdvise();
                    }
                }.start();

                break;
            default:
                break;
        }
    }


    /**
     * Sends the feedback and reports the outcome as a handler message: 0 when accepted, 1 with the
     * server's info text when refused, and 2 when a re-login cannot be done. If a post returns
     * null, no message is sent and the user sees nothing.
     */
    public void submitAdvise() {
        final String url = "https://api.example/a/pub/user/userfeedback";
        currentTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            // The timestamp is taken once, so a retry after re-login resends the same time value.
            json.put("time", currentTime);
            json.put("fbtype", 0);
            json.put("advice", et_input.getText().toString().trim());
            // 已上传图片的引用（picture1 至 picture4）随建议一起提交
            for (Iterator<String> keys = objAll.keys(); keys.hasNext();) {
                String key = keys.next();
                json.put(key, objAll.get(key));
            }
            JSONObject result_json = HttpClientUtil.post(url, json, this);
            if (result_json != null) {
                // Status 0 means accepted; the info text becomes the toast, and message 0 also
                // clears the form.
                if (result_json.getInt("status") == 0) {
                    result = result_json.getString("info");
                    mHandler.sendEmptyMessage(0);
                } else if (result_json.getInt("status") == 1) {
                    // 未登录：先用保存的账号重新登录，再重新提交
                    final String Url = "https://api.example/a/u/account/pub/login";
                    // Credentials come from the private "login" preferences. The stored smscode is
                    // sent in the password field, and an empty value for either one skips the
                    // login attempt.
                    SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
                    String mobile = preferences.getString("mobile", "");
                    String smscode = preferences.getString("smscode", "");
                    if (smscode.equals("") || mobile.equals("")) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        JSONObject login_json = new JSONObject();
                        login_json.put("mobile", mobile);
                        login_json.put("password", smscode);
                        JSONObject json_result = HttpClientUtil.post(Url, login_json, this);
                        if (json_result != null) {
                            if (json_result.getInt("status") == 0) {
                                // Resends the same json object, picture references included, once
                                // the login has returned status 0.
                                result_json = HttpClientUtil.post(url, json, this);
                                if (result_json != null) {
                                    if (result_json.getInt("status") == 0) {
                                        result = result_json.getString("info");
                                        mHandler.sendEmptyMessage(0);

                                    } else {
                                        result = result_json.getString("info");
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }

                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    result = result_json.getString("info");
                    mHandler.sendEmptyMessage(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getPic() {
        // Builds a bottom-anchored chooser sheet. Each of its three buttons removes the dialog
        // before acting.
        mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);

        Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
        Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
        Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(AdviceActivity.this);
                try {
                    // Creates a fresh mCurrentPhotoFile before the pick, because the cropped
                    // result is later saved into that file.
                    initPic();
                    Intent it = new Intent("android.intent.action.PICK");
                    it.setDataAndType(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(it, PHOTO_PICKED_WITH_DATA);
                } catch (ActivityNotFoundException e) {
                    AbToastUtil.showToast(AdviceActivity.this, "没有找到照片");
                }

            }
        });

        camButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(AdviceActivity.this);
                doPickPhotoAction();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(AdviceActivity.this);
            }
        });

        AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);

    }

    /**
     * 调用图片剪辑程序
     */
    private void crop(Uri uri) {
        // The result returns as CAMERA_CROP_DATA. Because return-data is true, the cropper puts
        // the bitmap into the "data" extra, and onActivityResult reads it from there.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出X方向的像素
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");// 输出格式
        intent.putExtra("noFaceDetection", true);// 不进行人脸识别
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, CAMERA_CROP_DATA);
        } catch (ActivityNotFoundException e) {
            AbToastUtil.showToast(this, "没有找到裁剪程序");
        }
    }

    private void doPickPhotoAction() {
        // 先验证手机是否有sdcard  
        String status = Environment.getExternalStorageState();
        // The camera is only started when external storage is mounted, since the photo is written
        // to a file there.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        } else {
            AbToastUtil.showToast(this, "没有可用的存储卡");
        }
    }


    /**
     * 拍摄照片  
     */
    protected void doTakePhoto() {
        try {
            initPic();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile. That is why
            // the CAMERA_WITH_DATA branch crops from the file's URI instead of from the returned
            // intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            // Any exception, not only a missing camera app, produces this same toast.
            AbToastUtil.showToast(this, "未找到系统相机程序");
        }
    }

    public void initPic() {
        // The name is the current time in milliseconds, for example 12345.jpg.
        mFileName = System.currentTimeMillis() + ".jpg";
        mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
    }

    /**
     * Runs on a worker thread and uploads one picture file under the key fileParam (picture1 to
     * picture4). On status 0 it stores the returned info in objAll and sends message 4. A null
     * reply or any other status sends message 5. JSON and IO errors are only logged and send no
     * message.
     */
    public void PostFile(File file, final String fileParam) {
        // Without connectivity nothing is uploaded and position stays the same, so the same slot
        // is used on the next try.
        if (!HttpGetDataUtil.isConnectivity(this)) {
            AbToastUtil.showToast(this, "网络没连接");
        } else {
            try {
                final String url = URL + "/a/pub/uploadimg";
                String str = file.getCanonicalPath();
                Log2.e(getClass(), "path=" + str);
                final JSONObject obj_file = HttpClientUtil.uploadFile(url, str, AdviceActivity.this);
                if (obj_file != null) {
                    if (obj_file.getInt("status") == 0) {
                        Log2.e(this, "上传图片" + obj_file.toString());
                        objAll.put(fileParam, obj_file.getString("info"));
                        Log2.e(getClass(), "图片添加成功");
                        mHandler.sendEmptyMessage(4);
                    } else {
                        mHandler.sendEmptyMessage(5);
                        Log2.e(getClass(), "图片添加失败");
                    }
                } else {
                    mHandler.sendEmptyMessage(5);
                    Log2.e(getClass(), "图片添加失败");
                }
            } catch (JSONException e) {
                Log2.e(this, "jsonexception");
            } catch (IOException e) {
                Log2.e(this, "ioexception");
            }
        }
    }

    /**
     * Created on the main thread, so messages sent from worker threads are handled here, where
     * views can be changed. Codes are 0 submitted, 1 refused, 2 generic failure, 4 picture
     * uploaded and 5 picture upload failed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AbToastUtil.showToast(AdviceActivity.this, result);
                    // After a successful submission the text, the picture strip, the thumbnails,
                    // the slot counter and the stored references are all cleared, so the next
                    // feedback starts empty.
                    et_input.setText("");
                    ll_picture.setVisibility(View.GONE);
                    iv_p1.setVisibility(View.INVISIBLE);
                    iv_p2.setVisibility(View.INVISIBLE);
                    iv_p3.setVisibility(View.INVISIBLE);
                    iv_p4.setVisibility(View.INVISIBLE);
                    iv_p1.setImageBitmap(null);
                    iv_p2.setImageBitmap(null);
                    iv_p3.setImageBitmap(null);
                    iv_p4.setImageBitmap(null);
                    position = 1;
                    objAll = new JSONObject();
                    break;
                case 1:
                    AbToastUtil.showToast(AdviceActivity.this, result);
                    break;
                case 2:
                    AbToastUtil.showToast(AdviceActivity.this, "服务器已被外星人劫持");
                    break;
                case 4:
                    // Shows the most recently cropped bitmap in the slot named by position and
                    // then advances it. For example, the second successful upload fills iv_p2 and
                    // leaves position at 3.
                    switch (position) {
                        case 1:
                            iv_p1.setVisibility(View.VISIBLE);
                            iv_p1.setImageBitmap(bitmap);
                            position++;
                            break;
                        case 2:
                            iv_p2.setVisibility(View.VISIBLE);
                            iv_p2.setImageBitmap(bitmap);
                            position++;
                            break;
                        case 3:
                            iv_p3.setVisibility(View.VISIBLE);
                            iv_p3.setImageBitmap(bitmap);
                            position++;
                            break;
                        case 4:
                            iv_p4.setVisibility(View.VISIBLE);
                            iv_p4.setImageBitmap(bitmap);
                            position++;
                            break;
                    }
                    Toast.makeText(AdviceActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(AdviceActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                // The intent data is null when the pick is cancelled, and then nothing is cropped.
                if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
                }
                break;
            case CAMERA_CROP_DATA:
                if (data != null) {
                    // The cropped bitmap arrives in the "data" extra because crop asked for
                    // return-data.
                    bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        // The picture strip becomes visible before the upload finishes; a
                        // thumbnail only appears once message 4 arrives.
                        ll_picture.setVisibility(View.VISIBLE);
                        // Position picks both the file field and the upload key; for example,
                        // position 2 saves into file2 and uploads as picture2. The same file,
                        // mCurrentPhotoFile, is overwritten with the cropped image.
                        switch (position) {
                            case 1:
                                file1 = ImageUtil.bitmap2File(bitmap, mCurrentPhotoFile);
                                new Thread() {
                                    public void run() {
                                        PostFile(file1, "picture1");
                                    }
                                }.start();
                                break;
                            case 2:
                                file2 = ImageUtil.bitmap2File(bitmap, mCurrentPhotoFile);
                                new Thread() {
                                    public void run() {
                                        PostFile(file2, "picture2");
                                    }
                                }.start();
                                break;
                            case 3:
                                file3 = ImageUtil.bitmap2File(bitmap, mCurrentPhotoFile);
                                new Thread() {
                                    public void run() {
                                        PostFile(file3, "picture3");
                                    }
                                }.start();
                                break;
                            case 4:
                                file4 = ImageUtil.bitmap2File(bitmap, mCurrentPhotoFile);
                                new Thread() {
                                    public void run() {
                                        PostFile(file4, "picture4");
                                    }
                                }.start();
                                break;
                        }
                    }
                }

                break;
            case CAMERA_WITH_DATA:
                // 拿到路径 裁剪 裁剪完毕 返回数据  
                crop(Uri.fromFile(mCurrentPhotoFile));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }


}
