/*
 * Holds app-wide constants: key names under which values are stored and looked up, server base
 * addresses and relative page paths, request and result codes, server response codes, user-facing
 * messages and external-storage folders. Every member is static and used without an instance. The
 * non-final Strings are shared mutable state that any code can reassign at runtime. The
 * plate-prefix list is filled by a static initializer, and the storage paths are computed from
 * Environment, both once when the class is first loaded.
 */
package com.solrelor.android.hebei.jjzx.params;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 常量
 */
public class Constants {
	/**
	 * Key names, not data: callers store and read values such as the device number or the current
	 * accident number under these strings, so renaming one orphans any value already saved under
	 * the old name.
	 */
	public static final String DEVICE_NUMBER = "device_number";
	public static final String DEVICE_SIM_NUMBER = "device_sim_number";
	public static final String NOW_ACCIDENTNO = "accidentno";
	public static final String NOW_SINGLE_TEMP_ACCIDENTNO = "single_temp_accidentno";
	public static final String NOW_DOUBLE_TEMP_ACCIDENTNO = "double_temp_accidentno";
	public static final String CAMEAR_NUMBER = "camera_number";
	public static final String PHOTO_FILE_NAME = "photo_file_name";

	// 暂存的Json串
	public static final String PROCESS_JSON_STR = "process_json_str";
	/**
	 * A compile-time false constant, so code guarded by if (DEBUG) is unreachable and can be
	 * dropped by the compiler.
	 */
	public static final boolean DEBUG = false;
	/**
	 * BASE_URL is final, while Ip_Port starts with the same text but can be reassigned at runtime;
	 * after such a change the two no longer match.
	 */
	public static final String BASE_URL = "https://portal.example:9443/";
	public static String Ip_Port = "https://portal.example:9443/";
	public static String URL_ZHUXIAO = "https://portal.example:9443//mobile/mobile/user/logoff";
	/**
	 * Has no initializer, so it stays null until some code assigns it; readers must handle null.
	 */
	public static String CURRENT_URL;

	// 网络请求地址
	public static String URL = "https://portal.example:9443/mobile/mobile/global/";
	public static String STATIC_Ip_Port = "https://portal.example:9443/";
	public static String GET_CITYCODELIST_URL = "https://portal.example:9443//cmsformobile/v1/globalgeneric/";

	// 广告条/公告/消息
	public static String REQUEST_ADVERTISEMENT_URL = "https://portal.example:9443//cmsformobile/v1/advertisement/";
	public static String REQUEST_MESSAGE_URL = "https://portal.example:9443//cmsformobile/v1/message/";

	// 标准行车系列
	public static String WFJB = "https://portal.example:9443//mobile/mobile/standard/";
	public static String WFJB_STANDARD = "http://192.168.1.66:80/industryguild_mobile_standard_self2.1.2/mobile/standard";
	// 进京指引地址
	public static String JJZ_IP_PORT = "https://portal.example:9443/";

	public static String JQZ_IP_PORT = "https://portal.example:9443/:4433/";

	public static final String appkey = "YOUR_APP_KEY";
	public static final String sn = "YOUR_SN";

	/**
	 * Keys for flags recording whether the city code list was already fetched and whether that
	 * request succeeded.
	 */
	public static final String HAD_GOT_CITY_CODE_LIST = "had_got_city_code_list";
	public static final String REQUEST_CITY_CODE_LIST_SUCCESS = "request_cityCodeList_success";

	/* 版本Key */
	public static final String VERSION_NUM = "version_number";
	public static final String VERSION_CODE = "version_code";

	/* 基本信息Key */
	public static final String BASE_TASKNO = "task_no";
	public static final String BASE_PASSWORD = "password";
	public static final String BASE_IMUSERNO = "imuser_no";
	public static final String BASE_PROVINCE_TINY = "provincetiny";

	/* 用户信息Key */
	public static final String BASE_USERID = "userid";
	public static final String BASE_PHONENO = "owner_phone";
	public static final String BASE_PROVINCE_CODE = "provincecode";
	public static final String BASE_INSURANCEPROVINCE_CODE = "insurance_provincecode";
	public static final String BASE_INSURANCECITY_CODE = "insurance_citycode";
	public static final String BASE_SELECT_PROVINCE_NAME = "select_province_name";
	public static final String BASE_INSURANCECITY_CITYNAME = "select_city_name";
	public static final String BASE_PROVINCE_LIST = "province_list";
	public static final String BASE_CARTYPE_LIST = "cartype_list";
	public static final String BASE_INSURANCE_LIST = "insurance_list"; // 保险公司列表

	public static final String BASE_INSURANCECITY_LIST = "insurecity_list";

	/* 登录输入手机号存储key */
	public static final String BASE_SAVE_LOGIN_PHONE = "save_login_phone";
	public static final String BASE_SAVE_BREACHTYPELIST = "BREACHTYPELIST";
	/* 其他 */
	public static final String RES_SUCCESS = "200";
	public static final String RES_FAILED = "201";
	public static final String RES_FAIL_INSURANCE = "206";

	/**
	 * User-facing messages: JSON parse failure, poor network with a retry hint, and push-service
	 * registration failure.
	 */
	public static final String JSONERROR = "json字符串解析异常";

	public static final String INTERNETERROR = "网络不给力，请稍候重试";
	public static final String XINGEERROR = "推送服务注册失败，请重新注册";

	public static final String ANDROID_VERSIONNAME_CODE = "version_name_code";

	public static final String hasguide = "hasguide";
	public static final String haslogin = "haslogin";
	public static final String hashome = "hashome";
	public static final String TRAFFICNAME = "trafficname";
	public static final String NOW_TRAFFIC_TEAMNO = "now_traffic_teamno";
	public static final String BASE_EVALUATION_LIST = "evaluation_list";
	public static final String NOW_POLICE_LAT = "now_police_lat";
	public static final String NOW_POLICE_LON = "now_police_lon";
	public static final String NOW_POLICE_PAPERNO = "now_police_paperno";
	public static final String BASE_ACCIDENT_LIST = "accident_list";

	public static final int SIGN_TYPE_SELF = 1;

	/**
	 * Request codes in the 600 range tell a result callback which photo request returned:
	 * single-party front, rear and other shots, then the double-party set.
	 */
	public static final int SYSTEM_PHOTO = 600; // 系统拍照功能
	public static final int SINGLE_PHOTO_CQF = 601; // 车前方
	public static final int SINGLE_PHOTO_CHF = 602; // 车后方
	public static final int SINGLE_PHOTO_PZ = 603; // 其它拍摄
	public static final int DOUBLE_PHOTO_CQF = 604; // 车前方
	public static final int DOUBLE_PHOTO_CHF = 605; // 车后方
	public static final int DOUBLE_PHOTO_BFQJ = 606;
	public static final int DOUBLE_PHOTO_DFQJ = 607;
	public static final int DOUBLE_PHOTO_PZ = 608; // 其它拍摄

	public static final int DOUBLE_SYSTEM_PHOTO1 = 609;
	public static final int DOUBLE_SYSTEM_PHOTO2 = 610;
	public static final int DOUBLE_SYSTEM_PHOTO3 = 611;
	public static final int DOUBLE_SYSTEM_PHOTO4 = 618;
	public static final int DOUBLE_SYSTEM_PHOTO5 = 619;
	public static final int DOUBLE_SYSTEM_PHOTO6 = 620;
	public static final int DOUBLE_SYSTEM_PHOTO7 = 621;
	public static final int DOUBLE_SYSTEM_PHOTO8 = 622;
	public static final int DOUBLE_SYSTEM_PHOTO9 = 623;
	public static final int DOUBLE_SYSTEM_PHOTO10 = 624;

	public static final int CALL_REQUEST_SIGN = 13137; // 该值自己定义
	public static final int JIAOJINGDAOHANG = 618; // 跟交警进行导航
	public static final int GOUTONG_ONLINE = 615; // 跟交警进行沟通 网络沟通
	public static final int GOUTONG_TEL = 616; // 跟交警进行沟通 电话沟通
	public static final int GOUTONG_XIANCHANG = 617; // 跟交警进行沟通 现场沟通
	public static final int POLICE_REPORT = 30001; // 查勘员上报交警

	/**
	 * An int code with no unit shown here; it is only a label for the voice delay event.
	 */
	public static final int VOICE_DELAY = 20001;

	public static final String ASSCESS_TOKEN = "accesstoken";
	public static final String BASE_JPUSH_REGISTRATIONID = "jpush_regisration_id";

	/**
	 * Accident type strings: one party or two parties.
	 */
	public static final String SINGLE = "single"; // 单方事故
	public static final String DOUBLE = "double"; // 双方事故

	/**
	 * IM login states as Strings, a separate range from the RES_* codes: success, connecting,
	 * failed.
	 */
	public static final String IM_SUCCESS = "301"; // IM系统登录成功
	public static final String IM_ING = "302"; // 链接中
	public static final String IM_FAIL = "303"; // 登录失败

	public static final String PREF_NAME = "nationwide_driving";

	// 信息暂存
	public static final String INFO_NMAE = "info_name";
	public static final String INFO_SEX = "info_sex";
	public static final String INFO_DRIVECARD = "info_driver_license_num";

	// 保存个人信息标记
	public static final String INFO_REMEBER_PERSION_INFO_FLAG = "info_remeber_persion_info_flag";
	// 保存车辆信息标记
	public static final String INFO_REMEBER_CAR_INFO_FLAG = "info_remeber_car_info_flag";
	// 记住个人信息标记
	public static final String INFO_REMEBER_PERSION_INFO = "info_remeber_persion_info";
	// 记住车辆信息标记
	public static final String INFO_REMEBER_CAR_INFO = "info_remeber_car_info";

	/**
	 * A public mutable ArrayList, so any add or remove by other code changes the choices
	 * everywhere. The static block below runs once at class load, leaving 39 entries in order: 31
	 * province abbreviations, then 8 special plate characters.
	 */
	public static List<String> carno_list = new ArrayList<String>();

	// 车牌号前缀（省份简称及特殊车牌字）
	static {
		carno_list.add("京");
		carno_list.add("津");
		carno_list.add("冀");
		carno_list.add("晋");
		carno_list.add("蒙");
		carno_list.add("辽");
		carno_list.add("吉");
		carno_list.add("黑");
		carno_list.add("沪");
		carno_list.add("苏");
		carno_list.add("浙");
		carno_list.add("皖");
		carno_list.add("闽");
		carno_list.add("赣");
		carno_list.add("鲁");
		carno_list.add("豫");
		carno_list.add("鄂");
		carno_list.add("湘");
		carno_list.add("粤");
		carno_list.add("桂");
		carno_list.add("琼");
		carno_list.add("渝");
		carno_list.add("川");
		carno_list.add("贵");
		carno_list.add("云");
		carno_list.add("藏");
		carno_list.add("陕");
		carno_list.add("甘");
		carno_list.add("青");
		carno_list.add("宁");
		carno_list.add("新");
		carno_list.add("使");
		carno_list.add("学");
		carno_list.add("警");
		carno_list.add("领");
		carno_list.add("港");
		carno_list.add("澳");
		carno_list.add("试");
		carno_list.add("挂");
	}

	/**
	 * Computed once at class load from Environment.getExternalStorageDirectory(); the File is
	 * turned into text by string concatenation, giving "<storage>/nationwide/". A later change of
	 * the storage root is not reflected. These strings create no directories.
	 */
	public static final String BASEPATH = Environment
			.getExternalStorageDirectory() + File.separator + "nationwide"
			+ File.separator;

	/**
	 * Each path repeats the prefix rather than reusing BASEPATH and ends with a separator, so a
	 * file name is appended directly, e.g. PHOTOPATH + "a.jpg" gives
	 * "<storage>/nationwide/Accident/a.jpg". Being non-final, they can be reassigned.
	 */
	public static String PHOTOPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "nationwide" + File.separator + "Accident"
			+ File.separator;

	public static String SIGNPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "nationwide" + File.separator + "sign"
			+ File.separator;

	public static String MYINFOPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "nationwide" + File.separator + "myinfo"
			+ File.separator;
	public static String MP3PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "nationwide" + File.separator + "mp3"
			+ File.separator;
	public static String APKPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "nationwide" + File.separator + "apk"
			+ File.separator;

	public static String INSURANCEPATH = Environment
			.getExternalStorageDirectory() + File.separator + "nationwide"
			+ File.separator + "insurance" + File.separator;

	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * Keys separating car data saved after login from car data loaded in the personal centre.
	 */
	public static final String CARINFO_LOGIN = "CARINFO_LOGIN"; // 登录后的数据
	public static final String CARINFO_SELF_CENTER = "CARINFO_SELF_CENTER"; // 个人中心的数据

	/**
	 * Two pairs of int result codes with different values, so a receiver can tell which pair a
	 * message came from.
	 */
	public static final int SUCCESS = 101;
	public static final int ERROR = 102;

	public static final int HANDLER_SUCCESS = 9042;
	public static final int HANDLER_ERROR = 9041;

	/* 极光推送配合个人中心 */
	public static final String MESSAGE_FORM = "message_from";
	/**
	 * Keys used with push messages: where a message came from, whether to show the child-message
	 * red dot, and whether a notification was clicked.
	 */
	public static final String NOTIFY_SHOW_CHILD_MESSAGE_RED_POINT = "notifyShowChildMessageRedPoint";
	public static final String CLICK_NOTIFYCATION_MESSAGE = "clickedNotifycationMessage";

	/**
	 * Relative page paths with no leading slash, matching bases that end with "/"; they only work
	 * once joined to such a base.
	 */
	public static String jjz = "enterbj/jsp/enterbj/index.jsp?appsource=jjzx";
	// 交管
	public static String wfcx = "inquire/skip.jsp";
	public static String jjcx = "industryguild-mobile-standard-self2.1.2/jsp/integral/integral.jsp";
	public static String jjjl = "industryguild-mobile-standard-self2.1.2/jsp/integral/integralrecord.jsp";
	public static String yjjd = "industryguild-mobile-standard-self2.1.2/jsp/jiandu/index.jsp";
	public static String tujieurl = "photobase/photos/notice/graphicalduty.html";
	public static String sysmurl = "photobase/photos/notice/instructions.html";

	/**
	 * The two pages share one path and differ only in the categoryid query value, 20 versus 30.
	 */
	public static String jgdt = "ssmframe/jtadvisement/jtpage.do?categoryid=20";
	public static String jwgk = "ssmframe/jtadvisement/jtpage.do?categoryid=30";
	public static String jqz = "qhdsecurity/jsp/enterbj/index.jsp";
	/********************************* 插入保险公司处的URL **********************************/
	public static String INSURANCE_STATE_UPLOADIMAGE_URL = "http://203.0.113.10:8585/boot-insure-interface_v1/SubmitInsureInfoToCompany/";
	/******************************** 插入保险公司处的URL **********************************/

	public static String home_pager = "mobile/jsp/trafficPoliceOnline/trafficPoliceOnline_v3.jsp";

}
