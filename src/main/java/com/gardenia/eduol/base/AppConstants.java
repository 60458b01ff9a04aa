/*
 * Collects shared string and int constants: action and event tag strings, storage keys, MIME
 * types, a page size, web addresses and local storage paths, added to those inherited from
 * ApiConstants. Most values are literals, but several are computed when the class is initialized:
 * image base addresses derived from siteUrl, userPrivacyUrl read from string resources through
 * BaseApplication.getInstance(), and three directory paths built from the application context or
 * external storage. The application instance and context must therefore already exist the first
 * time any computed field is read.
 */
package com.gardenia.eduol.base;

import android.os.Environment;

import com.gardenia.eduol.R;
import com.taltevan.base.common.ApiConstants;

import java.io.File;

/**
 * A field set from a literal, or from a concatenation of literals, is a compile-time constant that
 * Java copies into the reading class, so reading it does not initialize AppConstants; the first
 * read of a computed field does, and that runs every computed initializer in this class at once.
 */
public class AppConstants extends ApiConstants {

    public static final String loginAction = "ISlOGIN";

    public static final String changeNickNameAction = "CHANGE_NICK_NAME";

    public static final String showTbsAction = "SHOWTBS";

    public static final String refreshEventType = "EVENTBUS_TYPE_REFRESH";

    public static final String finishLoginAction = "FINISH_LOGIN";

    public static final String selectCourseAction = "selectCourse";

    public static final String selectCourseSubjectAction = "SELECT_COURSE_SUBJECT";

    public static final String selectCourseSubjectShowAction = "SELECT_COURSE_SUBJECT_SHOW";

    public static final String selectCourseSubjectRefreshAction = "SELECT_COURSE_SUBJECT_REFRESH";

    public static final String buyCourseAction = "TO_BUY_COURSE";

    public static final String myCourseAction = "TO_MY_COURSE";

    public static final String refreshMyAction = "REFRESH_MY";

    public static final String syncTestBankAction = "SYNC_TESTBANK";

    public static final String nextQuestionAction = "NEXT_QUESTION";

    public static final String goSpecifyQuestionAction = "GO_SPECIFY_QUESTION";

    public static final String goHomeAction = "GO_HOME";

    public static final String wifiNetworkType = "WIFI";

    public static final String itemsKey = "items";

    public static final String searchHistoryKey = "search_history";

    public static final String loginTypePassword = "LOGIN_TYPE_PASSWORD";

    public static final String questionShowStopTimeAction = "QUESTION_SHOW_STOP_TIME";

    public static final String searchCourseHistoryAction = "SEARCH_COURSE_HISTORY";

    public static final String subCourseKey = "subCourse";

    public static final int defaultPageSize = 15;

    public static final String pngMimeType = "image/png";

    public static final String mp4MimeType = "video/mp4";

    public static final String signatureFingerprint = "B6:84:AF:C4:28:CC:9F:4D:95:10:9B:5D:78:8F:C3:4A:A0:61:D4:08";

    public static final int defaultStatusCode = 1;
    public static final String emptyValue = "";
    /**
     * Ends with a question mark, so whatever is appended to it becomes the query string.
     */
    public static final String versionCheckPath = "/Export/json/VersionCheckNoLogin.do?";
    public static final String exportJsonUrl = "http://tk.learnsite.example//Export/json/ExportJsonNewNoLogin.do?";
    public static final String wxAppId = "YOUR_WECHAT_APP_ID";
    public static final String xkwPhoneTag = "xkwphone";
    public static final String appTag = "app";
    public static final String tokenKey = "token";
    public static final String licenseKey = "YOUR_LICENSE_KEY";

    public static final String selectCityHomeAction = "SELECT_CITY_HOME";
    public static final String selectPersonalAction = "SELECT_PERSONAL";
    public static final String selectPersonalOneAction = "SELECT_PERSONAL_ONE";

    public static final String selectCourseIdZkAction = "SELECT_COUSER_ID_ZK";

    public static final String saveVideoTimeAction = "SAVE_VIDEO_TIME";

    public static final String intentObjectKey = "intent_key_object";

    public static final String freeCheckUrl = "https://tk.learnsite.example/m/free_ck.html?tdsourcetag=s_pcqq_aiomsg";

    public static final String shareImageUrl = "http://m.learnsite.example/images/2.png";


    public static final String siteUrl = "http://www.learnsite.example";

    public static final String mobileSiteUrl = "http://m.learnsite.example/";



    /**
     * Derived at class initialization: String.replace swaps every occurrence of www in siteUrl for
     * img, so the www host label becomes img, and then a slash is appended; appImageBaseUrl below
     * adds app/ to that result.
     */
    public static final String imageBaseUrl = siteUrl.replace("www", "img") + "/";
    public static final String appImageBaseUrl = imageBaseUrl + "app/";
    public static final String themeImageBaseUrl = "http://tk.learnsite.example//static/themes/base/images/app/";
    public static final String memoPageUrl = siteUrl + "/m/app/memo.html";
    public static final String userAgreementUrl = siteUrl + "/apphtml/userxy.html";
    /**
     * Read from the string resource url_user_privacy once, when the class initializes, so a later
     * change of app language does not update it.
     */
    public static final String userPrivacyUrl = BaseApplication.getInstance().getString(R.string.url_user_privacy);
    /**
     * Both literal pieces are joined at compile time into one constant.
     */
    public static final String weixinArticleUrl = "http://mp.weixin.qq" +
            ".com/s?__biz=MjM5MTQ3NTc5Mw==&mid=402503799&idx=1&sn=bba9268514f26257259fc7b4a387294c&scene=1&srcid=0816cuHs1hYhmkrHowf8kXFx#rd";
    public static final String helpCenterUrl = siteUrl + "/apphtml/zxxz.html";
    public static final String studentInfoUrl = "https://tk.learnsite.example/m/archives/h5/StudentInfor.html";

    /**
     * Built when the class initializes from the app-specific external files directory, followed by
     * a separator and the folder name with a trailing slash.
     */
    public static final String chapterVideoCacheDir = BaseApplication.getAppContext().getExternalFilesDir(null)
            .getAbsolutePath() + File.separator + "ChapterVideoCache/";
    /**
     * Same base as chapterVideoCacheDir, but the folder name starts with a dot, which by Unix
     * convention hides it from ordinary listings.
     */
    public static final String hiddenChapterVideoCacheDir = BaseApplication.getAppContext().getExternalFilesDir(null)
            .getAbsolutePath() + File.separator + ".ChapterVideoCache/";
    /**
     * Unlike the two cache paths above, this one sits under the shared external storage root
     * rather than the app-specific directory.
     */
    public static final String courseVideoPptDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/CourseVideoPPT/";

    public static final String selectMyCourseAction = "SELECT_MY_COURSE";
    public static final String downVideoCompletedAction = "DOWN_VIDEO_COMPLETED";
    public static final String selectVideoTopAction = "SELECT_VIDEO_TOP";

    public static final String myCourseItemIdsKey = "MY_COURSE_ITEM_IDS";
    public static final String myCourseRebuyPopAction = "MY_COURSE_REBUY_POP";
    public static final String myCourseToRebuyAction = "MY_COURSE_TO_REBUY";
    public static final String myCourseRebuyIdsKey = "MY_COURSE_REBUY_IDS";
    public static final String myCourseListAction = "MY_COURSE_LIST";
    public static final String refreshMyCourseAction = "REFRESH_MY_COURSE";
}
