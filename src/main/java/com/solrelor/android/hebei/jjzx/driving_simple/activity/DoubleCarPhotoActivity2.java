/*
 * Drives the photo and video capture screen for one car type of a two-car accident, backed by
 * PhotoInfos rows in a FinalDb table filtered by carType. initData either reloads those rows or
 * seeds eleven slots, and keeps them in maps1 keyed by grid position, which the adapter reads
 * directly. A grid tap checks camera access, rereads the slot's row and, by its imgstate, opens
 * the camera, a preview, the video recorder or hands off a saved video. onActivityResult then
 * writes the new file into the row, queues an upload and, for the trailing add slots, shifts them
 * one place right. The confirm button checks the leading slots before posting a state change and
 * moving on.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.common.AppPermissionUtil;
import com.solrelor.android.hebei.jjzx.common.AppUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynStateChange;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.NoScrollGridView;
import com.solrelor.android.hebei.jjzx.driving_simple.util.UploadImageAndVideo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Utils;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService2;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadVideoService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

public class DoubleCarPhotoActivity2 extends BaseActivity {
	private ImgAdapter adapter;
	private BitmapUtils bitMapUtil;
	/**
	 * Opened in initView; every slot read and write goes through it, and onDestroy drops the
	 * reference.
	 */
	private FinalDb db;
	@ViewInject(R.id.doublescroll)
	private ScrollView doublescroll;
	@ViewInject(R.id.photogridview)
	private NoScrollGridView photogridview;
	@ViewInject(R.id.iv_return)
	private ImageView iv_return;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	/**
	 * Grid slots keyed by position 0..size-1. The adapter's count is the map size and getView
	 * looks up each position, so the keys must stay contiguous. Entries mirror db rows, which
	 * click handling rereads by id.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, PhotoInfos> maps1 = new HashMap<Integer, PhotoInfos>();
	/**
	 * Labels parallel to imgicon, eleven each: nine fixed shots, then the add-photo and add-video
	 * template slots that getI and getV reuse.
	 */
	String[] textName = { "侧前方", "侧后方", "本方车全景", "对方车全景", "碰撞部位", "本方驾驶证",
			"本方行驶证", "对方驾驶证", "对方行驶证", "其他现场照片", "其他现场视频" };
	/**
	 * Drawable ids stored as strings in imagename for untaken slots and parsed back in getView;
	 * the last two feed getI and getV.
	 */
	int[] imgicon = { R.drawable.cqf_image, R.drawable.chf_image,
			R.drawable.bfqj_image, R.drawable.dfqj_image, R.drawable.pz_image,
			R.drawable.jsz_z_image, R.drawable.xsz_z_image,
			R.drawable.jsz_z_image, R.drawable.xsz_z_image,
			R.drawable.other_image, R.drawable.video_button };

	/**
	 * 存放图片和视频拍照信息的集合
	 */
	private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
	/**
	 * Car type from the intent; every query, delete and new row is scoped by carType equal to it.
	 */
	private String type = "";
	/**
	 * "0" marks a new accident, which clears this car type's old rows in initView.
	 */
	private String state = "";
	private String accidentno = "";
	private MediaPlayer myMediaPlayer;
	/**
	 * Click guard: set true in onResume, cleared on pause and whenever a tap launches another
	 * screen, so a second tap cannot start two screens at once.
	 */
	private boolean isOrClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, as Android requires.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.doublephoto_activity_layout2);
		// Fills the @ViewInject fields and binds the @OnClick handler before the base onCreate
		// runs.
		ViewUtils.inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		startPlaying();
		bitMapUtil = new BitmapUtils(this);
		db = FinalDb.create(getApplicationContext());
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			LogUtils.d("车type type==" + type);
			state = intent.getStringExtra("state");
			LogUtils.d("新事故 state ==" + state);
		}
		// Stamped onto the seeded rows and onto each captured photo or video.
		accidentno = ConfigManager.getString(mActivity, "accidentno", "");
		LogUtils.d("双车 事故号：==" + accidentno);
		// With state "0" the car type's previous rows are removed, so initData finds none and
		// seeds a fresh slot set; a failure is only printed.
		if ("0".equals(state)) {// 如果是新事故,就删除之前的事故数据
			try {
				db.deleteByWhere(PhotoInfos.class, "carType='" + type + "'");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		startPostPhoto();
		startPostVideo();

	}

	@Override
	protected void initData() {
		// 让ScrollView 条目跳到顶部
		doublescroll.fullScroll(ScrollView.FOCUS_UP);
		doublescroll.scrollTo(0, 0);
		// Row order does not matter here: each row goes back to its slot through imgPosition.
		photoList = db.findAllByWhere(PhotoInfos.class, "carType='" + type
				+ "'", "id");
		MyLogUtils.i("photoList.size===" + photoList.size());
		if (photoList != null && photoList.size() > 0) {
			for (PhotoInfos infos1 : photoList) {
				maps1.put(Integer.parseInt(infos1.getImgPosition()), infos1);
			}
		} else {
			// imgicon.length - 6 is 5, so slots 0-4 are seeded with imgstate "0". Their imagetype
			// is remapped: slots 2, 3 and 4 get "3", "4" and "2", while 0 and 1 keep their own
			// index.
			for (int i = 0; i < imgicon.length - 6; i++) {
				PhotoInfos infos = new PhotoInfos();
				infos.setImgPosition("" + i);
				infos.setAccidentno(accidentno);
				infos.setId(UUID.randomUUID().toString());
				infos.setImagename("" + imgicon[i]);
				infos.setTextName(textName[i]);
				infos.setImgstate("0");
				infos.setCarType(type);
				if (i == 2) {
					infos.setImagetype("3");
				} else if (i == 3) {
					infos.setImagetype("4");
				} else if (i == 4) {
					infos.setImagetype("2");
				} else {
					infos.setImagetype("" + i);
				}

				db.save(infos);
				maps1.put(i, infos);

			}

			// Slots 5 to 8 (k < 9) are seeded with imgstate "11" and imagetype k+1, so "6" to "9".
			for (int k = 5; k < imgicon.length - 2; k++) {
				PhotoInfos infos = new PhotoInfos();
				infos.setImgPosition("" + k);
				infos.setAccidentno(accidentno);
				infos.setId(UUID.randomUUID().toString());
				infos.setImagename("" + imgicon[k]);
				infos.setTextName(textName[k]);
				infos.setImgstate("11");
				infos.setCarType(type);
				infos.setImagetype("" + (k + 1));
				db.save(infos);
				maps1.put(k, infos);
			}

			// Slot 9 becomes the add-photo slot ("I", imagetype "5") and slot 10 the add-video
			// slot ("V"); with no stored data maps1 ends with keys 0 to 10.
			int p = imgicon.length - 2;
			PhotoInfos infos = new PhotoInfos();
			infos.setImgPosition("" + p);
			infos.setAccidentno(accidentno);
			infos.setId(UUID.randomUUID().toString());
			infos.setImagename("" + imgicon[p]);
			infos.setTextName(textName[p]);
			infos.setImgstate("I");
			infos.setImagetype("5");
			infos.setCarType(type);
			db.save(infos);
			maps1.put(p, infos);

			int j = imgicon.length - 1;
			PhotoInfos infos1 = new PhotoInfos();
			infos1.setImgPosition("" + j);
			infos1.setAccidentno(accidentno);
			infos1.setId(UUID.randomUUID().toString());
			infos1.setImagename("" + imgicon[j]);
			infos1.setTextName(textName[j]);
			infos1.setImgstate("V");
			infos1.setCarType(type);
			db.save(infos1);
			maps1.put(j, infos1);

		}
		adapter = new ImgAdapter();
		photogridview.setAdapter(adapter);
		photogridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Probes the camera on every tap; on failure the settings dialog opens
						// instead.
						boolean isEnavled = getCameraInstance();
						LogUtils.d("相机权限是否开启：：==" + isEnavled);
						if (!isEnavled) {
							// 没有开启相机的权限
							showOpenCameraDialog();
						} else {
							// post records the tapped slot for onActivityResult, and the row is
							// reread from db so its imgstate is current.
							if (isOrClick) {
								isOrClick = false;
								post = position;
								String id_infos = maps1.get(position).getId();
								PhotoInfos infos = db.findById(id_infos,
										PhotoInfos.class);
								LogUtils.d("infosinfosinfosinfos==" + infos);
								// imgstate picks the action: "1" preview, "0" and "11" camera, "I"
								// a new extra photo, "2" the saved video, "V" a new video.
								if (infos.getImgstate().equals("1")) {// 代表已经拍照
									photoScale(
											maps1.get(position).getImagename(),
											position);
								} else if (infos.getImgstate().equals("0")) {// 代表尚未拍照
									customeCamera(position);
								} else if (infos.getImgstate().equals("I")) {// 代表新增图片
									List<PhotoInfos> gList = db
											.findAllByWhere(PhotoInfos.class,
													"carType='" + type
															+ "' and imgstate='"
															+ "0" + "'");
									LogUtils.d("--------gList-----=="
											+ gList.size());
									List<PhotoInfos> imageList = db
											.findAllByWhere(PhotoInfos.class,
													"carType='" + type
															+ "' and imgstate='"
															+ "1" + "'");
									LogUtils.d("--------imageList-----=="
											+ imageList.size());
									List<PhotoInfos> imageList2 = db
											.findAllByWhere(PhotoInfos.class,
													"carType='" + type
															+ "' and imgstate='"
															+ "11" + "'");
									LogUtils.d("--------imageList-----=="
											+ imageList2.size());
									// Each fixed slot counts once whether "0", "11" or taken
									// ("1"), and taken extras are "1" too, so 14 leaves room for
									// five extras: nine fixed plus four extras gives num 1 and the
									// camera opens; with five extras num is 0.
									int num = 14 - (gList.size()
											+ imageList.size() + imageList2
												.size());
									LogUtils.d("--------num-----==" + num);
									if (num > 0) {
										customeCamera(position);
									} else {
										Toast.makeText(mActivity, "其他现场照片数量最多5张", Toast.LENGTH_SHORT)
												.show();
										// Nothing was launched, so the click guard is re-armed.
										isOrClick = true;
									}
								} else if (infos.getImgstate().equals("2")) {
									// A recorded video slot hands its stored file path to
									// AppUtils.startRecordeVideo.
									AppUtils.startRecordeVideo(
											DoubleCarPhotoActivity2.this,
											maps1.get(position).getImagename());
								} else if (infos.getImgstate().equals("V")) {
									List<PhotoInfos> vList = db
											.findAllByWhere(PhotoInfos.class,
													"carType='" + type
															+ "' and imgstate='"
															+ "2" + "'");
									LogUtils.d("--------videoList-----=="
											+ vList.size());
									// At most five videos. Below that, camera, audio and storage
									// permissions are requested with code 102, and once granted
									// the recorder opens with request 200 and the position as a
									// string extra.
									if (vList.size() < 5) {
										// 开启视频录制界面

										AppPermissionUtil
												.requestPermission(
														DoubleCarPhotoActivity2.this,
														new AppPermissionUtil.OnPermissionResult() {
															@Override
															public void onGranted(
																	int requestCode,
																	List<String> permissions) {
																if (requestCode == 102) {
																	Intent intent = new Intent();
																	intent.setClass(
																			DoubleCarPhotoActivity2.this,
																			TestBasicVideo.class);
																	intent.putExtra(
																			"position",
																			position
																					+ "");
																	startActivityForResult(
																			intent,
																			200);
																}
															}

															@Override
															public void onDenied(
																	int requestCode,
																	List<String> permissions) {

															}

															@Override
															public void onAlwaysDenied(
																	int requestCode,
																	List<String> permissions) {
																if (requestCode == 101) {
																	AppUtils.showToast("请在设置中开启授权存储，相机和录音权限");
																}
															}
														}, 102,
																Manifest.permission.CAMERA,
																Manifest.permission.RECORD_AUDIO,
																Manifest.permission.WRITE_EXTERNAL_STORAGE);

									} else {
										Toast.makeText(mActivity, "视频录制数量上限",
												0).show();
										// Re-armed because no screen was launched.
										isOrClick = true;
									}
								} else if (infos.getImgstate().equals("11")) {
									customeCamera(position);
								}
							}
						}
					}
				});

	}

	/**
	 * The player releases itself when playback completes; onPause also releases it if the screen
	 * leaves first.
	 */
	private void startPlaying() {
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g4);
		myMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
		myMediaPlayer.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables grid taps whenever the screen is visible again, including after returning
		// from the camera or preview.
		isOrClick = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null check and reset keep a later pause from touching this player again.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;//要赋值为空
		}
		isOrClick = false;
	}

	/**
	 * Grid position of the last tapped slot; onActivityResult uses it to find the row to update.
	 */
	private int post;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLogUtils.i("requestCode===" + requestCode + "    resultCode=="
				+ resultCode + "   data==" + data);
		// A result without data leaves every slot unchanged.
		if (data == null) {
			return;
		}
		if (requestCode == 200) {
			String videoName = data.getStringExtra("mp4Path");
			String videoduration = data.getStringExtra("videoduration");
			LogUtils.d(" mp4Path==" + videoName + " videoduration=="
					+ videoduration);
			String id_infos_v = maps1.get(post).getId();
			PhotoInfos infos_V = db.findById("" + id_infos_v, PhotoInfos.class);
			boolean isVstate = infos_V.getImgstate().equals("V");
			// 视频保存到I的位置，V的位置改为新的I
			String id_I = maps1.get(post - 1).getId();
			PhotoInfos infos_I = db.findById("" + id_I, PhotoInfos.class);
			infos_V.setImagename(infos_I.getImagename());
			infos_V.setImgstate("I");
			infos_V.setTextName(infos_I.getTextName());
			infos_V.setAccidentno(accidentno);
			infos_I.setAccidentno(accidentno);
			infos_I.setUploadsuccess("false");
			// 设置视频的路径
			infos_I.setImagename(videoName);
			// 设置视频的时长，
			infos_I.setSize(videoduration);

			infos_I.setImgstate("2");
			infos_I.setTextName("其它现场视频");
			db.update(infos_I);
			db.update(infos_V);
			// uploadsuccess was set to "false" above, so the row counts as pending when the upload
			// is queued.
			new UploadImageAndVideo(getApplicationContext())
					.upVideo(infos_I);
			if (isVstate) {
				// 更新V到维护集合
				PhotoInfos infos_v2 = getV(maps1.size());
				db.save(infos_v2);
				maps1.put(Integer.parseInt(infos_v2.getImgPosition()), infos_v2);
			}
			maps1.put(post - 1, infos_I);
			maps1.put(post, infos_V);
			// Only refreshes the grid; the adapter reads maps1 itself.
			adapter.addInfos1(maps1);
		} else if (requestCode == 201) {
			customeCamera(post);
		} else if (data != null) {
			// Any other request code comes from the camera, whose code is the slot position;
			// photoname names a file under Constants.PHOTOPATH.
			String photoname = data.getStringExtra("photoname");
			String id_Infos = maps1.get(post).getId();
			PhotoInfos infos2 = db.findById("" + id_Infos, PhotoInfos.class);
			// 修改这张拍照的图片的信息
			boolean isIstate = infos2.getImgstate().equals("I");
			infos2.setImagename(photoname);
			infos2.setImgstate("1");
			// Slots past 9 hold extra photos and get imagetype "5", the same as the seeded
			// add-photo slot.
			if (post > 9) {
				infos2.setImagetype("5");
			}
			// 设置CONTENTDATA照片内容
			infos2.setUserid(ConfigManager.getString(mActivity, "userid", ""));
			File file2 = new File(Constants.PHOTOPATH + photoname);
			String photodataString = MyUtil.getFileStr(mActivity, file2);
			// contentdata is set only when MyUtil returns a non-empty string for the file.
			if (!TextUtils.isEmpty(photodataString)) {
				infos2.setContentdata(photodataString);
			}
			// 设置数据信息
			infos2.setAccidentno(accidentno);
			infos2.setImagelon("" + MyApplication.application.getLongitude());
			infos2.setImagelat("" + MyApplication.application.getLatitude());
			infos2.setImagedate(DateUtil.getDateTime());
			infos2.setFlowtype("0");
			// 设置UPLOADSUCCESS是否上传成功
			infos2.setSize("");
			infos2.setUploadsuccess("false");
			db.update(infos2);
			new UploadImageAndVideo(getApplicationContext())
					.upImg(infos2);
			if (isIstate) {
				// 取出I
				int w = maps1.size();
				PhotoInfos infos_I = maps1.get(w - 1);
				// I的下标+1放到最后面
				infos_I.setImgPosition("" + (Integer.parseInt(infos_I.getImgPosition()) + 1));
				if (post > 9) {
					infos_I.setImagetype("5");
				}
				db.update(infos_I);
				maps1.put(Integer.parseInt(infos_I.getImgPosition()),
						infos_I);
				// 将post + 1 保存到集合中
				PhotoInfos infos3 = getI(post + 1);
				if (post > 9) {
					infos3.setImagetype("5");
				}
				db.save(infos3);
				// 添加到集合
				maps1.put(Integer.parseInt(infos3.getImgPosition()), infos3);
			}
			// 设置集合的信息
			maps1.put(post, infos2);

			adapter.addInfos1(maps1);
		} else {
			showToask("保存图片失败，请稍候再试");
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Grid adapter over maps1 itself; getItem returns null and getItemId 0, and each cell is
	 * fetched from maps1 by position.
	 */
	class ImgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return maps1.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The map argument is ignored; maps1 already holds the changes, so only a redraw is
		 * triggered.
		 */
		public void addInfos1(Map<Integer, PhotoInfos> infos) {
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per inflated cell and reused through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DoubleCarPhotoActivity2.this,
						R.layout.doublecarphoto_item, null);
				holder.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);
				holder.item_text = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.iv_cqf_icon = (ImageView) convertView
						.findViewById(R.id.iv_cqf_icon);
				holder.play_img = (ImageView) convertView
						.findViewById(R.id.play_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int width = getWindowManager().getDefaultDisplay().getWidth();
			LogUtils.d("屏幕的宽度===" + width);
			holder.item_text.setText(maps1.get(position).getTextName());

			// Videos show a 320x240 thumbnail from the file path plus the play overlay, taken
			// photos load from PHOTOPATH, and every other state holds a drawable id as a string in
			// imagename.
			if (maps1.get(position).getImgstate().equals("2")) {
				Bitmap vthb = Utils.getVideoThumbnail(maps1.get(position)
						.getImagename(), 320, 240, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
				holder.item_img.setImageBitmap(vthb);
				holder.play_img.setVisibility(View.VISIBLE);
			} else if (maps1.get(position).getImgstate().equals("1")) {
				bitMapUtil.display(holder.item_img, Constants.PHOTOPATH
						+ maps1.get(position).getImagename());
			} else {
				holder.item_img.setImageResource(Integer
						.parseInt(maps1.get(position).getImagename()));
			}
			// The info icon opens PhotoTypeDialogActivity with guidance text: fixed per position
			// for 0-8, and for later slots chosen by video ("2"/"V") or photo ("1"/"I") state;
			// other states send no text.
			holder.iv_cqf_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							PhotoTypeDialogActivity.class);
					if (position < 9) {
						switch (position) {
							case 0: {
								intent.putExtra(
										"phototype",
										"清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
							}
							break;
							case 1: {
								intent.putExtra(
										"phototype",
										"清晰反映出车牌号、车辆之间位置关系及车辆与标线的位置关系");
							}
							break;
							case 2: {
								intent.putExtra(
										"phototype",
										"从体现碰撞部位的角度来拍摄本车全景");
							}
							break;
							case 3: {
								intent.putExtra("phototype", "从体现碰撞部位的角度来拍摄对方车辆全景");
							}
							break;
							case 4: {
								intent.putExtra("phototype",
										"清晰体现两车的碰撞部位及碰撞情况");
							}
							break;
							case 5: {
								intent.putExtra("phototype", "清晰体现本方驾驶证的正面");
							}
							break;
							case 6: {
								intent.putExtra("phototype", "清晰体现本方行驶证的正面");
							}
							break;
							case 7: {
								intent.putExtra("phototype", "清晰体现对方驾驶证的正面");
							}
							break;
							case 8: {
								intent.putExtra("phototype", "清晰体现对方行驶证的正面");
							}
							break;
						}
					} else {
						if (maps1.get(position).getImgstate().equals("2")
								|| maps1.get(position).getImgstate()
								.equals("V")) {
							intent.putExtra(
									"phototype",
									"根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它视频");
						} else if (maps1.get(position).getImgstate()
								.equals("1")
								|| maps1.get(position).getImgstate()
								.equals("I")) {
							intent.putExtra(
									"phototype",
									"根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
						}
					}
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView item_img;
			ImageView iv_cqf_icon;
			TextView item_text;
			ImageView play_img;
		}
	}

	/**
	 * 开启服务去后台上传照片信息
	 */
	private void startPostPhoto() {
		Intent service = new Intent(getApplicationContext(),
				UploadPicService2.class);
		service.putExtra("carType", type);
		startService(service);
	}

	/**
	 * 开启服务去后台上传视频
	 *
	 */
	private void startPostVideo() {
		Intent service = new Intent(getApplicationContext(),
				UploadVideoService.class);
		service.putExtra("carType", type);
		startService(service);
	}

	/**
	 * 自定义相机拍照
	 */
	private void customeCamera(int position) {
		// The slot position is both the phototype extra and the request code, which routes the
		// result to the camera branch of onActivityResult.
		Intent intent2 = new Intent(mActivity, CustomeCameraActivity.class);
		intent2.putExtra("phototype", position);
		intent2.putExtra("type", type);
		startActivityForResult(intent2, position);
	}

	private void photoScale(String imagename, int position) {
		Intent intent2 = new Intent(mActivity, PhotoScaleActivity.class);
		intent2.putExtra("phototype", position);
		intent2.putExtra("photoname", imagename);
		// Request 201 brings the result back to onActivityResult, which reopens the camera for
		// post when the preview returns data.
		startActivityForResult(intent2, 201);
	}

	// 获取V
	public PhotoInfos getV(int i) {
		// Builds, without saving, a fresh add-video row from the last icon and label; callers save
		// it and put it into maps1. No accidentno or imagetype is set here.
		PhotoInfos infos = new PhotoInfos();
		infos.setImgPosition("" + i);
		infos.setId(UUID.randomUUID().toString());
		infos.setImagename("" + imgicon[imgicon.length - 1]);
		infos.setTextName(textName[imgicon.length - 1]);
		infos.setCarType(type);
		infos.setImgstate("V");
		return infos;
	}

	// 获取I
	public PhotoInfos getI(int i) {
		// Builds, without saving, a fresh add-photo row from the second-to-last icon and label;
		// the caller sets imagetype "5" past slot 9 and saves it.
		PhotoInfos infos = new PhotoInfos();
		infos.setImgPosition("" + i);
		infos.setId(UUID.randomUUID().toString());
		infos.setImagename("" + imgicon[imgicon.length - 2]);
		infos.setTextName(textName[imgicon.length - 2]);
		infos.setImgstate("I");
		infos.setCarType(type);
		return infos;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db = null;
		}
		MyLogUtils.i("-------------onDestroy---------------");
	}

	@OnClick({ R.id.btn_confirm, R.id.iv_return })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm: {
				// 首先判断前6张是否拍照
				int num = 0;
				// Slots 0 to 5 are checked and num resets on any "0" slot, so it reaches 6 only
				// when none of them is "0". Slot 5 is seeded as "11", not "0", so it always passes
				// this check.
				for (int i = 0; i < 6; i++) {
					if ("0".equals(maps1.get(i).getImgstate())) {
						num = 0;
					} else {
						num++;
					}
				}
				if (num == 6) {
					// 先回调2,7 提交照片的状态
					new AsynStateChange(mActivity).post_ChangeState(2, 7,
							new AsynStateChange.StateChangeInterface() {
								@Override
								public void onSuccess(Bundle data) {
									ConfigManager.remove(mActivity,
											"double_temp_accidentno");
									Intent intent = new Intent(mActivity,
											Case_MoveCarActivity.class);
									intent.putExtra("type", type);
									startActivity(intent);
								}

								@Override
								public void onFailure() {
									showToask("事故照片提交失败，请稍候再试");
								}
							});

				} else {
					showToask("您有必拍照片未拍照");
				}

			}
			break;
			case R.id.iv_return: {
				finish();
			}
			break;
			default:
				break;
		}

	}

	/**
	 * Non-cancelable prompt whose single button opens the system settings screen.
	 */
	public void showOpenCameraDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“事故e处理”的拍照和录音权限");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.
						ACTION_SETTINGS);
				startActivity(intent);
				dialog.dismiss();
			}
		});


		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Tests camera access by opening the default camera and writing its parameters back; any
	 * exception, including a null from Camera.open, yields false. A camera that was opened is
	 * released before returning, so the capture screen can open it afterwards.
	 */
	public boolean getCameraInstance() {
		boolean isEnable = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters;
			mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isEnable = false;
		}

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
				return isEnable;
			}
		}
		return isEnable;
	}
}
