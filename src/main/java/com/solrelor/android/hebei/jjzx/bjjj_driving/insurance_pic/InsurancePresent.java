/*
 * Drives an insurance damage-photo section with three grids (own vehicle, other vehicle, third
 * party) of at most five slots each, each grid backed by a map from slot position to
 * ConfirmInsuranceBean. initView_Insurance must run first to bind views and tap handlers;
 * initData_Insurance then fills the maps from server JSON plus empty clickable slots and attaches
 * adapters. A tapped empty slot opens CustomeCameraActivity for a result, which the host activity
 * forwards to onActivityResult_Insurance to stamp that slot with photo name, location, time and
 * case number and mark it for upload. Confirming the dialog uploads every marked slot, then either
 * finishes the activity when a commit button was given or reports through NotifyUpLoadSuccess,
 * which must be set beforehand in that mode.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.insurance_pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.BaseActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CustomeCameraActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.ConfimInsuranceAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.ConfirmInsuranceBean;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DialogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InsuranceUpPic;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class InsurancePresent {
    /**
     * Request code for the camera launch; onActivityResult_Insurance only handles results that
     * carry this same code.
     */
    private final int INSURANCE_CODE =400;
    private Context context;
    private View include_view;

    private Button commit_button;//确认提交的按钮   为NULL 时  代表 是 继续理赔过来的
    /**
     * Keys are grid positions 0 to 4, so the tapped position, the camera extra and the returned
     * photoIndex all address the same bean; the maps are rebuilt on each initData_Insurance call
     * and cleared after a successful upload.
     */
    private HashMap<Integer,ConfirmInsuranceBean> insurance_single_map,insurance_double_map,insurance_third_map;//放置单方双方 三方 数据的map
    private ConfimInsuranceAdapter single_adapter ,double_adapter,third_adapter;


    private NoScrollGridView gd_confirm_company_single_gridview,
            gd_confirm_company_double_gridview,gd_confirm_company_third_gridview;
    private LinearLayout ll_insurance_first,ll_insurance_second,ll_insurance_third;
    private TextView tv_confim_company_single_TextView,
            tv_confim_company_double_TextView,tv_confim_company_third_TextView;
    /**
     * Rebuilt on each upLoadInsuranceImages call from the beans marked for upload across all three
     * maps.
     */
    private List<ConfirmInsuranceBean> insurance_image_list;
    private DialogUtils dialogUtils;
    private BitmapUtils bitMapUtil;
    /**
     * accidentNum is set by initData_Insurance, stamped onto each new photo bean and sent along
     * with the upload.
     */
    private String accidentNum,case_type;//当前案件号
    private NotifyUpLoadSuccess mNotifyUpLoadSuccess;
    /**
     * Set true only by a successful upload and reset by an upload failure or destoryDilaog; while
     * true, confirming skips the upload and goes straight to imageUpLoadSuccess.
     */
    private boolean  isImageUpLoadSuccess=false;//当前图片的数据是否都上传成功


    /**
     * The context is cast to Activity and BaseActivity throughout, so it must be the hosting
     * BaseActivity, not an application context.
     */
    public InsurancePresent(Context context) {
        this.context = context;
        bitMapUtil = new BitmapUtils(context);
    }

    public void initView_Insurance(Button commit_button){

        // Kept for upload completion: when non-null a successful upload closes the activity, when
        // null the result goes to the NotifyUpLoadSuccess listener.
        this.commit_button = commit_button;
        if (this.commit_button != null){
            this.commit_button.setVisibility(View.VISIBLE);
        }

        // Releases any previously held dialog before getInstance, so dialogUtils, which
        // showConfirmDialog and dismissDialog rely on, is obtained for this context.
        DialogUtils.destoryDialog();
        dialogUtils = DialogUtils.getInstance(context);

        include_view = ((Activity)context).findViewById(R.id.include);
        ll_insurance_first = (LinearLayout) ((Activity) context).findViewById(R.id.ll_insurance_first);
        ll_insurance_second = (LinearLayout) ((Activity) context).findViewById(R.id.ll_insurance_second);
        ll_insurance_third = (LinearLayout) ((Activity) context).findViewById(R.id.ll_insurance_third);


        tv_confim_company_single_TextView = (TextView)((Activity) context).findViewById(R.id.tv_confim_company_single_TextView);
        tv_confim_company_single_TextView
                .setText(Html.fromHtml("本方车辆受损照片" + "<font color=#0d70d8 size=14sp>(最多5张)</font>"));

        gd_confirm_company_single_gridview = (NoScrollGridView) ((Activity) context).findViewById(R.id.gd_confirm_company_single_gridview);


        tv_confim_company_double_TextView = (TextView)((Activity) context).findViewById(R.id.tv_confim_company_double_TextView);
        tv_confim_company_double_TextView
                .setText(Html.fromHtml("对方车辆受损照片" + "<font color=#0d70d8 size=14sp>(最多5张)</font>"));

        gd_confirm_company_double_gridview = (NoScrollGridView) ((Activity) context).findViewById(R.id.gd_confirm_company_double_gridview);

        tv_confim_company_third_TextView = (TextView)((Activity) context).findViewById(R.id.tv_confim_company_third_TextView);
        tv_confim_company_third_TextView
                .setText(Html.fromHtml("第三方车辆受损照片" + "<font color=#0d70d8 size=14sp>(最多5张)</font>"));

        gd_confirm_company_third_gridview = (NoScrollGridView) ((Activity) context).findViewById(R.id.gd_confirm_company_third_gridview);


        // One Intent is shared by all three grids; each click rewrites all three extras, so no
        // value from an earlier tap carries over.
        final Intent go_intent = new Intent(context, CustomeCameraActivity.class);
        gd_confirm_company_single_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Requires a bean at every tapped position, which initData_Insurance supplies;
                // server images are stored with canClick false, so only empty slots open the
                // camera.
                boolean canClick = insurance_single_map.get(position).isCanClick;
                if (canClick){
                    go_intent.putExtra("type", "INSURANCE");
                    // The slot position goes out as phototype; the result is read back as
                    // photoIndex and which_gridView in onActivityResult_Insurance to find the slot
                    // to fill.
                    go_intent.putExtra("phototype", position);
                    go_intent.putExtra("which_gridView", "single");
                    ((Activity) context).startActivityForResult(go_intent, INSURANCE_CODE);
                }

            }
        });

        gd_confirm_company_double_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean canClick = insurance_double_map.get(position).isCanClick;
                if (canClick){
                    go_intent.putExtra("type", "INSURANCE");
                    go_intent.putExtra("phototype", position);
                    // Same flow as the single grid, with the double tag routing the result to the
                    // other-vehicle map.
                    go_intent.putExtra("which_gridView", "double");
                    ((Activity) context).startActivityForResult(go_intent, INSURANCE_CODE);
                }

            }
        });

        gd_confirm_company_third_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                boolean canClick = insurance_third_map.get(position).isCanClick;
                if (canClick){
                    go_intent.putExtra("type", "INSURANCE");
                    go_intent.putExtra("phototype", position);
                    go_intent.putExtra("which_gridView", "third");
                    ((Activity) context).startActivityForResult(go_intent, INSURANCE_CODE);
                }

            }
        });

    }

    /**
     * Must run after initView_Insurance, since it toggles the views found there, and flag must not
     * be null. Flag 0 ignores picsJson, flag 2 locks the section against new photos, and
     * groupCount 1 to 3 decides how many grids get empty slots; any other count adds none.
     */
    public void initData_Insurance(String flag,int groupCount,String picsJson,String accidentNum){
        this.accidentNum = accidentNum;
        insurance_single_map   = new HashMap<>();
        insurance_double_map   = new HashMap<>();
        insurance_third_map   = new HashMap<>();
        //当前案件是 从理赔处跳转过来的 或者从网络数据下来 大于0 反之则为0
        ll_insurance_first.setVisibility(View.GONE);
        ll_insurance_second.setVisibility(View.GONE);
        ll_insurance_third.setVisibility(View.GONE);
        String pic_flag = null;
        if (!flag.equals("0")){//当前案件签单了 但是未确认  或者 已确认 或者 执行了继续理赔
            pic_flag =picsJson;
        }
        // Null when flag is 0, so an empty or ignored picsJson both take the else branch with no
        // server images.
        if (!TextUtils.isEmpty(pic_flag)){
            try {
                JSONArray pic_jsonarray = new JSONArray(pic_flag);
                List<InsuranceImageBean> temp_insurance_list = new ArrayList<>();
                for (int i = 0;i<pic_jsonarray.length();i++){
                    InsuranceImageBean bean_Gson = (InsuranceImageBean)
                            GsonUtil.jsonToBean(pic_jsonarray.getString(i), InsuranceImageBean.class);
                    temp_insurance_list.add(bean_Gson);
                }

                //表明当前网络有数据
                int single_netNUm = 0, double_netNUm = 0,third_netNUm = 0;
                // Server images are numbered per group in arrival order from 0. Example: types 1,
                // 2, 1 give single keys 0 and 1 and double key 0. An imagetype other than 1, 2 or
                // 3 gets a bean that no map receives, so it is dropped.
                for (int i = 0;i<temp_insurance_list.size();i++){
                    ConfirmInsuranceBean bean_local = new ConfirmInsuranceBean();
                    bean_local.setCanClick(false);
                    bean_local.setFromNet(true);
                    bean_local.setImageurl(temp_insurance_list.get(i).getImageurl());
                    // 1 为单方 2为双方 3为第三方
                    String imagetype = temp_insurance_list.get(i).getImagetype();
                    if (imagetype.equals("1")){
                        ll_insurance_first.setVisibility(View.VISIBLE);
                        insurance_single_map.put(single_netNUm, bean_local);
                        single_netNUm ++;
                    }else  if (imagetype.equals("2")){
                        ll_insurance_second.setVisibility(View.VISIBLE);
                        insurance_double_map.put(double_netNUm, bean_local);
                        double_netNUm ++;
                    }else if (imagetype.equals("3")){
                        ll_insurance_third.setVisibility(View.VISIBLE);
                        insurance_third_map.put(third_netNUm,bean_local);
                        third_netNUm ++;
                    }
                    bean_local.setImagetype(imagetype);
                }

                // 当前案件的返回类型
                if (!flag.equals("2")){//不等于2  则证明可以继续填充图片  为2则不能填充

                    // Empty clickable slots continue from the server images' count up to five;
                    // with 2 server images the single map gains keys 2, 3 and 4. With five or more
                    // server images in a group the loop does not run.
                    if (groupCount==1){
                        int single_size = insurance_single_map.size();
                        for (int i =0;i<5 - single_size;i++){
                            ConfirmInsuranceBean  confirmbean = new ConfirmInsuranceBean();
                            confirmbean.setCanClick(true);
                            insurance_single_map.put(single_size+i,confirmbean);
                        }

                    }

                    if (groupCount==2) {
                        int single_size = insurance_single_map.size();
                        for (int i =0;i<5 - single_size;i++){
                            ConfirmInsuranceBean  confirmbean = new ConfirmInsuranceBean();
                            confirmbean.setCanClick(true);
                            insurance_single_map.put(single_size+i,confirmbean);
                        }
                        int double_size = insurance_double_map.size();
                        for (int i =0;i<5 - double_size;i++){
                            ConfirmInsuranceBean  confirmbean = new ConfirmInsuranceBean();
                            confirmbean.setCanClick(true);
                            insurance_double_map.put(double_size+i,confirmbean);
                        }
                    }

                    if (groupCount == 3){
                        int single_size = insurance_single_map.size();
                        for (int i =0;i<5 - single_size;i++){
                            ConfirmInsuranceBean  confirmbean = new ConfirmInsuranceBean();
                            confirmbean.setCanClick(true);
                            insurance_single_map.put(single_size+i,confirmbean);
                        }
                        int double_size = insurance_double_map.size();
                        for (int i =0;i<5 - double_size;i++){
                            ConfirmInsuranceBean  confirmbean = new ConfirmInsuranceBean();
                            confirmbean.setCanClick(true);
                            insurance_double_map.put(double_size+i,confirmbean);
                        }
                        int third_size = insurance_third_map.size();
                        for (int i = 0; i<5-third_size;i++){
                            ConfirmInsuranceBean  confirmbean = new ConfirmInsuranceBean();
                            confirmbean.setCanClick(true);
                            insurance_third_map.put(third_size+i, confirmbean);
                        }
                    }


                }else //2表示 已提交保险 不能继续传图片 隐藏 提交按钮
                {
                    // Only the button is hidden; no empty slots were added, so the server images
                    // are shown read-only.
                    if (commit_button!=null){
                        commit_button.setVisibility(View.GONE);
                    }

                }
                // Adapters are attached for all three maps even when a map is empty.
                single_adapter = new ConfimInsuranceAdapter(context,insurance_single_map, bitMapUtil);
                gd_confirm_company_single_gridview.setAdapter(single_adapter);

                double_adapter = new ConfimInsuranceAdapter(context,insurance_double_map, bitMapUtil);
                gd_confirm_company_double_gridview.setAdapter(double_adapter);

                third_adapter = new ConfimInsuranceAdapter(context,insurance_third_map, bitMapUtil);
                gd_confirm_company_third_gridview.setAdapter(third_adapter);


                third_adapter = new ConfimInsuranceAdapter(context,insurance_third_map, bitMapUtil);
                gd_confirm_company_third_gridview.setAdapter(third_adapter);


            } catch (JSONException e) {
                // On a parse failure the error is only printed; the maps may be partly filled and
                // no adapter is attached.
                e.printStackTrace();
            }

        }else {
            //没有从网络取得的数据

            if (flag.equals("2")) {
                // Locked with no server images: the whole photo block is hidden and no adapter is
                // set.
                include_view.setVisibility(View.GONE);
            }else {

                include_view.setVisibility(View.VISIBLE);
                // Without server images each group up to groupCount gets five empty clickable
                // slots at keys 0 to 4; for example groupCount 2 fills the single and double maps
                // and shows the first two sections.
                if (groupCount==1){
                    for (int i =0;i<5;i++){
                        ConfirmInsuranceBean confirm_bean = new ConfirmInsuranceBean();
                        confirm_bean.setCanClick(true);
                        insurance_single_map.put(i,confirm_bean);
                    }
                    ll_insurance_first.setVisibility(View.VISIBLE);
                }
                if (groupCount==2) {
                    for (int i =0;i<5;i++){
                        ConfirmInsuranceBean confirm_bean = new ConfirmInsuranceBean();
                        confirm_bean.setCanClick(true);
                        insurance_single_map.put(i,confirm_bean);
                    }

                    for (int i =0;i<5;i++){
                        ConfirmInsuranceBean confirm_bean = new ConfirmInsuranceBean();
                        confirm_bean.setCanClick(true);
                        insurance_double_map.put(i,confirm_bean);
                    }
                    ll_insurance_first.setVisibility(View.VISIBLE);
                    ll_insurance_second.setVisibility(View.VISIBLE);
                }

                if (groupCount==3) {
                    for (int i =0;i<5;i++){
                        ConfirmInsuranceBean confirm_bean = new ConfirmInsuranceBean();
                        confirm_bean.setCanClick(true);
                        insurance_single_map.put(i, confirm_bean);
                    }
                    for (int i =0;i<5;i++){
                        ConfirmInsuranceBean confirm_bean = new ConfirmInsuranceBean();
                        confirm_bean.setCanClick(true);
                        insurance_double_map.put(i,confirm_bean);
                    }

                    for (int i =0;i<5;i++){
                        ConfirmInsuranceBean confirm_bean = new ConfirmInsuranceBean();
                        confirm_bean.setCanClick(true);
                        insurance_third_map.put(i,confirm_bean);
                    }
                    ll_insurance_first.setVisibility(View.VISIBLE);
                    ll_insurance_second.setVisibility(View.VISIBLE);
                    ll_insurance_third.setVisibility(View.VISIBLE);
                }

                single_adapter = new ConfimInsuranceAdapter(context,insurance_single_map, bitMapUtil);
                gd_confirm_company_single_gridview.setAdapter(single_adapter);
                double_adapter = new ConfimInsuranceAdapter(context,insurance_double_map, bitMapUtil);
                gd_confirm_company_double_gridview.setAdapter(double_adapter);
                third_adapter = new ConfimInsuranceAdapter(context,insurance_third_map, bitMapUtil);
                gd_confirm_company_third_gridview.setAdapter(third_adapter);
            }
        }

    }


    /**
     * which_code is the request code passed on from the host activity's onActivityResult; other
     * codes and null data are ignored. A missing photoIndex falls back to slot 0, and an unknown
     * which_gridView is ignored.
     */
    public void onActivityResult_Insurance(int which_code,Intent data_result){
        if (which_code == INSURANCE_CODE&&data_result!=null){
            String photoname = data_result.getStringExtra("photoname");
            int photoIndex = data_result.getIntExtra("photoIndex", 0);
            String odd_or_even = data_result.getStringExtra("which_gridView");
            if ("single".equals(odd_or_even)){//单方
                // The last argument is the imagetype code, matching the 1, 2 and 3 used for server
                // images in initData_Insurance.
                notifyChangeData(photoname,photoIndex,single_adapter,insurance_single_map,"1");
            }else if ("double".equals(odd_or_even)){//双方
                notifyChangeData(photoname,photoIndex,double_adapter,insurance_double_map,"2");
            } else if ("third".equals(odd_or_even)){//第三方
                notifyChangeData(photoname,photoIndex,third_adapter,insurance_third_map,"3");
            }
        }
    }


    /**
     * Fills the existing slot bean in place rather than adding one, so retaking a slot overwrites
     * its photo; the slot must already exist in the map. photoame is the file name returned by the
     * camera.
     */
    private void notifyChangeData(
            String photoame,
            int photoIndex,
            ConfimInsuranceAdapter adapter,
            Map<Integer, ConfirmInsuranceBean>oddeven_map,
            String second_num){

        ConfirmInsuranceBean bean_notifyData = oddeven_map.get(photoIndex);
        bean_notifyData.setImagename(photoame);
        // Location values are turned into strings by concatenation, and the time stamp is taken
        // when the result is processed.
        bean_notifyData.setImagelon(MyApplication.application.getLongitude() + "");
        bean_notifyData.setImagelat(MyApplication.application.getLatitude() + "");
        bean_notifyData.setImagedate(DateUtil.getDateTime());
        bean_notifyData.setFlowtype("4");
        bean_notifyData.setImagetype(second_num);
        bean_notifyData.setAccidentno(accidentNum);
        bean_notifyData.setCanUpLoad(true);//表明当前数据是可以点击上传到服务器的 专门上传到服务器的地方用
        oddeven_map.put(photoIndex, bean_notifyData);
        // Passes the whole map so the grid redraws with the new photo in that slot.
        adapter.refreshAdapter(oddeven_map);
    }



    /**
     * Needs initView_Insurance to have set dialogUtils. The left button only closes the dialog;
     * the right one either resubmits at once when images already went up in this session, or
     * uploads now.
     */
    public void showConfirmDialog(String companyName,String companyLocation,String leftName,String rightName){
        dialogUtils.setTwoVisibleShow()
                .setMsg("您所投保公司:" + companyName + "\n"
                        + "投保公司所在地：" + companyLocation)
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismiss();
                    }
                }).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.dismiss();
                    if (isImageUpLoadSuccess){//当前图片数据已经上传服务器 但是没有请求到数据 旧直接提交服务器
                        ((BaseActivity) context).showProgressBar(context, "保险数据上传中，请稍候...");
                        // Requires setNotifyUpLoadSuccessInstances to have been called; a progress
                        // bar is shown before handing off.
                        mNotifyUpLoadSuccess.imageUpLoadSuccess();
                    }else {//未在本次页面传图  执行  在图片上传成功 的时候继续提交到服务器
                      //本页面传图
                        upLoadInsuranceImages();
                    }
            }
        }).show();

    }



    public void dismissDialog(){
        if (dialogUtils.isShowing()){
            dialogUtils.dismiss();
        }
    }

    /**
     * Resetting the flag makes the next confirmation upload again instead of skipping straight to
     * imageUpLoadSuccess.
     */
    public void destoryDilaog(){
        DialogUtils.destoryDialog();
        isImageUpLoadSuccess = false;

    }


    /**
     * Only beans with isCanUpLoad set, which notifyChangeData does for each new photo, are
     * collected, group by group: own vehicle, then other vehicle, then third party.
     */
    public void upLoadInsuranceImages() {
        insurance_image_list = new ArrayList<>();
        for (ConfirmInsuranceBean value : insurance_single_map.values())
        {
            if (value.isCanUpLoad) {
                insurance_image_list.add(value);
            }
        }
        for (ConfirmInsuranceBean value : insurance_double_map.values())
        {
            if (value.isCanUpLoad) {
                insurance_image_list.add(value);
            }
        }
        for (ConfirmInsuranceBean value : insurance_third_map.values())
        {
            if (value.isCanUpLoad) {
                insurance_image_list.add(value);
            }
        }

        if ((insurance_image_list !=null) && (insurance_image_list.size() > 0)){
            new InsuranceUpPic(context).uploadPic(new InsuranceUpPic.InsuranceUpPicInterface() {
                @Override
                public void onSuccess(String result) {
                    MyLogUtils.i("图片上传成功==" + result);
                    // Marks the session as uploaded so a later confirmation skips re-uploading.
                    isImageUpLoadSuccess = true;
                    if (commit_button!=null)
                    {//点击确认提交 上传成功后关闭页面
                        ((BaseActivity)context).dismissProgressBar();
                        ((Activity)context).finish();
                    }else {//添加点击提交走相关继续理赔接口
                        // In this mode the progress bar shown in onStart is not dismissed here.
                        mNotifyUpLoadSuccess.onSuccess();
                    }
                    // Clearing all maps means a second upload call in this state finds nothing
                    // marked to send.
                    insurance_single_map.clear();
                    insurance_double_map.clear();
                    insurance_third_map.clear();
                    insurance_image_list.clear();

                }

                @Override
                public void onFailure() {
                    MyLogUtils.i("图片上传失败");
                    // The maps are kept, so confirming again resends the same marked photos.
                    isImageUpLoadSuccess  = false;
                    ((BaseActivity)context).dismissProgressBar();

                }

                @Override
                public void onStart() {
                    ((BaseActivity)context).showProgressBar(context, "图片正在上传中，请稍候...");

                }
            }, insurance_image_list, ConfigManager.getString(context, "userid", ""), accidentNum);

        }else {//没有待上传的照片
            // With nothing to send, the commit path just closes the activity and the continue path
            // submits directly through imageUpLoadSuccess.
            if (commit_button!=null){
                ((Activity)context).finish();
            }else {//== null 代表继续理赔
                ((BaseActivity) context).showProgressBar(context, "保险数据上传中，请稍候...");
                mNotifyUpLoadSuccess.imageUpLoadSuccess();
            }
        }
    }



    /**
     * Must be called before confirming when no commit button was given, since both listener calls
     * assume it is set. Returns the same listener it stores.
     */
    public NotifyUpLoadSuccess setNotifyUpLoadSuccessInstances(NotifyUpLoadSuccess notifyUpLoadSuccess){
        this.mNotifyUpLoadSuccess = notifyUpLoadSuccess;
        return mNotifyUpLoadSuccess;
    }

    /**
     * Implemented by the host for the no-commit-button mode; a confirmation leads to at most one
     * of the two calls, and a failed upload leads to neither.
     */
    public interface NotifyUpLoadSuccess{
        //继续理赔时 本页面图片上传成功的回调
        public void onSuccess();
        //继续理赔时 图片已上传或没有图片 直接提交保险数据的回调
        public void imageUpLoadSuccess();
    }
}
