/*
 * Builds the "me" tab, which shows the user's avatar, their masked phone number or a login prompt,
 * and menu rows that open other screens. The avatar is kept in the "2C_myheader" preferences as a
 * Base64 PNG under "im_header". If none is stored, a default drawable is used. Changing it runs
 * getPic's dialog, then either an album pick or a camera capture into mCurrentPhotoFile, then
 * crop. onActivityResult then saves the cropped bitmap to that file and to preferences. initPic
 * has to run before either source starts, because the camera and crop steps both use
 * mCurrentPhotoFile.
 */
package com.seldatix.busdock2c.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.AddressActivity;
import com.seldatix.busdock2c.AdviceActivity;
import com.seldatix.busdock2c.BadgeView;
import com.seldatix.busdock2c.Login;
import com.seldatix.busdock2c.More;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.MyCustom;
import com.seldatix.busdock2c.MyOrder;
import com.seldatix.busdock2c.MyVoucher;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.myMsg;
import com.seldatix.busdock2c.net.ImageUtil;
import com.seldatix.busdock2c.util.util;
import com.seldatix.busdock2c.view.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class MeFragment extends Fragment implements View.OnClickListener{
	private RoundImageView image_header;
	private TextView tv_title,tv_headername;
	private RelativeLayout iv_back,rl_hongbao,rl_meorder,rl_myspecial,rl_address,
		rl_advice,rl_more,rl_sms;
	private View mAvatarView = null;
	private Bitmap bitmap;
	/**
	 * mFileName and mCurrentPhotoFile are replaced on every initPic call. PHOTO_DIR is set only by
	 * initPhotoDir and stays null when no image directory is found, and then new File(null, name)
	 * resolves the name alone.
	 */
	private String mFileName;
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile,file ;
	
	// 使用照相机拍照获取图片  
	public static final int CAMERA_WITH_DATA = 3023;  
	// 从相册中选择图片  
	public static final int PHOTO_PICKED_WITH_DATA = 3021;  
	// 手机裁剪图片   
	public static final int CAMERA_CROP_DATA = 3022;  
	
	BadgeView badge1;
	SharedPreferences sp ,sp2;
	/**
	 * Each call builds a new badge on the message row that shows the given count. toggle is only
	 * called when MyApplication.myMsgCntFlg is true.
	 */
	public void alert(int i){
		//提示小红点
		badge1 = new BadgeView(getActivity(), rl_sms);
		badge1.setText(i+"");
	    badge1.setBadgePosition(2);
	    if(MyApplication.myMsgCntFlg)
	    	badge1.toggle();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// "2C_myheader" holds the avatar string, and "login" holds the mobile number that this
		// screen reads.
		sp = this.getActivity().getSharedPreferences("2C_myheader",Context. MODE_PRIVATE); 
		sp2 = this.getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
		
		View view = inflater.inflate(R.layout.me, container, false);
		rl_hongbao = (RelativeLayout) view.findViewById(R.id.rl_hongbao);
		rl_meorder = (RelativeLayout) view.findViewById(R.id.rl_meorder);
		rl_myspecial = (RelativeLayout) view.findViewById(R.id.relativeLayout4);
		rl_address = (RelativeLayout) view.findViewById(R.id.relativeLayout5);
		rl_advice = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		rl_more =(RelativeLayout) view.findViewById(R.id.relativeLayout6);
		rl_sms =(RelativeLayout) view.findViewById(R.id.relativeLayout7);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		image_header = (RoundImageView)view.findViewById(R.id.me_header);
		tv_headername = (TextView)view.findViewById(R.id.me_headername);
		tv_title.setText("我");
		
		iv_back = (RelativeLayout)view.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.INVISIBLE);
		
		rl_hongbao.setOnClickListener(this);
		rl_meorder.setOnClickListener(this);
		rl_myspecial.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_advice.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		rl_sms.setOnClickListener(this);
		image_header.setOnClickListener(this);
		
		initPhotoDir();
		
		alert(MyApplication.myMsgCnt);
			//读取sp中存储的头像，没有时使用默认头像
			ByteArrayOutputStream newbyteArrayOutputStream = new ByteArrayOutputStream();
	        // The default drawable is encoded the same way as a saved avatar, so it can be the
	        // getString fallback and one decode path serves both cases.
	        Bitmap newbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.me_me);
	        newbitmap.compress(Bitmap.CompressFormat.PNG, 80, newbyteArrayOutputStream);
	        byte[] newbyteArray = newbyteArrayOutputStream.toByteArray();
	        String newimageString = new String(Base64.encode(newbyteArray, Base64.DEFAULT));
	        
	        byte[] byteArray = Base64.decode(sp.getString("im_header", newimageString), Base64.DEFAULT);  
	        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);  
	        Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
	        image_header.setImageBitmap(bitmap);
	        
	        if(sp2 == null){
	        	tv_headername.setText("请登录");
	        	tv_headername.setOnClickListener(this);
	        	}else{
	        		// A stored "0" counts the same as a missing number, and both show the login
	        		// prompt.
	        		String strname = sp2.getString("mobile", "请登录");
		        	if (!strname.equals("请登录") && !strname.equals("0")) {
		        		// This keeps the first three and last four characters, so "12345678901"
		        		// becomes "123****8901". It needs at least 11 characters.
		        		String str = strname.substring(0, 3) + "****" + strname.substring(7, 11);
		        		tv_headername.setText(str);
		        	}else{
		        		tv_headername.setText("请登录");
		        		// The name label is made clickable only in the logged-out case, where
		        		// onClick sends it to Login.
		        		tv_headername.setOnClickListener(this);
		        	}
	        	}
	        
		return view;
		
	}

	//点击事件
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle b;
		// The case labels are the layout ids bound in onCreateView, so each row maps to one case.
		switch(v.getId()){
		
			case R.id.me_header:
				getPic();
				break;
			case R.id.me_headername:
				Intent intent1 = new Intent(getActivity(), Login.class);
				startActivity(intent1);
				break;
			case R.id.rl_meorder:
				isLogin(MyOrder.class);
				break;
			
			case R.id.rl_hongbao:
				isLogin(MyVoucher.class);
				break;
				
			case R.id.relativeLayout4:
				isLogin(MyCustom.class);
				break;
				
			case R.id.relativeLayout7:
				// badge1 was created by alert during onCreateView. It is hidden before the message
				// screen opens.
				badge1.hide();
				isLogin(myMsg.class);
				break;
				
			// The address screen opens without the login check and is told fromFlag is false.
			case R.id.relativeLayout5:
				
				intent = new Intent(getActivity(), AddressActivity.class);
				b = new Bundle();
				b.putBoolean("fromFlag", false);
				intent.putExtras(b);
				startActivity(intent);
				break;
			
			case R.id.relativeLayout:
				intent = new Intent(getActivity(), AdviceActivity.class);
				startActivity(intent);
				break;
				
			case R.id.relativeLayout6:
				intent = new Intent(getActivity(), More.class);
				startActivity(intent);
				break;
		}

	}
	public void initPic(){
		// A millisecond timestamp name gives each capture or pick its own file inside PHOTO_DIR.
		mFileName = System.currentTimeMillis() + ".jpg";  
		mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);  
	}
	/**
     * 获取相片（拍照和选择照片）
     */
    public void getPic(){
    	
    	// Each of the three buttons first removes the dialog, so only one action runs per showing.
    	mAvatarView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_avatar, null);
		Button albumButton = (Button)mAvatarView.findViewById(R.id.choose_album);
		Button camButton = (Button)mAvatarView.findViewById(R.id.choose_cam);
		Button cancelButton = (Button)mAvatarView.findViewById(R.id.choose_cancel);
		albumButton.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
			AbDialogUtil.removeDialog(getActivity());  
			try {  
				// initPic runs here too, because the crop result later writes its bitmap into
				// mCurrentPhotoFile.
				initPic();
				Intent i = new Intent(Intent.ACTION_PICK, null);  
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {  
			AbToastUtil.showToast(getActivity(), "没有找到照片");  
			}  
			}  
		});  
		camButton.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
			AbDialogUtil.removeDialog(getActivity());
			// 判断存储卡是否可以用，可用进行存储   
			doPickPhotoAction();
			}  
		});  
		cancelButton.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				AbDialogUtil.removeDialog(getActivity());  
			}  
		});  
		AbDialogUtil.showDialog(mAvatarView,Gravity.BOTTOM);
    }
    
    protected void doTakePhoto(){
	    	try {  
	    		// 启动相机程序  
	    		initPic();
	    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);  
	    		// The camera writes the full image to mCurrentPhotoFile, which is why the
	    		// CAMERA_WITH_DATA case crops that file instead of reading the result intent.
	    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
	    		startActivityForResult(intent, CAMERA_WITH_DATA);  
	    	} catch (Exception e) {  
	    		AbToastUtil.showToast(getActivity(), "未找到系统相机程序");  
	    		} 
    	}
		@Override  
		public void onActivityResult(int requestCode, int resultCode, Intent data) { 
			// The results chain together: a pick or camera result starts crop, and only the crop
			// result is stored.
			switch (requestCode) {  
			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri);
				}
				break;
			case CAMERA_CROP_DATA:
				if (data != null) {
					// The crop request asks for return-data, so the cropped 200x200 bitmap comes
					// back in the "data" extra.
					bitmap = data.getParcelableExtra("data");
					
					  if (bitmap != null) { 
			        		 file = ImageUtil.bitmap2File(bitmap, mCurrentPhotoFile);
			        		 image_header.setImageBitmap(bitmap);
			        		//保存在sp中
			        		 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			        		 // The bitmap is re-encoded under "im_header", the key onCreateView
			        		 // reads, so the new avatar shows on the next start.
			        		 bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
			        		 byte[] byteArray = byteArrayOutputStream.toByteArray();
			        		 String imageString = new String(Base64.encode(byteArray, Base64.DEFAULT));
			        		 SharedPreferences.Editor editor = sp.edit();
			        		 editor.putString("im_header", imageString);
			        		 editor.commit();
					  }
				}
				break;
			case CAMERA_WITH_DATA:
				crop(Uri.fromFile(mCurrentPhotoFile));
				break;
			default:
				break;
			}
		}
		/**
		 * The crop is fixed to a 1:1 aspect ratio and a 200x200 output, and the result returns
		 * under CAMERA_CROP_DATA.
		 */
		private void crop(Uri uri) {  
			// 裁剪图片   
			Intent intent = new Intent("com.android.camera.action.CROP");  
			intent.setDataAndType(uri, "image/*");  
			intent.putExtra("crop", "true");  
			intent.putExtra("aspectX", 1);  
			intent.putExtra("aspectY", 1);  
			intent.putExtra("outputX", 200);  
			intent.putExtra("outputY", 200);  
			intent.putExtra("outputFormat", "JPEG");// 图片格式   
			intent.putExtra("noFaceDetection", true);// 关闭人脸识别   
			intent.putExtra("return-data", true);  
			try {
				startActivityForResult(intent, CAMERA_CROP_DATA);  
			} catch (ActivityNotFoundException e) {
				AbToastUtil.showToast(getActivity(), "没有找到裁剪程序");
			}
		}
		//初始化图片目录
		public void initPhotoDir() {
			String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
			// An empty directory path only shows a toast and leaves PHOTO_DIR unchanged.
			if (AbStrUtil.isEmpty(photo_dir)) AbToastUtil.showToast(getActivity(), "存储卡不存在");  
			else   PHOTO_DIR = new File(photo_dir);  
		}
		
		 //存储卡可用时拍照  
		private void doPickPhotoAction() {
			String status = Environment.getExternalStorageState();  
			// The camera is launched only when external storage reports MEDIA_MOUNTED.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				doTakePhoto();
			} else {  
			AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
			}  
		}
		private String mobile;
		private String smscode;
		
		/**
		 * A screen opens only if the stored mobile and smscode are both non-empty and the mobile
		 * is exactly 11 characters. For example, "12345" fails that check and the call goes to
		 * util.rxjava with Login.class instead.
		 */
		private void isLogin(Class cls){
			
			SharedPreferences sp = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
			mobile = sp.getString("mobile","");  	
			smscode = sp.getString("smscode", "");
			if(mobile.equals("") || smscode.equals("") || mobile.length() != 11){
				util.rxjava(1, getActivity(), Login.class);
			}
			else{
				Intent intet =new Intent(getActivity(),cls);
				startActivity(intet);
			}
		}
}
