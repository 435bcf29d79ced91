/*
 * A lazily loaded tab that lists the messages of one type (index), fetched by a POST carrying that
 * type, the stored user id and the stored city codes. The list loads when lazyLoad runs and
 * reloads on pull-to-refresh, on a tap on the placeholder image, or when
 * notifyChildRefreshMessageList is called after a load. Gson parses each response into beans,
 * which go to the adapter. An empty or failed load swaps the list for an image inflated from a
 * ViewStub. Tapping a row opens CommonWebView with either an external link or internal detail
 * content. lazyLoad uses the views found in iniView, and setIndex must come before the first
 * request for the right type to be sent.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.newsfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.ZCBL_NewsFragemntItemAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Utils;
import com.solrelor.android.hebei.jjzx.home.activity.CommonWebView;
import com.solrelor.android.hebei.jjzx.home.bean.ZCBL_NewsFragmentBean;
import com.solrelor.android.hebei.jjzx.home.fragment.LazyFragment;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：消息界面的消息(资讯、信息、推送)Fragment
 * 
 */
public class Zcbl_News_Item_Fragment extends LazyFragment implements OnClickListener {

	private SwipeRefreshLayout zcbl_news_fragment_swipeRefreshLayout;
	private ListView zcbl_news_fragment_listView;
	/**
	 * Holds the rows the click handler reads; a new list replaces it on each successful response.
	 */
	private ArrayList<ZCBL_NewsFragmentBean> newsListBeans_list;
	private ViewStub zcbl_news_item_viewStub;
	private ImageView zcbl_news_item_load_false_or_nolist_image;
	/**
	 * Self-reference, registered as the click listener of the placeholder image.
	 */
	private Zcbl_News_Item_Fragment mZcbl_News_Item_Fragment;
	/**
	 * Set by a retry tap so the next placeholder display shows the already-inflated image again.
	 * It is cleared there and in onDestroyView.
	 */
	private boolean loadMessagesFailed = false;
	/**
	 * True once lazyLoad has run; gates notifyChildRefreshMessageList and is cleared when the view
	 * is destroyed.
	 */
	private boolean hasLoadData = false;
	private ZCBL_NewsFragemntItemAdapter mZcbl_NewsFragemntItemAdapter;
	/**
	 * Sent as "msgtype"; stays 0 if setIndex is never called.
	 */
	private int index;// 消息类型
	private DisplayImageOptions options;
	private DisplayImageOptions jjz_options;

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.zcbl_news_fragemnt_item;
	}

	@Override
	protected void iniView(View contentView) {
		mZcbl_News_Item_Fragment = this;
		zcbl_news_fragment_swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.zcbl_news_fragment_swipeRefreshLayout);
		zcbl_news_fragment_swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
				android.R.color.holo_purple, android.R.color.holo_red_light);
		// The spinner scales in, moving from -80 px to 40 px from the top.
		zcbl_news_fragment_swipeRefreshLayout.setProgressViewOffset(true, -80, 40);
		zcbl_news_fragment_listView = (ListView) contentView.findViewById(R.id.zcbl_news_fragment_listView);
		zcbl_news_fragment_listView.setDividerHeight(0);
		zcbl_news_fragment_swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts a full reload of the list.
				zcbl_news_fragment_swipeRefreshLayout.setRefreshing(true);
				requestAdvertisementListDatas();// 请求消息列表
			}
		});
		// The stub is inflated only when an empty or failed state first has to be shown.
		zcbl_news_item_viewStub = (ViewStub) contentView.findViewById(R.id.zcbl_news_item_viewStub);
	}

	@Override
	protected void initializeSuccessButInvisible() {
		
	}

	/**
	 * 2、延迟加载请求数据
	 */
	@Override
	protected void lazyLoad() {
		// Set first so that later notifyChildRefreshMessageList calls reload the list.
		this.hasLoadData = true;
		// Both option sets are built once and reused on later lazyLoad calls. The list option set
		// rounds corners with a 10 px radius; the other set does not round.
		if(options==null){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zcbl_common_occupied)//加载中
			.showImageOnFail(R.drawable.zcbl_common_occupied)//加载失败
			.cacheOnDisk(true)//图像将被缓存到磁盘
			.cacheInMemory(false)//图像内存是不是高速缓存
			.displayer(new RoundedBitmapDisplayer(10))//是否设置为圆角，弧度为多少
			.build();
		}
		if(jjz_options==null){
			jjz_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zcbl_jjz_occupied)//加载中
			.showImageOnFail(R.drawable.zcbl_jjz_occupied)//加载失败
			.cacheOnDisk(true)//图像将被缓存到磁盘
			.cacheInMemory(false)//图像内存是不是高速缓存
			.build();
		}
		// The request starts before the adapter is created. The success callback calls that
		// adapter, so the response must be handled after the lines below have run.
		requestAdvertisementListDatas();// 请求消息列表
		newsListBeans_list = new ArrayList<ZCBL_NewsFragmentBean>();
		mZcbl_NewsFragemntItemAdapter = new ZCBL_NewsFragemntItemAdapter(getActivity(), newsListBeans_list,options,jjz_options);
		zcbl_news_fragment_listView.setAdapter(mZcbl_NewsFragemntItemAdapter);
		zcbl_news_fragment_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZCBL_NewsFragmentBean newsFragmentBean = newsListBeans_list.get(position);
				int detailtype = newsFragmentBean.getDetailtype();
				// Type 1 decodes the external link and abstract before opening them. Type 2 passes
				// the raw details. Any other type is ignored.
				switch (detailtype) {
				case 2://文章详情
				case 1: //外部链接
					if (detailtype == 1) {// 外部链接
						String externalLink = Utils.decodeString(newsFragmentBean.getExternallink());
						String abstractText = Utils.decodeString(newsFragmentBean.getContentabstract());
						Intent advertisementIntent = new Intent(getActivity(), CommonWebView.class);
						advertisementIntent.putExtra("advertisementUrl", externalLink);
						// detailType is passed as a string, not an int.
						advertisementIntent.putExtra("detailType", "1");
						advertisementIntent.putExtra("desciption", abstractText);
						startActivity(advertisementIntent);
					} else if (detailtype == 2) {// 内部详情
						String details = newsFragmentBean.getDetails();
						Intent advertisementIntent = new Intent(getActivity(), CommonWebView.class);
						advertisementIntent.putExtra("advertisementUrl", details);
						advertisementIntent.putExtra("detailType", "2");
						startActivity(advertisementIntent);
					}
					break;
				}
			}
		});
	}

	/***
	 * 请求消息列表数据
	 */
	private void requestAdvertisementListDatas() {
		AsyncHttpUtil mAsyncHttpUtil = new AsyncHttpUtil(getActivity());
		StringEntity se = null;
		// The city list is stored as JSON text. If it is not a valid JSON array, parsing fails,
		// citys_jsonArray stays null, and org.json's put drops "citycodes" from the request.
		String citys = ConfigManager.getString(getActivity(),"request_cityCodeList_success", "");
		JSONArray citys_jsonArray = null;
		try {
			citys_jsonArray = new JSONArray(citys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject json_object = new JSONObject();
		try {
			json_object.put("msgtype", index);// 消息类型
			json_object.put("userid", ConfigManager.getString(getActivity(), "userid", ""));
			json_object.put("citycodes", citys_jsonArray);
			MyLogUtils.i("----消息列表请求参数json串--->：" + json_object.toString());
			// The JSON text is URL-encoded as the body. On failure se stays null and the post is
			// still made.
			se = new StringEntity(URLEncoder.encode(json_object.toString(),"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAsyncHttpUtil.post_RequestHttp(Constants.REQUEST_MESSAGE_URL	+ "getMsgList.do", se,
						new AsyncHttpUtil.AsynyHttpInterface() {
							@Override
							public void onSuccess(Bundle bundle) {
								// Any successful response ends the refresh spinner first.
								if (zcbl_news_fragment_swipeRefreshLayout!= null && zcbl_news_fragment_swipeRefreshLayout.isRefreshing()) {
									zcbl_news_fragment_swipeRefreshLayout.setRefreshing(false);
								}
								int resultCode = bundle.getInt("resultcode");
								String resDes = bundle.getString("resdes");
								String json_str = bundle.getString("json_str");
								// resultcode 1 means the list was returned; any other code shows
								// the load-failed image.
								if (resultCode == 1) {
									try {
										JSONObject jsonObject = new JSONObject(json_str);
										String messageListStr = jsonObject.optString("list");
										// The list is replaced rather than refilled, and only
										// setListDatas passes it to the adapter. The click handler
										// reads this field, so it is passed to the adapter whether
										// or not the list is empty.
										newsListBeans_list = new ArrayList<ZCBL_NewsFragmentBean>();
										Gson gson = new Gson();
										Type type = new TypeToken<List<ZCBL_NewsFragmentBean>>() {
										}.getType();
										// Gson returns null for a missing "list"; that is treated
										// as an empty list.
										newsListBeans_list = (ArrayList) gson.fromJson(messageListStr, type);
										if (newsListBeans_list == null) {
											newsListBeans_list = new ArrayList<ZCBL_NewsFragmentBean>();
										}
										// A non-empty list goes to the adapter, and the
										// placeholder is hidden only if it was ever inflated.
										if (newsListBeans_list != null && newsListBeans_list.size() > 0) {
											mZcbl_NewsFragemntItemAdapter.setListDatas(newsListBeans_list);
											if (zcbl_news_item_load_false_or_nolist_image != null) {
												hideLoadFalse();
											}
										} else if (newsListBeans_list != null&& newsListBeans_list.size() == 0) {// 没有消息数据
											mZcbl_NewsFragemntItemAdapter.setListDatas(newsListBeans_list);
											showLoadFalseOrEmptyMessages(R.drawable.news_empty_message);
										}
									} catch (JSONException e) {
										// A parse failure leaves the list as it was, with the
										// spinner already stopped.
										e.printStackTrace();
									}
								} else {
									showLoadFalseOrEmptyMessages(R.drawable.news_loadfalse);
								}
							}

							@Override
							public void onStart() {
								// Turns the spinner on for requests that did not start from a
								// pull, which has already set it.
								if (zcbl_news_fragment_swipeRefreshLayout != null && !zcbl_news_fragment_swipeRefreshLayout.isRefreshing()) {
									zcbl_news_fragment_swipeRefreshLayout.setRefreshing(true);
								}
							}

							@Override
							public void onFailure() {
								showLoadFalseOrEmptyMessages(R.drawable.news_loadfalse);
								if (zcbl_news_fragment_swipeRefreshLayout != null&& zcbl_news_fragment_swipeRefreshLayout.isRefreshing()) {
									zcbl_news_fragment_swipeRefreshLayout.setRefreshing(false);
								}
							}
						});
	}

	/**
	 * 隐藏没有消息/加载失败的图片
	 */
	private void hideLoadFalse() {
		// Assumes the image is already inflated. onClick only comes from that image, and the
		// success branch checks for null first.
		zcbl_news_fragment_swipeRefreshLayout.setVisibility(View.VISIBLE);
		zcbl_news_item_load_false_or_nolist_image.setVisibility(View.GONE);
	}

	/**
	 * 显示加载失败(没有更多消息)图片
	 */
	private void showLoadFalseOrEmptyMessages(int resourceId) {
		// First display: the stub can be inflated only once, so the image is found, hooked to the
		// retry click, and shown in place of the list.
		if (zcbl_news_item_load_false_or_nolist_image == null) {// 第一次显示
			zcbl_news_item_viewStub.inflate();
			zcbl_news_item_load_false_or_nolist_image = (ImageView) getView(R.id.zcbl_news_item_load_false_or_nolist_image);
			zcbl_news_item_load_false_or_nolist_image.setOnClickListener(mZcbl_News_Item_Fragment);
			zcbl_news_fragment_swipeRefreshLayout.setVisibility(View.GONE);
			zcbl_news_item_load_false_or_nolist_image.setImageResource(resourceId);
		} else {// 已经显示过
			// After a retry tap, hideLoadFalse hid the image, so it is made visible again here and
			// the flag is reset.
			if (loadMessagesFailed) {// 加载失败(点击重新加载)
				loadMessagesFailed = false;
				zcbl_news_fragment_swipeRefreshLayout.setVisibility(View.GONE);
				zcbl_news_item_load_false_or_nolist_image.setVisibility(View.VISIBLE);
				zcbl_news_item_load_false_or_nolist_image.setImageResource(resourceId);
			} else {
				// A ViewStub is removed from its parent when inflated, so a non-null parent means
				// it has not been inflated yet.
				if (zcbl_news_item_viewStub.getParent() != null) {
					zcbl_news_item_viewStub.inflate();
					zcbl_news_item_load_false_or_nolist_image = (ImageView) getView(R.id.zcbl_news_item_load_false_or_nolist_image);
				}
				zcbl_news_item_load_false_or_nolist_image.setOnClickListener(mZcbl_News_Item_Fragment);
				zcbl_news_fragment_swipeRefreshLayout.setVisibility(View.GONE);
				zcbl_news_item_load_false_or_nolist_image.setImageResource(resourceId);
			}
		}
	}

	@Override
	protected void refreshDataSources() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset so notify calls do not reload while the view is gone, until lazyLoad runs again.
		hasLoadData = false;
		loadMessagesFailed = false;
	}

	@Override
	public void onClick(View v) {
		// A retry tap restores the list, marks the retry so a new failure shows the image again,
		// and reloads.
		hideLoadFalse();
		loadMessagesFailed = true;
		requestAdvertisementListDatas();// 重新加载消息列表
	}

	/**
	 * 通知消息的Fragment刷新数据
	 */
	public void notifyChildRefreshMessageList() {
		// Ignored until lazyLoad has run, so a parent can call this on tabs that have not loaded
		// yet.
		if(this.hasLoadData){
			requestAdvertisementListDatas();// 请求消息列表
		}
	}
}
