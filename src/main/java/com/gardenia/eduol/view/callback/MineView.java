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
    default void onMineFailed(String msg, int statusCode) {}
    default void onMineTextReceived(String text) {}
    /**
     * The result comes as a bare Object, and the receiver must cast it to the type it expects.
     */
    default void onMineObjectReceived(Object result) {}

    default void onHistoryVideosLoaded(List<HomeVideoBean> list) {}

    default void onOrdersLoaded(List<OrderDetial> list) {}
    default void onOrdersFailed(String msg, int statusCode) {}
    default void onOrderTextReceived(String text) {}

    /**
     * This carries the same OrderDetial list type as onOrdersLoaded. The separate callback lets a
     * screen tell payment orders from ordinary orders.
     */
    default void onPaymentOrdersLoaded(List<OrderDetial> list) {}
    default void onPaymentFailed(String msg, int statusCode) {}
    default void onPaymentTextReceived(String text) {}

    default void onFavoritesLoaded(List<Course> list) {}
    default void onFavoritesFailed(String msg, int statusCode) {}

    default void onExpertSuggestsLoaded(List<ExpertsSuggest> list) {}
    default void onExpertFailed(String msg, int statusCode) {}

    default void onMoneyLogsLoaded(List<AppMoneyLogs> list) {}
    default void onMoneyLogFailed(String msg, int statusCode) {}

    default void onMoneySourcesLoaded(List<AppMoneySource> list) {}
    default void onMoneySourceFailed(String msg, int statusCode) {}

    default void onStudyCoursesLoaded(List<Course> courses) {}
    default void onStudyFailed(String msg, int statusCode) {}

    /**
     * This success callback pairs with onRegistrationFailed, not with onPaymentFailed or
     * onPaymentInfoFailed.
     */
    default void onRegistrationPaymentsLoaded(List<UserRegistrationPaymentInfo> list) {}
    default void onRegistrationFailed(String msg, int statusCode) {}

    default void onPaymentInfoFailed(String msg, int statusCode) {}

    /**
     * No failure callback is declared for photo upload or the learn record. A screen that needs
     * those failures must get them some other way.
     */
    default void onPhotoUploaded(UploadPhotoBean photoBean) {}

    /**
     * This receives only the nested VBean, not the whole LearnRecordRsBean.
     */
    default void onLearnRecordLoaded(LearnRecordRsBean.VBean v) {}

    /**
     * These failure hooks have no success counterparts and do nothing unless overridden.
     */
    default void onMineSectionFailed(String msg, int statusCode) {}
    default void onMineBannerFailed(String msg, int statusCode) {}
    default void onMineNoticeFailed(String msg, int statusCode) {}
    default void onMineMiscFailed(String msg, int statusCode) {}
}
