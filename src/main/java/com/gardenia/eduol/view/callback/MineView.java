/*
 * Callbacks the "mine" screens implement for profile data, learning records, history videos,
 * orders, uploads, money logs and sources, expert suggestions and registration payments. Each
 * method has an empty default, so a screen overrides only what it shows. Results and their
 * message-and-status-code failures are matched by name, not by order.
 */
package com.gardenia.eduol.view.callback;

import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.mine.AppMoneyLogs;
import com.gardenia.eduol.entity.mine.AppMoneySource;
import com.gardenia.eduol.entity.mine.BaseMineBean;
import com.gardenia.eduol.entity.mine.LearnRecordRsBean;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;
import com.gardenia.eduol.entity.other.UploadPhotoBean;
import com.gardenia.eduol.entity.testbank.ExpertsSuggest;
import com.taltevan.base.common.BaseView;

import java.util.List;

/**
 * 我的相关 View 接口
 */
public interface MineView extends BaseView {

    default void onMineLoaded(BaseMineBean userBean) {}
    default void onLearnRecordFailed(String msg, int statusCode) {}
    default void onMineTextReceived(String text) {}
    /**
     * Delivers an untyped Object, so the receiver must cast it to the type it expects.
     */
    default void onMineObjectReceived(Object result) {}

    default void onHistoryVideosLoaded(List<HomeVideoBean> list) {}

    default void onOrdersLoaded(List<OrderDetial> list) {}
    default void onPhotoUploadFailed(String msg, int statusCode) {}
    default void onUserEdited(String text) {}

    /**
     * This carries the same OrderDetial list type as onOrdersLoaded. The separate callback lets a
     * screen tell all orders from the running ones.
     */
    default void onAllOrdersLoaded(List<OrderDetial> list) {}
    default void onFileUploadFailed(String msg, int statusCode) {}
    default void onFileUploaded(String text) {}

    default void onVideoCoursesLoaded(List<Course> list) {}
    default void onEditUserFailed(String msg, int statusCode) {}

    default void onExpertSuggestsLoaded(List<ExpertsSuggest> list) {}
    default void onAllOrdersFailed(String msg, int statusCode) {}

    default void onMoneyLogsLoaded(List<AppMoneyLogs> list) {}
    default void onVideoCoursesFailed(String msg, int statusCode) {}

    default void onMoneySourcesLoaded(List<AppMoneySource> list) {}
    default void onMineFailed(String msg, int statusCode) {}

    /**
     * Subcourse counts arrive as a List of Course, the same type as onVideoCoursesLoaded.
     */
    default void onSubcourseCountsLoaded(List<Course> courses) {}
    default void onExpertSuggestsFailed(String msg, int statusCode) {}

    default void onRegistrationPaymentsLoaded(List<UserRegistrationPaymentInfo> list) {}
    default void onOrdersFailed(String msg, int statusCode) {}

    default void onMoneyLogsFailed(String msg, int statusCode) {}

    default void onPhotoUploaded(UploadPhotoBean photoBean) {}

    /**
     * Receives the nested VBean of a learning-record response, not the whole LearnRecordRsBean.
     */
    default void onLearnRecordLoaded(LearnRecordRsBean.VBean v) {}

    default void onMoneySourcesFailed(String msg, int statusCode) {}
    default void onSubcourseCountsFailed(String msg, int statusCode) {}
    /**
     * No success callback in this interface shares this name.
     */
    default void onMineNoticeFailed(String msg, int statusCode) {}
    default void onRegistrationPaymentsFailed(String msg, int statusCode) {}
}
