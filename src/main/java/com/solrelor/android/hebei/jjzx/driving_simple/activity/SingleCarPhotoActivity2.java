/*
 * Runs the single-car accident photo screen: a grid of slots, each backed by a PhotoInfos row in
 * the local FinalDb and kept in map by grid position. initView reads the car type and state, may
 * clear this car type's stored rows, and starts the photo and video upload services. initData then
 * loads the rows or seeds default ones and wires the clicks. A click opens the camera, the photo
 * viewer or the video recorder according to the row's imgstate. onActivityResult writes the result
 * back to that row, starts its upload, and shifts or appends the trailing add-photo and add-video
 * slots; the confirm button checks the required slots before reporting the state change.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

/**
 * 功能：单方拍照
 */
@SuppressLint("UseSparseArrays") public class SingleCarPhotoActivity2 extends BaseActivity {
    @ViewInject(R.id.photogridview)
    private NoScrollGridView photogridview;
    private ImgAdapter adapter;
    /**
     * Maps grid position to row. The adapter looks up positions 0 to size − 1 by key, so keys must
     * stay contiguous. The add-photo slot ("I") sits directly before the add-video slot ("V") at
     * the end of the grid, and onActivityResult depends on that order.
     */
    private Map<Integer, PhotoInfos> map = new HashMap<Integer, PhotoInfos>();
    /**
     * Labels parallel to imgicon: indexes 0–4 are the fixed slots, 5 is the add-photo slot and 6
     * is the add-video slot.
     */
    String[] textName = new String[] {
        "侧前方", "侧后方", "碰撞部位", "本方驾驶证", "本方行驶证", "其他现场照片", "其他现场视频"
    };
    /**
     * Placeholder drawables parallel to textName. An untaken slot stores its drawable id as a
     * string in imagename, and getView parses it back with Integer.parseInt.
     */
    int[] imgicon = new int[] {
        R.drawable.cqf_image,R.drawable.chf_image,R.drawable.pz_image,R.drawable.jsz_z_image,R.drawable.xsz_z_image,R.drawable.other_image,R.drawable.video_button
    };
    private FinalDb db;
    private BitmapUtils bitMapUtil;
    private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
    /**
     * Car type from the launching intent. Every query and every seeded row is filtered or tagged
     * by carType with this value, and it is also passed to the upload services and the camera.
     */
    private String type = "";
    private MediaPlayer myMediaPlayer;
    /**
     * The value "0" from the launching intent makes initView delete this car type's rows, so the
     * grid is seeded again.
     */
    private String state = "";
    private String accidentno = "";
    /**
     * Grid position of the last accepted click. onActivityResult uses it, not the request code, to
     * find the row the result belongs to.
     */
    private int post;
    /**
     * Click gate. onResume sets it, and onPause and each accepted click clear it, so further taps
     * are ignored while another screen opens. Branches that only show a toast set it back to true.
     */
    private boolean isOrClick = false;
    @ViewInject(R.id.singlescroll)
    private ScrollView singlescroll;

    /**
     * requestWindowFeature must run before setContentView, as Android requires. The views are
     * injected before super.onCreate, so the ViewInject fields are already bound when the base
     * class carries on.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.singlephoto_activity_layout2);
        ViewUtils.inject(this);
        //2.执行父类的方法
        super.onCreate(arg0);
    }

    /**
     * 拍照拍摄的语音
     */
    private void startPlaying() {
        // The prompt player releases itself when playback completes. If the screen is left first,
        // onPause releases it instead.
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g4);
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        myMediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(myMediaPlayer != null){
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
        // Pairs with onResume, so grid clicks count only while this screen is in front.
        isOrClick = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOrClick = true;
    }

    @Override
    protected void initView() {
        startPlaying();
        bitMapUtil = new BitmapUtils(this);
        db = FinalDb.create(getApplicationContext());
        Intent intent = getIntent();
        if(intent != null){
            type = intent.getStringExtra("type");
            LogUtils.d("type type==" + type);
            state = intent.getStringExtra("state");
        }
        accidentno = ConfigManager.getString(mActivity, "accidentno", "");
        LogUtils.d("单车  事故号：==" + accidentno);
        // State "0" deletes every stored row of this car type, so initData finds none and seeds
        // the default slots.
        if("0".equals(state)){
            db.deleteByWhere(PhotoInfos.class,
                "carType='" + type + "'");
        }

        // Both upload services receive the car type as the carType extra.
        startPostPhoto();
        startPostVideo();
    }

    @Override
    protected void initData() {

        singlescroll.fullScroll(ScrollView.FOCUS_UP);
        // 往上滚动
        singlescroll.scrollTo(0, 0);
        // Rows are ordered by id, which is a random UUID, so list order means nothing. Each row's
        // place comes from its imgPosition.
        photoList = db.findAllByWhere(PhotoInfos.class,
            "carType='" + type + "'", "id");
        MyLogUtils.i("photoList.size===" + photoList.size());
        if(photoList != null && photoList.size() > 0){
            for(PhotoInfos photo:photoList)
                map.put(Integer.parseInt(photo.getImgPosition()), photo);
        }else{
            // No stored rows, so seven slots are seeded. This loop covers positions 0–2 (7 − 4 =
            // 3) with state "0", the required shots, and sets imagetype equal to the position.
            for(int i = 0;i < imgicon.length - 4;i++){
                PhotoInfos vo = new PhotoInfos();
                vo.setAccidentno(accidentno);
                vo.setId(UUID.randomUUID().toString());
                vo.setImgPosition(i + "");
                vo.setImagename(imgicon[i] + "");
                vo.setTextName(textName[i]);
                vo.setImgstate("0");
                vo.setCarType(type);
                vo.setImagetype(i+"");
                db.save(vo);
                map.put(i, vo);
            }
            // Positions 3 and 4 (up to 7 − 2) get state "11", which confirm does not block on.
            // Their imagetype is position + 3, giving 6 and 7.
            for(int i = 3;i < imgicon.length - 2;i++){
                PhotoInfos vo = new PhotoInfos();
                vo.setAccidentno(accidentno);
                vo.setId(UUID.randomUUID().toString());
                vo.setImgPosition(i + "");
                vo.setImagename(imgicon[i] + "");
                vo.setTextName(textName[i]);
                vo.setImgstate("11");
                vo.setCarType(type);
                vo.setImagetype(i+3+"");
                db.save(vo);
                map.put(i, vo);
            }
            // Position 5 becomes the add-photo slot ("I") with imagetype 5. Position 6, built
            // next, becomes the add-video slot ("V") and has no imagetype set.
            int i = imgicon.length - 2;
            PhotoInfos vo = new PhotoInfos();
            vo.setId(UUID.randomUUID().toString());
            vo.setAccidentno(accidentno);
            vo.setImgPosition(i + "");
            vo.setImagename(imgicon[i] + "");
            vo.setTextName(textName[i]);
            vo.setImgstate("I");
            vo.setCarType(type);
            vo.setImagetype("5");
            db.save(vo);
            map.put(i, vo);
            i = imgicon.length - 1;
            PhotoInfos vv = new PhotoInfos();
            vv.setId(UUID.randomUUID().toString());
            vv.setAccidentno(accidentno);
            vv.setImgPosition(i + "");
            vv.setImagename(imgicon[i] + "");
            vv.setTextName(textName[i]);
            vv.setImgstate("V");
            vv.setCarType(type);
            db.save(vv);
            map.put(i, vv);
        }
        adapter = new ImgAdapter();
        photogridview.setAdapter(adapter);

        // The row is re-read by id, and its imgstate picks the action. "1" opens the viewer, while
        // "0" and "11" open the camera. "I" opens the camera and "V" the recorder, each under a
        // count limit, and "2" re-records that video.
        photogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // post is recorded before anything launches, because the result handler finds its
                // row through it.
                post = position;
                String id = map.get(post).getId();
                PhotoInfos info = db.findById(id, PhotoInfos.class);
                LogUtils.d("infosinfosinfosinfos==" + info);
                if(isOrClick){
                    isOrClick = false;
                    if(info.getImgstate().equals("1")){
                        photoScale(map.get(position).getImagename(), position);
                    }else if(info.getImgstate().equals("0")){
                        customeCamera(position);
                    }else if(info.getImgstate().equals("I")){
                        String type1 = type;
                        List<PhotoInfos> gList;
                        // Extra-photo limit: rows in states "0", "1" and "11" are counted and
                        // subtracted from 12. A seeded grid has three "0" rows and two "11" rows,
                        // so num = 12 − 5 = 7. Taking a required shot only turns "0" into "1",
                        // while each extra photo adds one more "1" row, so after seven extras num
                        // reaches 0.
                        gList = db.findAllByWhere(PhotoInfos.class, "carType='" + type1
                            + "' and imgstate='" + 0 + "'");
                        LogUtils.d("--------gList-----==" + gList.size());
                        List<PhotoInfos> imageList = db.findAllByWhere(PhotoInfos.class,
                            "carType='" + type1 + "' and imgstate='" + 1 + "'");
                        LogUtils.d("--------imageList-----==" + imageList.size());

                        List<PhotoInfos> imageList2 = db.findAllByWhere(PhotoInfos.class,
                            "carType='" + type1 + "' and imgstate='" + 11 + "'");
                        LogUtils.d("--------imageList-----==" + imageList2.size());
                        int num = 12
                            - (gList.size() + imageList.size() + imageList2.size());
                        LogUtils.d("--------num-----==" + num);
                        if(num > 0){
                            customeCamera(position);
                        }else{
                            Toast.makeText(mActivity, "其他现场照片数量最多7张", Toast.LENGTH_SHORT).show();
                            isOrClick = true;
                        }
                    }else if(info.getImgstate().equals("2")){
                        // Re-record: the row's current video path goes to the recorder, and the
                        // request-200 branch of onActivityResult overwrites this same row.
                        AppUtils.startRecordeVideo(SingleCarPhotoActivity2.this, map.get(position).getImagename());
                    }else if(info.getImgstate().equals("V")){
                        // Only rows in state "2" are counted. Recording is allowed while fewer
                        // than five exist, so this car type can hold at most five videos.
                        List<PhotoInfos> videoList = db.findAllByWhere(PhotoInfos.class,
                            "carType='" + type + "' and imgstate='" + 2 + "'");
                        LogUtils.d("--------videoList-----==" + videoList.size());

                        if(videoList.size() < 5){
                            AppUtils.startRecordeVideo(SingleCarPhotoActivity2.this, map.get(position).getImagename());
                        }else{
                            Toast.makeText(mActivity, "视频录制数量上限", Toast.LENGTH_SHORT).show();
                            isOrClick = true;
                        }
                    }else if(info.getImgstate().equals("11")){
                        customeCamera(position);
                    }
                }
            }
        });
    }

    /**
     * Dispatches by request code. 200 is a video result, and 201 comes back from the viewer and
     * asks for a retake. Any other code is a camera result for the slot at post.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLogUtils.i("requestCode===" + requestCode + "    resultCode==" + resultCode
            + "   data==" + data);
        // An empty result returns before super. isOrClick stays false until onResume sets it
        // again.
        if(data == null)
            return;
        if(requestCode == 200){
            String id = map.get(post).getId();

            PhotoInfos info = db.findById(id, PhotoInfos.class);
            // A state "2" entry was recorded again, so its own row takes the new video. Otherwise
            // the "I" or "V" slot is expected here.
            if(info.getImgstate().equals("2")){
                info.setUploadsuccess("false");
                info.setAccidentno(accidentno);
                info.setImagename(data.getStringExtra("mp4Path"));
                info.setSize(data.getStringExtra("videoduration"));
                db.update(info);
                new UploadImageAndVideo(getApplicationContext()).upVideo(info);
                map.put(post, info);
                adapter.addInfos1(map);
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // Otherwise the clicked slot is the add-video slot, and post − 1 is the add-photo slot
            // just before it. The two rows swap roles: the earlier row takes the video as state
            // "2", and the clicked row becomes the new add-photo slot by copying the earlier row's
            // placeholder and label.
            boolean isAddV = info.getImgstate().equals("V");
            String id1 = map.get(post - 1).getId();
            PhotoInfos in = db.findById(id1, PhotoInfos.class);

            info.setImagename(in.getImagename());
            info.setImgstate("I");
            info.setTextName(in.getTextName());
            info.setAccidentno(accidentno);
            String path = data.getStringExtra("mp4Path");
            String videoduration = data.getStringExtra("videoduration");
            in.setUploadsuccess("false");
            in.setAccidentno(accidentno);
            in.setImagename(path);
            in.setSize(videoduration);
            in.setImgstate("2");
            in.setTextName("其它现场视频");

            db.update(in);
            db.update(info);

            UploadImageAndVideo uploadImageAndVideo = new UploadImageAndVideo(getApplicationContext());
            uploadImageAndVideo.upVideo(in);
            // A new add-video slot is saved at map.size(), the next free key. Example: "I" at 5,
            // "V" at 6, recording from 6 leaves the video in row 5, turns row 6 into "I", adds "V"
            // at 7, and the grid has 8 slots.
            if(isAddV){
                PhotoInfos vi = getV(map.size());
                db.save(vi);
                map.put(Integer.parseInt(vi.getImgPosition()), vi);
            }

            // Both changed rows are put back under their unchanged keys before the grid is
            // redrawn.
            map.put(post - 1, in);
            map.put(post, info);
            adapter.addInfos1(map);
        }else if(requestCode == 201){
            // The viewer returned, so the same slot is retaken with the camera.
            customeCamera(post);
        }else{
            if(data != null){
                String photoname = data.getStringExtra("photoname");
                MyLogUtils.i("=======photoName======" + photoname);
                String id2 = map.get(post).getId();
                PhotoInfos info2 = db.findById(id2, PhotoInfos.class);
                // Whether the slot was the add-photo slot must be read before imgstate is
                // overwritten, because it decides below whether the grid grows.
                boolean isAddI = info2.getImgstate().equals("I");

                info2.setImagename(photoname);
                info2.setImgstate("1");
                info2.setAccidentno(accidentno);
                info2.setUserid(ConfigManager.getString(mActivity, "userid", ""));
                // The file is looked up under Constants.PHOTOPATH, and its contents are stored on
                // the row only when MyUtil returns a non-empty string.
                File file = new File(Constants.PHOTOPATH + photoname);
                String filestr = MyUtil.getFileStr(mActivity, file);
                if(!TextUtils.isEmpty(filestr)){
                    info2.setContentdata(filestr);
                }
                // The application's current longitude, latitude and time are stamped on the photo
                // row.
                info2.setImagelon(MyApplication.application.getLongitude() + "");
                info2.setImagelat(MyApplication.application.getLatitude() + "");
                info2.setImagedate(DateUtil.getDateTime());
                info2.setFlowtype("0");
                info2.setSize("");
                info2.setUploadsuccess("false");
                // Slots after position 4 hold extra photos and are tagged with imagetype 5.
                if(post > 4){
                    info2.setImagetype("5");
                }
                db.update(info2);

                UploadImageAndVideo uploadImageAndVideo = new UploadImageAndVideo(getApplicationContext());
                uploadImageAndVideo.upImg(info2);
                // The add-video slot, the last entry, moves one position down, and a new add-photo
                // slot is built at post + 1. That slot sat just after post, so post + 1 is its old
                // key, and the new slot overwrites the stale entry to keep keys contiguous.
                // Example: a photo at "I" 5 moves "V" to 7 and places a new "I" at 6.
                if(isAddI){//添加的是最后第二张
                    int id1 = map.size() - 1;
                    PhotoInfos vvo = map.get(id1);
                    vvo.setImgPosition(Integer.parseInt(vvo.getImgPosition()) + 1 + "");
                    // Past position 7, both moved slots also get imagetype 5.
                    if(post > 7){
                        vvo.setImagetype("5");
                    }
                    db.update(vvo);
                    map.put(Integer.parseInt(vvo.getImgPosition()), vvo);

                    PhotoInfos imgO = getI(post + 1);
                    if(post > 7){
                        imgO.setImagetype("5");
                    }
                    db.save(imgO);
                    map.put(Integer.parseInt(imgO.getImgPosition()), imgO);
                }
                map.put(post, info2);
                adapter.addInfos1(map);
            }else{
                showToask("保存图片失败，请稍候再试");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片上传
     */
    private void startPostPhoto() {
        Intent intent = new Intent(getApplicationContext(), UploadPicService2.class);
        intent.putExtra("carType", type);
        startService(intent);
    }

    /**
     * 视频上传服务
     */
    private void startPostVideo() {
        Intent intent = new Intent(getApplicationContext(), UploadVideoService.class);
        intent.putExtra("carType", type);
        startService(intent);
    }

    /**
     * 跳转至相机界面
     */
    private void customeCamera(int phototype) {
        // The slot position doubles as the request code, so the result reaches the final branch of
        // onActivityResult.
        Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
        intent.putExtra("phototype", phototype);
        intent.putExtra("type", type);
        startActivityForResult(intent, phototype);
    }

    /**
     * 跳转至查看图片
     */
    private void photoScale(String photoname, int photoType) {
        // The viewer is opened with request code 201, and that result sends the slot back to the
        // camera for a retake.
        Intent intent = new Intent(mActivity, PhotoScaleActivity.class);
        intent.putExtra("phototype", photoType);
        intent.putExtra("photoname", photoname);
        startActivityForResult(intent, 201);
    }

    /**
     * Builds an unsaved add-video row at the given position. The caller saves it and puts it in
     * map.
     */
    public PhotoInfos getV(int position) {

        PhotoInfos vvo = new PhotoInfos();
        vvo.setId(UUID.randomUUID().toString());
        vvo.setImgPosition(position + "");
        vvo.setImagename(imgicon[imgicon.length - 1] + "");
        vvo.setTextName(textName[imgicon.length - 1]);
        vvo.setImgstate("V");
        vvo.setCarType(type);
        return vvo;
    }

    /**
     * Builds an unsaved add-photo row at the given position. As with getV, the caller saves it and
     * puts it in map.
     */
    public PhotoInfos getI(int position) {

        PhotoInfos vvo = new PhotoInfos();
        vvo.setId(UUID.randomUUID().toString());
        vvo.setImgPosition(position + "");
        vvo.setImagename(imgicon[imgicon.length - 2] + "");
        vvo.setTextName(textName[imgicon.length - 2]);
        vvo.setImgstate("I");
        vvo.setCarType(type);
        return vvo;
    }

    /**
     * The adapter holds no data of its own and reads the outer map directly. getCount is the
     * number of slots, and getView fetches each position by key.
     */
    class ImgAdapter extends BaseAdapter {
        // 返回数据的总数
        @Override
        public int getCount() {
            return map.size();
        }

        /**
         * The argument is ignored. The adapter already shares the outer map, so only a redraw is
         * needed.
         */
        public void addInfos1(Map<Integer, PhotoInfos> map) {
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // 必须实现的方法
        @Override
        public View getView(final int position, View convertview, ViewGroup arg2) {
            PhotoInfos info = map.get(position);
            ViewHolder holder;
            View view;
            if(convertview == null){
                holder = new ViewHolder();
                view = View.inflate(SingleCarPhotoActivity2.this, R.layout.doublecarphoto_item, null);
                holder.item_img = (ImageView) view.findViewById(R.id.item_img);
                holder.item_text = (TextView) view.findViewById(R.id.item_text);
                holder.iv_cqf_icon = (ImageView) view.findViewById(R.id.iv_cqf_icon);
                holder.play_img = (ImageView) view.findViewById(R.id.play_img);
                view.setTag(holder);
            }else{
                view = convertview;
                holder = (ViewHolder) view.getTag();
            }
            holder.item_text.setText(info != null ? ((info.getTextName() != null) ? info.getTextName() : "") : "");
            // A video row shows a 320×240 thumbnail of the recorded file with the play icon. A
            // taken photo loads from Constants.PHOTOPATH through BitmapUtils. Any other state
            // keeps a drawable id in imagename.
            if(info.getImgstate().equals("2")){
                Bitmap bitmap = Utils.createVideoThumbnail(info.getImagename());
                Bitmap bitmap1 = ThumbnailUtils.extractThumbnail(bitmap, 320, 240, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                holder.item_img.setImageBitmap(bitmap1);
                holder.play_img.setVisibility(View.VISIBLE);
            }else if(info.getImgstate().equals("1")){
                bitMapUtil.display(holder.item_img,
                    Constants.PHOTOPATH + info.getImagename());
            }else{
                holder.item_img.setImageResource(Integer.parseInt(info.getImagename()));
            }
            // The small icon opens a dialog with the shooting hint for this slot.
            holder.iv_cqf_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mActivity, PhotoTypeDialogActivity.class);
                    // Only positions 0 to 4 have fixed hints.
                    if(position < 5){
                        switch(position){
                            case 0:
                                intent.putExtra("phototype",
                                    "清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置");
                                break;
                            case 1:
                                intent.putExtra("phototype",
                                    "清晰反映出车牌号、出险时周边的路况及车辆与碰撞物位置");
                                break;
                            case 2:
                                intent.putExtra("phototype", "清晰反映出车辆具体碰撞部位及碰撞程度");
                                break;
                            case 3:
                                intent.putExtra("phototype", "清晰体现本方驾驶证的正面");
                                break;
                            case 4:
                                intent.putExtra("phototype", "清晰体现本方行驶证的正面");
                                break;
                            default:
                                break;
                        }
                    }else{
                        // From position 5 on, the hint depends on the entry's state, because extra
                        // photos and videos are interleaved there.
                        if(map.get(position).getImgstate().equals("2")
                            || map.get(position).getImgstate().equals("V")){
                            intent.putExtra("phototype", "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它视频");
                        }else if(map.get(position).getImgstate().equals("1")
                            || map.get(position).getImgstate().equals("I")){
                            intent.putExtra("phototype",
                                "根据事故现场具体情况，拍摄能反映事故现场及事故本身的其它照片");
                        }
                    }
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView item_img;

            TextView item_text;
			 ImageView iv_cqf_icon;
			 ImageView play_img;
        }
    }
    @OnClick({
        R.id.iv_return, R.id.btn_confirm
    })
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_return:// 返回
                finish();
                break;
            case R.id.btn_confirm://确定
                // Positions 0–3 are checked: a slot still in state "0", an untaken required shot,
                // blocks submission, while "11" slots pass.
                boolean isUpdate = true;
                for(int i = 0;i < 4;i++){
                    if ("0".equals(map.get(i).getImgstate())) {
                        isUpdate=false;
                    }
                }
                if (isUpdate) {
                    // Reports the state change with the arguments 2 and 7. Only on success is the
                    // temporary accident number removed and the move-car screen opened with the
                    // car type.
                    new AsynStateChange(mActivity).post_ChangeState(
                        2, 7,
                        new AsynStateChange.StateChangeInterface() {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                // 删除临时
                                ConfigManager.remove(mActivity, "double_temp_accidentno");
                                Intent intent = new Intent(mActivity,Case_MoveCarActivity.class);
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
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Only the reference is dropped here; nothing else is done with the database.
        super.onDestroy();
        if(db != null){
            db = null;
        }
    }
}
