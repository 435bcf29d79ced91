package com.solrelor.android.hebei.jjzx.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.bjjj_driving.newsfragment.Zcbl_News_Item_Fragment;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.bean.Zcbl_MessageTitleBean;
import com.solrelor.android.hebei.jjzx.home.customView.CustomViewPager;
import com.solrelor.android.hebei.jjzx.home.customView.LoadingBallView;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message tab page: loads message types from the server, shows one child list per type, and keeps
 * red dots per tab in sync with the parent icon.
 */
public class Zcbl_NewsFragment extends LazyFragment implements View.OnClickListener,
		MainActivity.MainActivityNotifycationMessageComed {

	private SlidingTabLayout mTabLayout;// 消息按钮栏-tabLayout
	private CustomViewPager viewPager;// 消息按钮viewpager
	private ArrayList<Zcbl_News_Item_Fragment> mFragments = new ArrayList<Zcbl_News_Item_Fragment>();
	private List<Zcbl_MessageTitleBean> title_list = null;
	private boolean loadTypeFail = false;
	private ViewStub viewStub;
	private ImageView loadFalseImageView;
	private Zcbl_NewsFragment mZcbl_NewsFragment;
	private int isDefaultShowPageIndex = 0;
	private boolean isRequestSuccess = false;
	private boolean mHasNesMessageComed = false;
	private int msgId = 0;
	/**
	 * Keyed by tab position, not type id; the value just repeats the key. Only membership and size
	 * matter, and an empty map means the parent icon dot can be hidden.
	 */
	private Map<Integer, Integer> redPoint_map = new HashMap<Integer, Integer>();
	private LoadingBallView news_loadingballView;//loadingView
	//消息推送提醒监听
	private NotifyMainMessageIconHideRedPoint mNotifyMainMessageIconHideRedPoint;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void iniView(View view) {
		mZcbl_NewsFragment = this;
		mTabLayout = (SlidingTabLayout) getView(R.id.news_mTabLayout);
		viewPager = (CustomViewPager) getView(R.id.news_viewPager);
		viewStub = (ViewStub) getView(R.id.zcbl_news_viewStub);
		news_loadingballView = (LoadingBallView) getView(R.id.news_loadingballView);
	}

	@Override
	protected void lazyLoad() {
		((MainActivity)getActivity()).setMainActivityNotifycationMessageComed(this);
		requestTitleType();
	}

	private void hideLoadFalse() {
		loadFalseImageView.setVisibility(View.GONE);
	}

	private void showLoadFalse() {
		// A ViewStub can be inflated only once, so the first failure inflates it and later
		// failures reuse the same image view.
		if (loadFalseImageView == null) {
			viewStub.inflate();
			loadFalseImageView = (ImageView) getView(R.id.zcbl_iv_newsfalse_image);
			loadFalseImageView.setOnClickListener(mZcbl_NewsFragment);
			mTabLayout.setVisibility(View.GONE);
			loadFalseImageView.setImageResource(R.drawable.news_loadfalse);
		} else {
			loadFalseImageView.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.GONE);
			loadFalseImageView.setImageResource(R.drawable.news_loadfalse);
		}
	}
	
	//loadingdialog
	private void dismissLoadingBallView() {
		if (news_loadingballView != null) {
			news_loadingballView.stopAnimator();
			news_loadingballView.setVisibility(View.GONE);
		}
	}
	private void showLoadingBallView() {
		if (news_loadingballView != null) {
			news_loadingballView.startAnimator();
			news_loadingballView.setVisibility(View.VISIBLE);
		}
	}

	private void requestTitleType() {
		StringEntity entity = null;
		try {
			entity = new StringEntity("");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		new AsyncHttpUtil(getActivity()).post_RequestHttp(Constants.REQUEST_MESSAGE_URL + "getMsgType.do", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						dismissLoadingBallView();
						mTabLayout.setVisibility(View.VISIBLE);
						String jsonStr = bundle.getString("json_str");
						int resultCode = bundle.getInt("resultcode");
						// Cleared so the loading animation in onStart shows only on a retry after
						// a failed request.
						loadTypeFail = false;
						if (resultCode == 1) {
							isRequestSuccess  = true;
							if (loadFalseImageView != null) {
								loadFalseImageView.setVisibility(View.GONE);
							}
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);
								String listJson = jsonObject.optString("list");
								Gson gson = new Gson();
								Type type = new TypeToken<List<Zcbl_MessageTitleBean>>() {
								}.getType();
								title_list = gson.fromJson(listJson, type);
								// One child fragment per type, in server order, so list position
								// equals tab position. If several types have isdefault 1, the last
								// one wins; if none has it, page 0 is shown.
								for (int i = 0; i < title_list.size(); i++) {
									Zcbl_News_Item_Fragment mFragment = new Zcbl_News_Item_Fragment();
									mFragment.setIndex(title_list.get(i).getId());
									mFragments.add(mFragment);
									if (1 == title_list.get(i).getIsdefault()) {
										isDefaultShowPageIndex = i;
									}
								}
								setViewPagerData();
								// A notification that came in while the types were loading gets
								// its dot now.
								if (mHasNesMessageComed) {
									showRedPointed();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showLoadFalse();
						}
					}

					@Override
					public void onStart() {
						//只有上次加载失败时才显示加载动画
						if (loadTypeFail) {
							showLoadingBallView();
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingBallView();
						loadTypeFail = true;
						showLoadFalse();
					}
				});
	}

	private void setViewPagerData() {
		viewPager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager()));
		mTabLayout.setViewPager(viewPager);
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mTabLayout.setCurrentTab(position);
				mTabLayout.hideMsg(position);
				notifyMainMessageIconHideRedPoint(position);
				//刷新当前列表
				if (mFragments != null && mFragments.size() > 0) {
					mFragments.get(position).notifyChildRefreshMessageList();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The default page's record is cleared here directly as well, so it is dropped even when
		// no page-change callback runs.
		viewPager.setCurrentItem(isDefaultShowPageIndex);
		notifyMainMessageIconHideRedPoint(isDefaultShowPageIndex);
	}
	
	/**
	 * Requires setNotifyMainMessageIconHideRedPoint to have been called before any page is
	 * selected. When the last record is gone, the parent is told the count is 0.
	 */
	private void reduceMapRecode(int index) {
		if (redPoint_map.containsKey(index)) {
			redPoint_map.remove(index);
		}
		if (redPoint_map.size() == 0) {
			mNotifyMainMessageIconHideRedPoint.justShowParentRedPoint(0);
		}
	}
	private void notifyMainMessageIconHideRedPoint(int index) {
		//减少map纪录
		reduceMapRecode(index);
		if (redPoint_map != null) {
			if (redPoint_map.size() == 0) {
				mNotifyMainMessageIconHideRedPoint.hideMainMessageIconRedPoint();
			}
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// title_list is always filled before this adapter is created.
			return title_list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title_list.get(position).getTypename();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.wl_newsfragment;
	}

	@Override
	protected void initializeSuccessButInvisible() {

	}

	/**
	 * The only registered click target is the failure image, which hides itself and retries the
	 * type request.
	 */
	@Override
	public void onClick(View v) {
		hideLoadFalse();
		requestTitleType();
	}
	/**
	 * 显示红点
	 */
	private void showRedPointed() {
		if (viewPager != null && title_list != null && mTabLayout != null) {
			int index = 0;
			// If msgId matches no type, the dot falls back to tab 0.
			for (int i = 0; i < title_list.size(); i++) {
				if (title_list.get(i).getId() == msgId) {
					index = i;
					break;
				}
			}
			mTabLayout.showDot(index);
		}
	}

	
	@Override
	public void notifycationMessageComed(int msgId, String action, boolean mHasNesMessageComed) {
		this.mHasNesMessageComed = mHasNesMessageComed;
		this.msgId = msgId;
		// Before the type list has loaded, a notification only records msgId and the flag;
		// showRedPointed uses them once the tabs exist.
		if (isRequestSuccess) {
			if (action.equals("clickedNotifycationMessage")) {
				if (viewPager != null && title_list != null) {
					int index = 0;
					for (int i = 0; i < title_list.size(); i++) {
						if (title_list.get(i).getId() == msgId) {
							index = i;
							// Selecting the page that is already current fires no onPageSelected,
							// so the list is refreshed here directly.
							if (viewPager.getCurrentItem() == index) {
								if (mFragments.size() > 0) {
									mFragments.get(index).notifyChildRefreshMessageList();
								}
							}
							break;
						}
					}
					viewPager.setCurrentItem(index);
					if (viewPager.getCurrentItem() == index) {
						//强制减少
						reduceMapRecode(index);
						if (redPoint_map != null) {
							if (redPoint_map.size() == 0) {
								mNotifyMainMessageIconHideRedPoint.hideMainMessageIconRedPoint();
							}
						}
					}
					
				}
			} else if (action.equals("notifyShowChildMessageRedPoint")) {
				if (viewPager != null && title_list != null && mTabLayout != null) {
					int index = 0;
					for (int i = 0; i < title_list.size(); i++) {
						if (title_list.get(i).getId() == msgId) {
							index = i;
							break;
						}
					}
					// A dot and a record are added only when the message's tab is not the one on
					// screen. Example: type ids [5, 8, 9], msgId 9, tab 0 showing: dot on tab 2,
					// map {2=2}, parent told count 1.
					if (mTabLayout.getCurrentTab() != index) {
						mTabLayout.showDot(index);
						if (!redPoint_map.containsKey(index)) {
							redPoint_map.put(index, index);
						}
					}
				}
				if (redPoint_map != null) {
					if (redPoint_map.size() == 0) {
						mNotifyMainMessageIconHideRedPoint.hideMainMessageIconRedPoint();
					} else {
						mNotifyMainMessageIconHideRedPoint.justShowParentRedPoint(redPoint_map.size());
					}
				}
			}
		}
	}
	public void setNotifyMainMessageIconHideRedPoint(NotifyMainMessageIconHideRedPoint mNotifyMainMessageIconHideRedPoint) {
		this.mNotifyMainMessageIconHideRedPoint = mNotifyMainMessageIconHideRedPoint;
	}
	
	public interface NotifyMainMessageIconHideRedPoint {
		//全部减少完
		public void hideMainMessageIconRedPoint();
		/**
		 * 只是纯粹把红点显示，只是手动显示
		 * @param count
		 */
		public void justShowParentRedPoint(int count);
	}
}
