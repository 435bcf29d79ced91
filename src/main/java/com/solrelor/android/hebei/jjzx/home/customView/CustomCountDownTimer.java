/*
 * Horizontal layout that shows a fixed title on the left and a countdown number on the right,
 * styled from CustomCountDownView XML attributes. The shorter constructors chain to the
 * three-argument one, which makes the view its own click listener and then reads the attributes
 * and builds both child TextViews. startCountDown runs an Android CountDownTimer that rewrites the
 * right-hand text on each tick. Clicks, start and finish are all reported through one
 * OnAllCallBack. That callback is called without a null check, so it must be set before the view
 * is clicked or the countdown starts.
 */
package com.solrelor.android.hebei.jjzx.home.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

@SuppressLint("NewApi")
public class CustomCountDownTimer extends LinearLayout implements View.OnClickListener {
    //布局根背景
    private Drawable rootBackground;
    //左侧文字内容字号大小
    private float leftTextFontSize;
    //布局左侧标题文字
    private String leftTextContent;
    //左侧标题距离右侧倒计时时间布局的左侧距离,默认为10
    private int leftMargin;
    //左侧标题颜色
    private int leftTextColor;

    //倒计时的时间,默认为3000毫秒,3秒
    private int totalSeconds;
    //倒计时间隔,默认为1000毫秒,1秒
    private int readSeconds;

    //右侧计时文字颜色
    private int rightTextColor;
    //右侧计时文字字号大小
    private float rightTextFontSize;
    //声明计时文本对象
    private TextView secondsText;

    public CustomCountDownTimer(Context context) {
        this(context,null);
    }

    public CustomCountDownTimer(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * initView runs before init, so the root is clickable even when no attributes are given. init
     * then adds the two children in order, title first and number second.
     */
    public CustomCountDownTimer(Context context, AttributeSet attrs, int defStyleAttr){

        super(context,attrs,defStyleAttr);
        initView(context);
        init(context,attrs);
    }

    /**
     * @describe 初始化当前的控件
     */
    private void initView(Context context) {
        setOnClickListener(this);
    }

    /**
     * @describe 获取自定义属性值的集合
     */
    private void init(Context context, AttributeSet attrs) {
        // Every value is copied into fields before recycle releases the array, so nothing keeps a
        // reference to it afterwards.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.CustomCountDownView);
        // Only attributes actually set in XML are visited, so defaults for absent attributes are
        // assigned here before the loop.
        this.leftMargin=dp2px(context,10);
        this.leftTextFontSize=sp2px(context,16);
        this.leftTextColor=Color.WHITE;
        this.rightTextFontSize=sp2px(context,16);
        this.rightTextColor=Color.WHITE;
        this.totalSeconds=3000;
        this.readSeconds=1000;
        int n=a.getIndexCount();
        for (int i=0; i<n; i++) {
            int index=a.getIndex(i);
            // 按CustomCountDownView属性集合中的下标取值
            switch (index) {
                // Each case number is a position in the CustomCountDownView styleable array, and
                // the field assigned in each branch shows which attribute it is. Indices not
                // listed here are ignored.
                case 7:
                    this.rootBackground=a.getDrawable(index);
                    break;
                case 2:
                    this.leftTextContent=a.getString(index);
                    break;
                case 0:
                    // getDimensionPixelOffset truncates the pixel value to an int, so 10.6 px
                    // becomes 10. The default argument matters little here, because getIndex only
                    // returns attributes that have a value.
                    this.leftMargin=a.getDimensionPixelOffset(index, dp2px(context,10));
                    break;
                case 3:
                    // Font sizes are read as dimension pixels, so a size written in sp in XML
                    // arrives already scaled to px.
                    this.leftTextFontSize=a.getDimensionPixelOffset(index, sp2px(context,16));
                    break;
                case 1:
                    this.leftTextColor=a.getColor(index, Color.WHITE);
                    break;
                case 6:
                    this.rightTextFontSize=a.getDimensionPixelOffset(index,sp2px(context,16));
                    break;
                case 5:
                    this.rightTextColor=a.getColor(index, Color.WHITE);
                    break;
                case 8:
                    // Both timer values are plain milliseconds. For example, 5000 with an interval
                    // of 1000 gives a five-second countdown that ticks every second.
                    this.totalSeconds=a.getInt(index, 3000);
                    break;
                case 4:
                    this.readSeconds=a.getInt(index, 1000);
                    break;

            }
        }
        a.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        // These padding values are raw pixels, not converted from dp, so they take less space on
        // denser screens.
        setPadding(30, 20, 30, 20);
        // rootBackground stays null when the attribute is absent, which leaves the layout without
        // a background.
        setBackground(rootBackground);

        TextView leftText=new TextView(context);
        LayoutParams leftParams=new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // When no title attribute is set, the text is null and the TextView shows nothing.
        leftText.setText(leftTextContent);
        // The value read above is already in pixels, so it is applied as pixels.
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextFontSize);
        leftText.setTextColor(leftTextColor);
        addView(leftText,leftParams);

        secondsText=new TextView(context);
        LayoutParams rightParams=new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The margin sits on the right-hand child, so it is the gap between the title and the
        // number.
        rightParams.leftMargin=leftMargin;
        secondsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextFontSize);
        secondsText.setTextColor(rightTextColor);
        addView(secondsText, rightParams);
    }

    /**
     * @describe 提供外部调用显示当前的倒计时
     */
    public void startCountDown(){
        // Both constructor arguments are milliseconds. A new timer is built on every call and is
        // not stored in a field.
        CountDownTimer countDownTimer=new CountDownTimer(totalSeconds,readSeconds) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms left shows "2" and 999 ms shows "0".
                // onFinish does not touch the text, so the last tick's value stays on screen.
                secondsText.setText(""+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                onAllCallBack.onFinishCountDown();
            }
        };
        countDownTimer.start();
        // The start event fires right after the timer is started.
        onAllCallBack.onStartCountDown();
    }

    /**
     * sp转换为px
     */
    private int sp2px(Context context, int sp) {
        final float scale=context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 16 sp at
        // scaledDensity 1.35 gives 21.6 + 0.5 = 22.1, which becomes 22.
        return (int) (sp*scale+0.5);
    }

    /**
     * dp转换为px
     */
    private int dp2px(Context context, int dp) {
        final float scale=context.getResources().getDisplayMetrics().density;
        // The same rounding applies with density: 10 dp at 1.35 gives 13.5 + 0.5 = 14.0, which
        // becomes 14.
        return (int) (dp*scale+0.5);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the layout are forwarded with this view as the argument. The plain TextView
        // children are not clickable by default, so taps on them also arrive here.
        onAllCallBack.onClickListener(v);
    }

    /**
     * 对外暴露的回调函数接口,用于全局调用
     */
    public interface OnAllCallBack{
        void onClickListener(View view);
        void onFinishCountDown();
        void onStartCountDown();
    }

    //声明回调函数对象
    private OnAllCallBack onAllCallBack;

    public void setOnAllCallBack(OnAllCallBack onAllCallBack) {
        this.onAllCallBack = onAllCallBack;
    }
}
