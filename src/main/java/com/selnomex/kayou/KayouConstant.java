/*
 * Central table of fixed values: outcome codes with their user-facing messages, activity result
 * codes, list paging settings, string keys and the backend endpoint URLs. Each URL built by
 * getUrlAddr is joined from SERVER and a fixed path once, during class initialisation. Because the
 * system properties are read only at that moment, setting kayou.server or kayou.sms afterwards
 * does not change any URL already held here.
 */
package com.selnomex.kayou;

public class KayouConstant {

    //http请求状态
    public static final int HTTP_SUCCESS = 0; //请求成功
    /**
     * Outcome codes: zero is success, 1 marks progress, and every other kind (no data, timeout, no
     * network, fail, error) has its own negative value, so a sign check separates failures from
     * the rest.
     */
    public static final int HTTP_FAIL = -10; //请求失败
    public static final int HTTP_ERROR = -11; //请求异常
    public static final int HTTP_NONETWORK = -3; //无网络连接
    public static final int HTTP_TIMEOUT = -2; //请求超时
    public static final int HTTP_PROGRESS = 1; //进度
    public static final int HTTP_EMPTY = -1; //无数据

    /**
     * These messages pair one-to-one with the codes above except HTTP_PROGRESS, which has no
     * message.
     */
    public static final String HTTP_INFO_SUCCESS = "请求成功";
    public static final String HTTP_INFO_FAIL = "请求失败了";
    public static final String HTTP_INFO_ERROR = "啊哦，出错啦";
    public static final String HTTP_INFO_NONETWORK = "没有网络连接哦";
    public static final String HTTP_INFO_TIMEOUT = "网络不给力哦";
    public static final String HTTP_INFO_EMPTY = "暂无数据哟";

    /**
     * Absolute URL, not built from SERVER, so changing SERVER does not move this endpoint. The
     * system property kayou.sms overrides it.
     */
    public static final String Url_UserSmsSend = System.getProperty("kayou.sms", "http://106.ihuyi.cn/webservice/sms.php?method=Submit");
    /**
     * Read from the system property kayou.server. Declared before the Url_ fields below, so its
     * value is already set when they are computed during class initialisation. Every one of them
     * changes with it.
     */
    public static final String SERVER = System.getProperty("kayou.server", "http://203.0.113.10:8080");
    /**
     * Plain concatenation with no separator handling: every path passed in starts with a slash, so
     * a SERVER value ending in a slash would yield a double slash, e.g. a base ending in ":8080/"
     * plus "/card/place/cityList/v1" gives ":8080//card/place/cityList/v1".
     */
    private static final String getUrlAddr(String interfaceStr) {
        return SERVER + interfaceStr;
    }


    /**
     * CODE_SUCCESS and RESULT_CODE_NORMAL_BACK both equal 1000, so a comparison against one also
     * matches the other.
     */
    public static final int CODE_SUCCESS = 1000;
    public static final String QR_CARD_PRE_FIX = "com_0618_studio_mood_";
    public static final String KEY_NORMAL = "key_kayou_normal";
    public static final String EASY_MOB_PWD = "YOUR_EASEMOB_PASSWORD";
    public static final String LOG_TAG = "Kayou";
    /**
     * Default list page size; LIST_PAGE_SIZE_PARAM_NAME and LIST_PAGE_NUMBER_PARAM_NAME hold the
     * matching parameter names for size and page number.
     */
    public static final int LIST_PAGE_SIZE = 20;
    public static final String LIST_PAGE_SIZE_PARAM_NAME = "pageSize";
    public static final String LIST_PAGE_NUMBER_PARAM_NAME = "pageNumber";
    /**
     * Result codes run from 1000 to 1011 with 1003, 1007 and 1008 not assigned; all listed values
     * differ, so a new code should take a number not already used.
     */
    public static final int RESULT_CODE_NORMAL_BACK = 1000;
    public static final int RESULT_CODE_LOGIN_REGIST = 1001;
    public static final int RESULT_CODE_NET_SET = 1002;
    public static final int RESULT_CODE_MODIFY_INFO = 1004;
    public static final int RESULT_CODE_PICPICK = 1005;
    public static final int RESULT_CODE_MSG_UNREAD_STATE = 1006;
    public static final int RESULT_CODE_SELECT_ALBUM = 1009;
    public static final int RESULT_CODE_EDIT_ALBUM = 1010;
    public static final int RESULT_CITY_SELECT = 1011;
    /**
     * Each path below is resolved once against SERVER; for example Url_CityList is SERVER followed
     * by "/card/place/cityList/v1".
     */
    public static final String Url_CityList = getUrlAddr("/card/place/cityList/v1");
    public static final String Url_AreaList = getUrlAddr("/card/place/areaList/v1");
    public static final String Url_TypeList = getUrlAddr("/card/common/businessTypeList/v1");
    public static final String Url_ShopList = getUrlAddr("/card/business/businessList/v1");
    public static final String Url_ShopDetail = getUrlAddr("/card/business/businessDetial/v1");
    public static final String Url_ActList = getUrlAddr("/card/active/todayActive/v1");
    public static final String Url_ActDetail = getUrlAddr("/card/active/activeDetail/v1");
    public static final String Url_YouhuiTypeList = getUrlAddr("/card/common/favourableTypeList/v1");
    public static final String Url_YouhuiItemList = getUrlAddr("/card/favourable/favourableList/v1");
    public static final String Url_YouhuiDetail = getUrlAddr("/card/favourable/favourableDetial/v1");
    public static final String Url_AddShopComment = getUrlAddr("/card/comment/commentInfo/v1");
    public static final String Url_BankList = getUrlAddr("/card/common/bankList/v1");
    public static final String Url_BankDetail = getUrlAddr("/card/favourable/countFavourable/v1");
    public static final String Url_BankBanka = getUrlAddr("/card/user/addCard/v1");
    public static final String Url_BbsHome = getUrlAddr("/card/community/getTypeDicts/v1");
    public static final String Url_BbsList = getUrlAddr("/card/community/getPostList/v1");
    public static final String Url_BbsDetail = getUrlAddr("/card/community/getPostDetial/v1");
    public static final String Url_BbsReplyList = getUrlAddr("/card/community/getReplyPost/v1");
    public static final String Url_BbsFollow = getUrlAddr("/card/community/focusPost/v1");
    public static final String Url_BbsPraise = getUrlAddr("/card/community/postPraise/v1");
    public static final String Url_BbsReply = getUrlAddr("/card/community/replyPost/v1");
    public static final String Url_BbsPublish = getUrlAddr("/card/community/addPost/v1");
    public static final String Url_UserRegist = getUrlAddr("/card/user/registUser/v1");
    public static final String Url_UserLogin = getUrlAddr("/card/user/userLogin/v1");
    public static final String Url_UserFans = getUrlAddr("/card/home/getFocusCount/v1");
    public static final String Url_UserFollows = getUrlAddr("/card/home/getAttentionCount/v1");
    public static final String Url_UserFollowUser = getUrlAddr("/card/home/addFocusUser/v1");
    public static final String Url_UserFollowShop = getUrlAddr("/card/focus/focusBusiness/v1");
    public static final String Url_UserFollowBank = getUrlAddr("/card/focus/focusBank/v1");
    /**
     * Resolves to the same URL as Url_BbsList, since both use "/card/community/getPostList/v1".
     */
    public static final String Url_UserBbsPublishList = getUrlAddr("/card/community/getPostList/v1");
    public static final String Url_UserBbsPublishListCnt = getUrlAddr("/card/home/getPostCount/v1");
    public static final String Url_UserTuijian = getUrlAddr("/card/favourable/recommendList/v1");
    public static final String Url_UserMsg = getUrlAddr("/card/user/messageList/v1");
    public static final String Url_UserFollowTotal = getUrlAddr("/card/focus/focusCount/v1");
    public static final String Url_UserFollowUserList = getUrlAddr("/card/focus/focusUserList/v1");
    public static final String Url_UserFollowShopList = getUrlAddr("/card/focus/focusBusinessList/v1");
    public static final String Url_UserFollowBankList = getUrlAddr("/card/focus/focusBankList/v1");
    public static final String Url_UserFollowBbsList = getUrlAddr("/card/focus/focusPostList/v1");
    public static final String Url_UserModifyPwd = getUrlAddr("/card/user/updateUserPwd/v1");
    public static final String Url_UserModifyInfo = getUrlAddr("/card/user/updateUser/v1");
    public static final String Url_UserDoQiandao = getUrlAddr("/card/home/userSign/v1");
    public static final String Url_UserInfo = getUrlAddr("/card/user/userDetial/v1");
    public static final String Url_UserSuggest = getUrlAddr("/card/user/addFeedback/v1");
    /**
     * Upload endpoints share the "/card/uploadFile/pic/" prefix and differ only in the last
     * segment; unlike the other card paths they carry no version segment.
     */
    public static final String Url_UploadYouhui = getUrlAddr("/card/uploadFile/pic/favourable");
    public static final String Url_UploadBank = getUrlAddr("/card/uploadFile/pic/bank");
    public static final String Url_UploadShop = getUrlAddr("/card/uploadFile/pic/business");
    public static final String Url_UploadComment = getUrlAddr("/card/uploadFile/pic/comment");
    public static final String Url_UploadBbs = getUrlAddr("/card/uploadFile/pic/post");
    public static final String Url_UploadHeader = getUrlAddr("/card/uploadFile/pic/user");
    /**
     * These two paths follow a different scheme, with no "/card" prefix and no version segment,
     * yet still hang off the same SERVER base.
     */
    public static final String Url_SysMsg = getUrlAddr("/lg_SystemMessages/GetSystemMessages");
    public static final String Url_SysSuggest = getUrlAddr("/lg_Opinion/AddOpinion");

    /**
     * All twelve key values differ from one another, keeping each key distinct; a new key needs a
     * value not already listed.
     */
    public static final String RECEIVER_KEY_HOME_ACT_JOIN_STATE = "com.studio.walkthedog.ui.home.act.join.state";
    public static final String RECEIVER_KEY_USERCENTER_STORY = "com.studio.walkthedog.ui.usercenter.story";
    public static final String RECEIVER_KEY_UPDATE_SERVICE = "com.studio.walkthedog.service.update";
    public static final String RECEIVER_KEY_HOME_STORY_ALL = "com.studio.walkthedog.ui.home.story.all";
    public static final String RECEIVER_KEY_HOME_STORY_FOCUS = "com.studio.walkthedog.ui.home.story.focus";
    public static final String RECEIVER_KEY_COURSE_REFRESH = "com.studio.walkthedog.ui.course.list.refresh";
    public static final String RECEIVER_KEY_COURSE_DETAIL_REFRESH = "com.studio.walkthedog.ui.course.detail.list.refresh";
    public static final String RECEIVER_KEY_USER_SUBJECT_REFRESH = "com.studio.walkthedog.ui.user.subject.list.refresh";
    public static final String RECEIVER_KEY_HOME_SUBJECT_REFRESH= "com.studio.walkthedog.ui.subject.list.refresh";
    public static final String RECEIVER_KEY_HOME_SWITCH_TITLE= "com.studio.walkthedog.ui.home.switch.title";
    public static final String RECEIVER_KEY_REFRESH_USERCENTER_APPLY_ACT = "com.studio.walkthedog.usercenter.apply.act";
    public static final String RECEIVER_KEY_REFRESH_USERCENTER_FOCUS = "com.studio.walkthedog.usercenter.focus";
    /**
     * Despite the _URL suffix in their names, both constants hold flag key names, not addresses.
     */
    public static final String KEY_SHARE_WELCOME_URL = "Kayou_Share_Key_Welcome_Flag";
    public static final String KEY_SHARE_SETTING_UPDATE_URL = "Kayou_Share_Key_Version_Flag";
}
