/*
 * Lets the user write a check-in remark for the hotel named in the launching intent, optionally
 * attach a gallery or camera photo, and submit both to the server. A picked photo is scaled to 320
 * px wide, shown as a rounded preview and written unrounded to a fixed cache file. The isSendPic
 * flag and that cache path are the state shared between onActivityResult, onClick and
 * sendToServer. The server reply comes back through onCallbackFromThread, which either toasts a
 * message or opens CheckInSuccessActivity with the returned check-ins.
 */
package cn.talrenor.hotel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.CheckIn;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.ThreadCallBack;
import cn.talrenor.hotel.net.ThreadManger;
import cn.talrenor.hotel.util.ImageUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;
import cn.talrenor.hotel.util.StringUtil;
import cn.talrenor.hotel.util.ToastUtil;
import cn.talrenor.hotel.wiget.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 签到上传
 */
public class CheckInWriteActivity extends BaseActivity implements View.OnClickListener,ThreadCallBack{
	/**
	 * Read from the "hotelCode" and "hotelName" extras; either is null if the extra is absent, and
	 * both are sent as prodCode and prodName.
	 */
	String hotelCode;
	String hotelName;
	ImageView look_pic;
	EditText rmk;
	/**
	 * Set true once a photo result is handled; onClick and sendToServer read it to decide whether
	 * the cache file is checked and uploaded.
	 */
	boolean isSendPic = false;
	@Override
	public void onCallbackFromThread(ResultData data) {
		// The type of the list's first element picks the branch: a String is a server message and
		// is toasted; anything else is treated as a CheckIn list. A null result or null list shows
		// get_fail.
		if(data != null && data.getArrayList() != null){
			if(data.getArrayList().size() > 0 && data.getArrayList().get(0) instanceof String){
				Toast.makeText(this, data.getArrayList().get(0).toString(), Toast.LENGTH_SHORT).show();
			}else{
				@SuppressWarnings("unchecked")
				ArrayList<CheckIn> arrayList = (ArrayList<CheckIn>) data.getArrayList();
				Intent intent = new Intent(CheckInWriteActivity.this,CheckInSuccessActivity.class);
				// An empty list, or one whose first element is not a CheckIn, opens nothing and
				// shows nothing.
				if(arrayList.size() > 0 && arrayList.get(0) instanceof CheckIn){
					intent.putExtra("checkinList", arrayList);
					startActivity(intent);
				}
			}		
		}else{
			Toast.makeText(this, R.string.get_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkinwrite_view);
		// Must run before initView, which puts hotelName into its TextView.
		getDataFromIntent();
		initView();
	}


	private void getDataFromIntent() {
		Intent intent = getIntent();
		hotelCode = intent.getStringExtra("hotelCode");
		hotelName = intent.getStringExtra("hotelName");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_pic:
			openSelectDialog();
			break;
		case R.id.submit:
			String rmkStr = rmk.getText().toString();
			// A blank or whitespace-only remark becomes the default "签到", so rmk is never sent
			// empty.
			if(rmkStr.trim().equals("")){
				rmkStr = "签到";
			}
			if(isSendPic){
				File file = new File(APIContants.imageCachePath + "temp_cache_file.jpg");
				// Bytes are divided by 1000 with integer division, so 2,000,999 bytes gives 2000
				// and passes, while 2,001,000 gives 2001 and stops the submit here.
				if(file != null && (file.length() / 1000) > 2000 ){
					ToastUtil.showToast(this, "图片太大，请选择小于2M的图片");
					break;
				}		
			}
			sendToServer(rmkStr);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 相册相机选择对话框
	 */
	private void openSelectDialog() {
		final String[] items = new String[] { "相册","照相机" };
		// 这里item是根据选择的方式,在items数组里面定义了两种方式,拍照的下标为1所以就调用照相机
		new AlertDialog.Builder(CheckInWriteActivity.this).setTitle("选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The indexes follow the items array: 0 sends request code 2 and 1 sends
						// request code 3, and onActivityResult switches on those same codes.
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK,null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"vnd.android.cursor.dir/image");
							startActivityForResult(Intent.createChooser(intent, "选择图片"),2);					
						}
						if (which == 1) {
							//删除之前的文件
							File file = new File(APIContants.imageCachePath + "temp_cache_file.jpg");
							// Removing the old file means the existence check in onActivityResult
							// case 3 only passes when the camera has written a new capture.
							if(file != null && file.exists()){
								file.delete();
							}
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							//调用系统的拍照功能   
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(
											APIContants.imageCachePath
													+ "temp_cache_file.jpg")));
							startActivityForResult(intent, 3);
						}
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file;
		Bitmap photo;
		Bitmap photoNew;
		// resultCode is not checked; the gallery branch depends on data being non-null, and the
		// camera branch on the cache file existing.
		switch (requestCode) {
		case 2://使用相册
			if(data != null){
				Uri uri = data.getData();
				try {
					InputStream is=getContentResolver().openInputStream(uri);
					Bitmap	sourBitmap   =  BitmapFactory.decodeStream(is);
					is.close();
					// Only this scaled bitmap is saved; the rounded copy is used for the preview
					// alone.
					sourBitmap = matBitmap(sourBitmap);
					//设置为圆角bitmap
					Bitmap sourBitmapNew = ImageUtil.getRoundedCornerBitmap("file",
							sourBitmap, 10.0f);
					look_pic.setImageBitmap(sourBitmapNew);
					// Set before saveToFile, so a failure to open the cache file there can still
					// turn it back to false.
					isSendPic = true;	
					saveToFile(sourBitmap);//保存到文件
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 3://3是代表返回结果的照相机
			file = new File(
				APIContants.imageCachePath
						+ "temp_cache_file.jpg");
			if (file != null && file.exists()) {
				photo = BitmapFactory.decodeFile(APIContants.imageCachePath
						+ "temp_cache_file.jpg");
				//按比例缩放并保存到本地文件				
				photo = matBitmap(photo);	
				//设置为圆角bitmap
				photoNew = ImageUtil.getRoundedCornerBitmap("file",
				photo, 10.0f);
				// Like the gallery path, the preview is rounded but the file keeps the unrounded
				// scaled image.
				look_pic.setImageBitmap(photoNew);
				saveToFile(photo);
				isSendPic = true;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 按比例缩放bitmap
	 * 
	 * @param sourBitmap
	 *            原bitmap
	 * @return
	 */
	private Bitmap matBitmap(Bitmap sourBitmap) {
		int bmpWidth = sourBitmap.getWidth();
		int bmpHeight = sourBitmap.getHeight();
		float sWidth = 320;
		// The height keeps the aspect ratio at a 320 width; for 1280x960, sHeight is 240 and both
		// scales are 0.25.
		float sHeight = (float) bmpHeight / bmpWidth * 320;
		float scaleWidth = sWidth / bmpWidth;
		float scaleHeight = sHeight / bmpHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例，原图像大小*scale参数为图像新的大小。
		// With that matrix the 1280x960 source comes out as 320x240, drawn without filtering.
		Bitmap resizeBitmap = Bitmap.createBitmap(sourBitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, false);
		return resizeBitmap;
	}
	/**
	 * 保存图片
	 * @param resBitmap
	 * @return
	 */
	private File saveToFile(Bitmap resBitmap) {
		FileOutputStream fos = null;
		File file = null;
		try {
			file = new File(APIContants.imageCachePath + "temp_cache_file.jpg");
			// Overwrites the same cache file that the camera writes and that the submit step
			// measures and uploads.
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// 缓存文件打不开时不发送图片
			isSendPic = false;
			return null;
		}
		// Writes PNG data into the .jpg-named file; PNG is lossless, so the quality value of 100
		// has no effect.
		resBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * 将写入的内容发送给服务器
	 */
	private void sendToServer(String rmkStr) {
		/**
		 * String memberId:当前登录用户id String prodCode:产品代码
		 * String prodName:产品名 String rmk:签到信息 String
		 * source:来源 File img:图片文件
		 */
		// 请求地址
		String reqUrl = APIContants.API + "sign_in.jsp?";

		// 请求参数
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		//当前登录用户memberId
		String memberId = SharePreferencesUtil.getLoginUserMemberId(getApplicationContext());
		// memberId is added only when a logged-in id is stored; otherwise the request goes without
		// it.
		if(StringUtil.isNotEmpty(memberId)){
			hashMap.put("memberId", memberId);
		}
		//产品代码
		hashMap.put("prodCode", hotelCode);
		//产品名称
		hashMap.put("prodName", hotelName);
		//签到信息
		hashMap.put("rmk",rmkStr);
		// 来源
		hashMap.put("source", APIContants.PARAM_SOURCE);
		if(isSendPic){
			//照片
			File file = new File(APIContants.imageCachePath + "temp_cache_file.jpg");
			// The file at the cache path is passed as the "img" parameter, holding whatever
			// saveToFile last wrote.
			hashMap.put("img",file);
		}
		// Passes this activity as the callback, so the server reply is delivered to
		// onCallbackFromThread.
		ThreadManger.exeTask(this, 20, hashMap, reqUrl);
	}	
	
	/**
	 * 初始化ui
	 */
	private void initView() {
		// 头部
		initTop();
		// 提交
		Button submit = (Button) this.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// 添加内容
		rmk = (EditText) this.findViewById(R.id.rmk);
		// 查看照片
		look_pic = (ImageView) this.findViewById(R.id.look_pic);
		look_pic.setOnClickListener(this);
		
		//酒店名
		TextView hotelN = (TextView) this.findViewById(R.id.hotelName);
		hotelN.setText(hotelName);
		// Declared final so the anonymous TextWatcher below can update it.
		final TextView count_word = (TextView) this.findViewById(R.id.count_word);
		//输入框监听
		rmk.addTextChangedListener(new TextWatcher(){  
		      
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		          
		    }  
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		          
		    }  
		    @Override  
		    public void afterTextChanged(Editable s) {  
		    	// Shows the remaining count out of 140, such as 115字 after 25 characters; it is
		    	// only updated after an edit.
		    	count_word.setText((140 - s.length()) +"字");
		    }  
		    });  
		
	}

	/**
	 * 初始化头部导航
	 */
	private void initTop() {
		// Hides the right-hand header button and sets the title, which are both shared header
		// views.
		findViewById(R.id.right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.navi)).setText("签到");
	}
}
