/*
 * Bottom-sheet dialog for sharing one item to WeChat or WeChat Moments through the Umeng social
 * SDK. The constructor inflates layout_share, wires the two platform buttons and the cancel icon
 * to onClick, and sizes the Dialog to the full screen width at the bottom. The Context must be an
 * Activity, since it is cast to one here and again when sharing. Callers set the title, content,
 * url and imgUrl through setters, then call showShare, which toggles the dialog and animates the
 * buttons in. A platform click checks the app is installed, builds a ShareAction from the stored
 * fields in setShareContent and closes the dialog; results go to getmListener.
 */
package com.solrelor.android.hebei.jjzx.home.customView;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.solrelor.android.hebei.jjzx.R;

public class SharePopupWindow implements View.OnClickListener {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 对话框对象
     */
    private Dialog dialog;
    /**
     * The dialog that every method shows and dismisses. It is created once, in the constructor.
     */
    private Dialog mDialog;
    /**
     * 加载布局的view
     */
    private View view;

    private View share_wechat;

    private View share_wechatm;

    private View tv_share_cancel;

    private View iv_share_cancel;

    private View share_content;
    /**
     * 布局填充器
     */
    private LayoutInflater inflater;

    /**
     * Cached share picture returned by getImage. It is only ever built from the bundled
     * share_icon.
     */
    private UMImage image;

    private String imgUrl;
    private String url;
    private String content;
    private String title;
    private String name;
    private int id;
    private String couponType;

    /**
     * Result listener supplied by the caller. When it is null, getmListener falls back to the
     * toast listener below.
     */
    private UMShareListener mListener;
    // 需要动态申请的权限
    private String[] mPermissionList = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Default result handling: a short toast for success, failure or cancel, shown with the
     * constructor's Context.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };
    public SharePopupWindow(Context mContext) {

        // The Context must be an Activity, because the screen-width lookup below casts it to one.
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its size comes from the LayoutParams given
        // to setContentView.
        view = inflater.inflate(R.layout.layout_share,null);
        share_wechat = view.findViewById(R.id.share_wechat);
        share_wechat.setOnClickListener(this);
        share_wechatm = view.findViewById(R.id.share_wechatm);
        share_wechatm.setOnClickListener(this);
        iv_share_cancel = view.findViewById(R.id.iv_share_cancel);
        iv_share_cancel.setOnClickListener(this);
        mDialog = new Dialog(mContext, R.style.dialog_normal);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = mDialog.getWindow();
        // BOTTOM gravity with zero decor padding makes the sheet sit flush against the bottom and
        // sides of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is set to the display width in pixels, so the sheet spans the screen.
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        // Config is accessed statically, so these writes change Umeng settings for every share in
        // the process, not only for this dialog.
        Config.dialogSwitch = false;
        Config.dialog = null;

    }

    /**
     * 显示或关闭分享对话框
     *
     */
    public void showShare() {

        if (mDialog == null) return;
        // Calling showShare while the dialog is open closes it instead of showing it.
        if (!mDialog.isShowing()) {
            mDialog.show();
            // The buttons start fading in and rising 300 ms after the dialog appears.
            addAnimator(300);
        } else {
            mDialog.dismiss();
        }

    }


    private void addAnimator(int startoffset){
        // A single AnimationSet instance drives both buttons, so they move in step.
        AnimationSet wechatSet = setAnimatorOffset(startoffset);
        share_wechat.startAnimation(wechatSet);
        share_wechatm.startAnimation(wechatSet);



    }

    /**
     * 设置动画
     */

    private AnimationSet setAnimatorOffset(int offset){
        // Passing true makes every child animation share the set's BounceInterpolator.
        AnimationSet set = new AnimationSet(true);
        BounceInterpolator interp = new BounceInterpolator();
        set.setInterpolator(interp);
        set.setDuration(500);
        // FillAfter keeps the final state, fully opaque and in place, after the animation ends.
        // With a 300 ms offset and a 500 ms duration, the entrance completes 800 ms after show.
        set.setFillAfter(true);
        set.setStartOffset(offset);
        AlphaAnimation alpha = new AlphaAnimation(0,1);
        // Each button starts 400 px below its laid-out position and slides up into place; the
        // distance is in pixels, not dp.
        TranslateAnimation translate = new TranslateAnimation(0,0,400,0);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        return set;
    }



    @Override
    public void onClick(View v) {

        // This local id shadows the id field; it holds the clicked view's resource id.
        int id = v.getId();
        switch (id) {
            case R.id.iv_share_cancel:
                closeAnimation();
                break;
            case R.id.share_wechat:
                name = "微信";
                // If WeChat is not installed, nothing is shared and the dialog stays open,
                // although name has already been set.
                if (UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN)) {
                    setShareContent(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.share_wechatm:
                name = "微信朋友圈";
                if (UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }

    }


    private void closeAnimation(){

        // Makes one full turn around the icon's centre, with both pivots at 0.5 of the icon's own
        // size.
        RotateAnimation animation = new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        iv_share_cancel.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The dialog closes only after the 500 ms spin ends, so the rotation is visible.
                mDialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 控制分享信息内容
     */
    public void setShareContent(SHARE_MEDIA share_media){
        // SMS gets plain text only: the title, content and url on separate lines, with no image.
        if (share_media==SHARE_MEDIA.SMS){
            new ShareAction((Activity) mContext).setPlatform(share_media)
                    .setCallback(getmListener())
                    .withText(getTitle()+"\n"+getContent()+"\n"+getUrl()).share();;
        }else if (share_media==SHARE_MEDIA.WEIXIN){
            // The title, text and url are concatenated with "", so a null field is sent as the
            // text "null" rather than as null.
            new ShareAction((Activity) mContext).setPlatform(share_media)
                    .setCallback(getmListener())
                    .withTitle(""+getTitle())
                    .withText(""+getContent())
                    .withTargetUrl(""+getUrl())
                    .withMedia(getImage())
                    .share();
        }else {
            // Sends the same fields as the WeChat branch. It covers WEIXIN_CIRCLE from onClick and
            // any other platform passed in by a caller.
            new ShareAction((Activity) mContext).setPlatform(share_media)
                    .setCallback(getmListener())
                    .withTitle(""+getTitle())
                    .withText(""+getContent())
                    .withTargetUrl(""+getUrl())
                    .withMedia(getImage())
                    .share();
        }

        // The dialog is dismissed right after share() is called, without waiting for the result
        // callback.
        mDialog.dismiss();
    }

    /**
     * 获取分享图片
     */
    public UMImage getImage(){

        // A new bitmap is decoded when imgUrl is empty or nothing is cached yet. With a non-empty
        // imgUrl the cached image is reused, so imgUrl never changes which picture is sent.
        if (TextUtils.isEmpty(imgUrl)||image==null) {
            image = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon));
        }
        return image;
    }
    public View getView() {
        return view;
    }

    /**
     * This only replaces the reference; the dialog keeps showing the view inflated in the
     * constructor.
     */
    public void setView(View view) {
        this.view = view;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 分享链接
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 分享的内容主体
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    /**
     * 分享的标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public void setShareMK(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }


    /**
     * Returns the caller's listener when one has been set, and the built-in toast listener
     * otherwise.
     */
    public UMShareListener getmListener() {
        if (mListener==null){
            return listener;
        }
        return mListener;
    }

    public void setmListener(UMShareListener mListener) {
        this.mListener = mListener;
    }

    private float dp2px(int dp, Context context){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (float) (dp*scale+0.5);
    }

}
