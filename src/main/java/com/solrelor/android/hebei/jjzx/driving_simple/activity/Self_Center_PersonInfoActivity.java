/*
 * Shows and edits the signed-in user's profile: name, sex, phone, driving licence number and a
 * head picture. initData creates the handler and calls getSelfInfo, which fetches the profile,
 * caches some fields in ConfigManager, fills the form and downloads the head picture if there is
 * one. The head picture can also come from the camera or the gallery; either way it is scaled to
 * 128x128, saved as a JPEG under Constants.MYINFOPATH, and its file name is kept in headpicpath.
 * On confirm, onClick validates the fields and calls postSelfInfo. A success result is routed
 * through MyHandler, which caches the submitted values and closes the page.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil.AsynyDownloadInterface;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil.AsynyHttpInterface;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyUtil;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 个人信息设置（头像，姓名等信息）
 */
public class Self_Center_PersonInfoActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_return;
	private TextView tv_confirm;
	private ProgressDialog progressDialog;

	// 个人信息相关控件
	private ImageView img_personinfo_pic;
	private EditText edit_personinfo_name;
	private RadioButton rb_personinfo_boy;
	private RadioButton rb_personinfo_girl;
	private EditText tv_phone;
	private EditText edit_personinfo_license_num;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static int CAMERA = 101;
	private static int PICTURE = 102;
	/**
	 * Holds the picture-source dialog so its button listeners can dismiss it; creatPicDialog
	 * assigns it before showing it.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Created in initData; postSelfInfo's success callback posts to it, so it must exist before a
	 * submit completes.
	 */
	private Handler handler;
	// 头像文件名
	private String headpicpath;
	// 个人信息 请求参数
	private String minesex = "-1";
	// 姓名
	private String minename;
	// 个人电话
	private String minephone;
	// 驾驶证号
	private String license_num;

	/**
	 * Filled from the server response in getSelfInfo.
	 */
	private String phone;

	/**
	 * Progress dialog for the profile fetch; progressDialog is the one used for the submit.
	 */
	private ProgressDialog showProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Android requires requestWindowFeature to be called before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_center_personinfo_activity_layout);
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 监听点击事件
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_confirm:
			minename = edit_personinfo_name.getText().toString().trim();
			minephone = tv_phone.getText().toString().trim();
			// The phone is stored under "owner_phone" before validation runs, so it is saved even
			// if a later check fails.
			ConfigManager.put(mActivity, "owner_phone", minephone);
			license_num = edit_personinfo_license_num.getText().toString().trim();
			if (rb_personinfo_boy.isChecked()) {
				minesex = "0";
			} else if (rb_personinfo_girl.isChecked()) {
				minesex = "1";
			} else {
				minesex = "2";
			}

			// Checks run in this order and only the first failing one shows a toast. For example,
			// a valid name with an empty licence number stops at "请您输入驾驶证号" and never reaches the
			// phone format check. postSelfInfo runs only when every check passes.
			if (minesex == "-1") {
				showToask("请您输入性别");
			} else if (minename == null || minename.equals("")) {
				showToask("请您输入姓名");
			} else if (minephone == null || minephone.equals("")) {
				showToask("请您输入手机号码");
			} else if (!InputVerifyUtil.verifyName(minename)) {
				showToask("姓名只能为20位以内中文或英文字母");
			} else if(TextUtils.isEmpty(license_num)){
				showToask("请您输入驾驶证号");
			}else if (!InputVerifyUtil.verifyPhoneno(minephone)) {
				showToask("手机号输入有误");
			} else if(!InputVerifyUtil.verifyLicenseno(license_num)){
				showToask("驾驶证号输入有误");
			}else {
					postSelfInfo();
			}
			break;
		case R.id.img_personinfo_pic:
			creatPicDialog();
			break;
			default:
				break;
		}
	}
	
	/**
	 * 初始化布局
	 */
	public void initView() {

		// onClick tells the three clickable views apart by their ids, so these ids must match the
		// ones in its switch.
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		edit_personinfo_name = (EditText) findViewById(R.id.edit_personinfo_name);
		rb_personinfo_boy = (RadioButton) findViewById(R.id.rb_personinfo_boy);
		rb_personinfo_girl = (RadioButton) findViewById(R.id.rb_personinfo_girl);
		tv_phone = (EditText)findViewById(R.id.tv_phone);
		edit_personinfo_license_num = (EditText)findViewById(R.id.edit_personinfo_license_num);
		img_personinfo_pic = (ImageView) findViewById(R.id.img_personinfo_pic);
		img_personinfo_pic.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		
		// Must come before any submit can succeed, because postSelfInfo sends its result to this
		// handler.
		handler = new MyHandler();

		getSelfInfo();
	}

	/**
	 * 请求个人信息
	 */
	public void getSelfInfo() {

			// The sn signature is the MD5 of the app key, the sign key and the stored userid,
			// which is empty if none is stored. postSelfInfo builds the same value.
			String md5key = CipherUtil.encodeByMD5("YOUR_APP_KEY"
					+ "YOUR_SIGN_KEY" + ConfigManager.getString(mActivity, "userid", ""));
			AsyncHttpUtil client = new AsyncHttpUtil(mActivity);
			client.get_RequestHttp(
					Constants.URL
							+ "getpersonalinfor?userid="
							+ ConfigManager.getString(mActivity, "userid", "")
							+ "&appkey=" + "YOUR_APP_KEY" + "&sn=" + md5key,
					new AsynyHttpInterface() {

						@Override
						public void onStart() {

							showProgress = showProgress("获取个人信息，请稍候！");
						}

						@Override
						public void onSuccess(Bundle bundle) {

							// The callback reads three bundle keys; a resultcode of 1 fills the
							// form, and any other code shows resdes as a toast.
							int resultcode = bundle.getInt("resultcode");
							String resdes = bundle.getString("resdes");
							String json_str = bundle.getString("json_str");
							MyLogUtils.i("获取个人信息返回串=" + json_str.toString());

							if (resultcode == 1) {
								try {
									JSONObject obj = new JSONObject(json_str);
									
									final String headurl = obj
											.optString("headurl");
									String name = obj.optString("name");
									phone = obj
											.optString("phone");
									String sex = obj.optString("sex");
									String driverlicenseno = obj
											.optString("driverlicenseno");
									
									// Name, sex and licence number are cached before the form is
									// filled; the fetched phone is kept only in the phone field.
									ConfigManager.put(mActivity, "info_name", name);
									ConfigManager.put(mActivity, "info_sex", sex);
									tv_phone.setInputType(InputType.TYPE_CLASS_PHONE);
									ConfigManager.put(mActivity, "info_driver_license_num", driverlicenseno);
									
									// 赋值头像
									if (!TextUtils.isEmpty(headurl) && headurl.startsWith("http")) {
										DateFormat df = new DateFormat();
										String picName = df.format(
												"yyyyMMdd_hhmmss",
												Calendar.getInstance(Locale.CHINA))
												+ ".jpg";
										// The value 1 is passed through to downFile unchanged.
										getPic(picName, headurl, 1);
									}

									// 赋值姓名 不为空显示否则不显示
									if (!TextUtils.isEmpty(name)) {
										edit_personinfo_name.setText(name);
									}

									// 赋值性别
									if (!TextUtils.isEmpty(sex)) {
										// Only "0" and "1" change the radio buttons; any other sex
										// value leaves them as the layout set them.
										if (sex.equals("0")) {
											rb_personinfo_boy.setChecked(true);
											rb_personinfo_girl.setChecked(false);
										} else if (sex.equals("1")) {
											rb_personinfo_boy.setChecked(false);
											rb_personinfo_girl.setChecked(true);
										}
									}
									
								if(!TextUtils.isEmpty(phone))
									{
										tv_phone.setText(phone);
									}

									if (!TextUtils.isEmpty(driverlicenseno)) {
										edit_personinfo_license_num
												.setText(driverlicenseno);
									}

								} catch (Exception e) {
									// A parse error keeps whatever fields were already filled and
									// closes the progress dialog.
									prodialogdis(showProgress);
									e.printStackTrace();
								}
							} else {
								showToask(resdes);
							}
							// Runs for both the success code and the error code, after the toast
							// or the form fill.
							prodialogdis(showProgress);
						}

						@Override
						public void onFailure() {

							// A failed fetch only closes the dialog, with no toast, unlike a
							// failed submit.
							prodialogdis(showProgress);
						}
					});
	}

	/**
	 * 获取头像
	 * 
	 * @param filename
	 * @param url
	 * @param what
	 */
	public void getPic(final String filename, String url, int what) {
		// Only onSuccess does anything: it records the name so a later submit uploads this file,
		// then shows the file from Constants.MYINFOPATH. A failed download leaves headpicpath and
		// the image as they were.
		AsyncHttpUtil util = new AsyncHttpUtil(mActivity);
		util.downFile(url, filename, new AsynyDownloadInterface() {

			@Override
			public void onSuccess(Bundle bundle) {
				
				headpicpath = filename;
				finalBitmap.display(img_personinfo_pic, Constants.MYINFOPATH + filename);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int currentlength, int filelength) {

			}

			@Override
			public void onFailure() {

			}
		}, what);
	}

	/**
	 * 弹出选择头像来源（拍照或相册）
	 */
	public void creatPicDialog() {
		// Each of the three options first dismisses the shared alertDialog.
		AlertDialog.Builder dialogDown = new AlertDialog.Builder(mActivity);
		LayoutInflater inflaterDl = LayoutInflater.from(mActivity);
		LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.dialog_picture_layout, null);

		TextView txt_dp_takepic = (TextView) layout.findViewById(R.id.txt_dp_takepic);
		TextView txt_dp_choose = (TextView) layout.findViewById(R.id.txt_dp_choose);
		TextView txt_dp_cancle = (TextView) layout.findViewById(R.id.txt_dp_cancle);

		txt_dp_takepic.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				alertDialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// No output URI is given, so the camera returns only a thumbnail bitmap in the
				// result extras under "data".
				startActivityForResult(intent, CAMERA);
			}
		});

		txt_dp_choose.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				alertDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PICTURE);
			}
		});

		txt_dp_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		dialogDown.setView(layout);
		// The listeners read alertDialog when they are clicked, so it must be assigned here before
		// show.
		alertDialog = dialogDown.create();
		alertDialog.show();

	}

	/**
	 * 相册拍照返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Both branches need RESULT_OK and non-null data, so a cancelled pick changes nothing.
		if (requestCode == PICTURE && resultCode == RESULT_OK && data != null) {
			
			try {
				
				Uri uri = data.getData();
				// Queries the picked URI for the DATA column to get a file path that BitmapFactory
				// can decode.
				String[] pro = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(
						uri, pro, null, null, null);
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex(pro[0]));
				cursor.close();

				DateFormat df = new DateFormat();
				String filename = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap myq = BitmapFactory.decodeFile(path);
				// Scales to exactly 128x128 without filtering, ignoring the aspect ratio; a
				// 1024x768 image becomes 128x128.
				Bitmap bt = Bitmap.createScaledBitmap(myq, 128, 128, false);
				
				// 创建文件
				File file = new File(Constants.MYINFOPATH, filename);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					// Writes the scaled image as a JPEG at quality 95 into the new file.
					bt.compress(Bitmap.CompressFormat.JPEG, 95, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// headpicpath changes only after the write is attempted; any earlier exception
				// skips to the outer catch and keeps the old picture.
				headpicpath = filename;
				finalBitmap.display(img_personinfo_pic, Constants.MYINFOPATH + filename);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == CAMERA && resultCode == RESULT_OK
				&& data != null) {
			
			try {
				
				DateFormat df = new DateFormat();
				String filename = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// Bundle 提取缩略图
				Bitmap myq = (Bitmap) data.getExtras().get("data");
				Bitmap bt = Bitmap.createScaledBitmap(myq, 128, 128, false);
				
				// 创建文件
				File file = new File(Constants.MYINFOPATH, filename);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bt.compress(Bitmap.CompressFormat.JPEG, 95, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				headpicpath = filename;
				finalBitmap.display(img_personinfo_pic, Constants.MYINFOPATH
						+ filename);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交个人信息
	 */
	public void postSelfInfo() {

		JSONObject postobj = new JSONObject();
		StringEntity postEntity = null;
		try {
			// Stays empty when no picture has been chosen or downloaded; otherwise it holds
			// whatever MyUtil.getFileStr returns for the saved file.
			String picbase64 = "";
			if (!TextUtils.isEmpty(headpicpath)) {
				File file = new File(Constants.MYINFOPATH, headpicpath);
				picbase64 = MyUtil.getFileStr(mActivity, file);
			}
			postobj.put("head", picbase64);
			postobj.put("driverlicenseno", license_num);
			postobj.put("userid", ConfigManager.getString(mActivity, "userid", ""));
			postobj.put("name", minename);
			postobj.put("phone", minephone);
			postobj.put("sex", minesex);
			postobj.put("appkey", "YOUR_APP_KEY");
			// The same MD5 signature as in getSelfInfo.
			postobj.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_KEY" + ConfigManager.getString(mActivity, "userid", "")));

			// The whole JSON text is URL-encoded as UTF-8 and sent as the request body.
			postEntity = new StringEntity(URLEncoder.encode(postobj.toString(), "UTF-8"));
			MyLogUtils.i("提交个人信息请求串：" + postobj.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		AsyncHttpUtil client = new AsyncHttpUtil(mActivity);
		client.post_RequestHttp(Constants.URL + "personalinfor", postEntity,
				new AsynyHttpInterface() {

					@Override
					public void onStart() {
						
						progressDialog = showProgress("正在提交个人信息...");
					}

					@Override
					public void onSuccess(Bundle bundle) {
						
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						MyLogUtils.i("提交个人信息返回串:" + json_str);
						

						if (resultcode == 1) {
							// The caching and closing happen in MyHandler under this same message
							// code.
							handler.sendEmptyMessage(9042);
						} else {
							showToask(resdes);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onFailure() {
						
						prodialogdis(progressDialog);
						// The dialog is closed first, then the network error toast is shown.
						showToask("网络不给力，请稍候重试");
					}
				});
	}

	/**
	 * 提交成功后保存个人信息并关闭页面
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			// Only the code sent by postSelfInfo's success callback is handled.
			switch (msg.what) {
			case 9042:
				showToask("个人信息设置成功");
					// Writes the submitted values to the same keys getSelfInfo fills; the phone
					// was already stored under "owner_phone" in onClick.
					ConfigManager.put(mActivity, "info_name", minename);
					ConfigManager.put(mActivity, "info_sex", minesex);
					ConfigManager.put(mActivity, "info_driver_license_num", license_num);
					
					// Closes the page after the success toast, so the user returns to the previous
					// screen.
					finish();
					
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}


}
