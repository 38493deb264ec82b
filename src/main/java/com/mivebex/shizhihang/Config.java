/*
 * Holds shared constants: four int codes, many string keys and two derived values, a video
 * download path and a bytes-per-megabyte factor. The string and int fields are compile-time
 * constants, so they are inlined where used and reading them never initializes Config. Reading
 * VIDEO_DOWNLOAD_PATH or byte_format_mb does initialize the class, and that builds the path from
 * external storage and the App context.
 */
package com.mivebex.shizhihang;

import android.os.Environment;

public class Config {

    public static final String CODE = "code";

    /**
     * request code
     */
    public static final int UNIT_REQUEST_CODE = 1;

    /**
     * result code
     */
    public static final int UNIT_RESULT_CODE = 2;

    //退出界面
    public static final int BACK_CODE = 3;

    /**
     * The four int codes take the distinct values 1 to 4, so no code can be mistaken for another.
     */
    public static final int CLOSE_UNIT_CODE = 4;

    /**
     * 个人中心
     */
    public static final String USER_CENTER = "user_center";
    public static final String USER_ORDER = "user_order";
    public static final String USER_WALLET = "user_wallet";
    public static final String USER_TRANSACTION = "user_transaction";

    /**
     * 配置
     */
    public static final String IDENTITY = "identity";
    public static final String BINDING = "binding";
    public static final String FACTOR = "factor";

    public static final String POINT = "point";

    /**
     * Home
     */
    public static final String PORTAL = "portal";

    /**
     * 课程列表
     */
    public static final String COURSE_LIST = "course_list";
    public static final String COURSE = "course";
    public static final String UNIT = "unit";
    public static final String ADDRESS = "address";
    public static final String PROGRESS = "progress";
    public static final String FAVORITE = "favorite";
    public static final String NOTES = "notes";

    /**
     * 试卷列表
     */
    public static final String QUESTION_SET_LIST = "question_set_list";
    public static final String QUESTION_SET = "question_set";

    //商城列表
    public static final String STORES = "stores";
    public static final String STORES_PRODUCT = "stores_product";
    public static final String COUPON = "coupon";
    //线上辅导
    public static final String USER_ONE_TO_ONE = "user_one_to_one";
    public static final String USER_ONE_TO_ONE_DETAILS = "user_one_to_one_details";
    public static final String USER_ONE_TO_ONE_CENTER = "user_one_to_one_center";

    public static final String USER_SMALL_CLASS = "user_small_class";
    public static final String USER_SMALL_CLASS_DETAILS = "user_small_class_details";
    public static final String USER_SMALL_CLASS_CENTER = "user_small_class_center";

    //动态
    public static final String NEWS = "news";
    public static final String MESSAGE = "message";

    public static final String HISTORY = "history";
    public static final String WRONGS = "wrongs";
    public static final String STUDY = "study";

    public static final String SETTINGS = "settings";
    public static final String TASK = "task";
public static final String DOWNLOAD = "download";

    public static final String HOME = "home";
    public static final String SPECIAL_EXAM = "special_exam";
    /**
     * 做题类
     */
    public static final String DO_EXERCISES = "do_exercises";

    public static final String MYQUESTION_SET = "myquestion_set";
    public static final String MYCOURSE = "mycourse";
    public static final String MYDOWNLOAD = "mydownload";

    public static final String WEBVIEW = "webview";


    /**
     * The stored value is "reboot", not the constant's name, so any lookup made by value must use
     * "reboot".
     */
    public static final String REBOOTTIME = "reboot";

    /**
     * Unlike its neighbours, this key keeps camel case in both its name and its value.
     */
    public static final String serverTime = "serverTime";

    // 保持数据的地址
    public static final String SHAREDPREFERENCES_KEY = "sharedpreferences_key";

    //视频下载地址
    public static final String VIDEO_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/" + App.Companion.getContext().getPackageName() + "/video/";
    /**
     * A fixed file name, kept apart from VIDEO_DOWNLOAD_PATH so that callers can join the two.
     */
    public static final String M3U8NAME = "v.f230.m3u8";

    public static final String STARTUP = "startup";

    public static final String SUBJECTGROUP = "subjectgroup";

    public static final String STARTUP_FIRST = "startup_first";

    /**
     * A boxed Double, not a compile-time constant, so it is set when the class is initialized.
     * Division unboxes it; for example, 3145728 bytes divided by it gives 3.0 MB.
     */
    public static final Double byte_format_mb = 1024 * 1024d;  //转换为mb

}
