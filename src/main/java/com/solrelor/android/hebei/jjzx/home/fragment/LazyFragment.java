package com.solrelor.android.hebei.jjzx.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment：布局创建后先 iniView，等到界面真正可见时才调用一次 lazyLoad。
 * 可见性有两个来源：hide/show（主界面的 tab 切换，onHiddenChanged）和
 * ViewPager 的 setUserVisibleHint。视图已创建但不可见时调用 initializeSuccessButInvisible；
 * 已加载过的界面再次可见时调用 refreshDataSources。视图销毁后重建，会重新 lazyLoad。
 */
public abstract class LazyFragment extends Fragment {

    /** onCreateView 中加载的根布局 */
    private View contentView;
    /** 视图已创建（onActivityCreated 之后，onDestroyView 之前） */
    private boolean isPrepared;
    /** 当前视图上是否已经 lazyLoad 过 */
    private boolean isLoaded;

    /** 布局 id */
    protected abstract int getLayoutID();

    /** 初始化控件（此时 Fragment.getView() 还是 null，请用 getView(int) 或参数 contentView） */
    protected abstract void iniView(View contentView);

    /** 界面第一次可见时加载数据 */
    protected abstract void lazyLoad();

    /** 视图已创建但当前不可见 */
    protected abstract void initializeSuccessButInvisible();

    /** 已加载过的界面再次可见时刷新数据，默认不做处理 */
    protected void refreshDataSources() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutID(), container, false);
        // Each new view starts unloaded again, so a rebuilt view gets lazyLoad rather than
        // refreshDataSources.
        isLoaded = false;
        iniView(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the check: setUserVisibleHint can arrive before the view exists, and this
        // call catches up on it.
        isPrepared = true;
        if (isVisibleToUser()) {
            onVisible();
        } else {
            initializeSuccessButInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPrepared keeps a hint that arrives before onActivityCreated from loading.
        // isVisibleToUser also requires the fragment not to be hidden.
        if (isVisibleToUser && isPrepared && isVisibleToUser()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isPrepared) {
            // 稍后再判断：主界面在未登录时点“消息”会先显示再立即隐藏，这种一闪而过不算可见
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may be destroyed between post and run.
                    if (isPrepared && isVisibleToUser()) {
                        onVisible();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // contentView is kept, so getView(int) searches the old tree until the next onCreateView.
        isPrepared = false;
        isLoaded = false;
    }

    /**
     * 在本 Fragment 的根布局中查找控件（onCreateView 期间也可用）
     */
    public View getView(int id) {
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    private boolean isVisibleToUser() {
        return !isHidden() && getUserVisibleHint();
    }

    private void onVisible() {
        // lazyLoad runs once per view. Every later visible event on that view calls
        // refreshDataSources instead.
        if (!isLoaded) {
            isLoaded = true;
            lazyLoad();
        } else {
            refreshDataSources();
        }
    }
}
