/*
 * Loads video and course lists through a VideoCourseService and reports each result to a
 * CourseView. Each of the four public methods forwards the caller's map unchanged to one service
 * request. Each then routes the success data or the error message and code to its own pair of view
 * methods, and no failure handler uses the isNetError flag. The view is attached in the
 * constructor, before any request can be made.
 */
package com.gardenia.eduol.presenter;

import android.annotation.SuppressLint;

import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.video.VideoListBean;
import com.gardenia.eduol.api.model.VideoCourseService;
import com.gardenia.eduol.view.callback.CourseView;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.network.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 视频课程Presenter
 */

public class VideoCoursePresenter extends BasePresenter<VideoCourseService, CourseView> {

    /**
     * Attaches the view before any load method runs, so the callbacks below can reach it.
     */
    public VideoCoursePresenter(CourseView view) {
        attachView(view);
    }

    @Override
    protected VideoCourseService createModel() {
        // Returns a new VideoCourseService; each method below makes its request through the
        // inherited model field.
        return new VideoCourseService();
    }

    @SuppressLint("CheckResult")
    public void loadVideoList(Map<String,String> map){
        // The video list arrives as one VideoListBean wrapper rather than a List.
        addDisposable(model.getVideoList(map).subscribeWith(new ResponseCallback<VideoListBean>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onVideoListFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(VideoListBean data) {
                view.onVideoListLoaded(data);
            }
        }));
    }


    @SuppressLint("CheckResult")
    public void loadCourseList(Map<String,String> map){
        // Uses getCourses, and its results go to onCoursesLoaded and onCoursesFailed.
        addDisposable(model.getCourses(map).subscribeWith(new ResponseCallback<List<Course>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onCoursesFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<Course> data) {
                view.onCoursesLoaded(data);
            }
        }));
    }

    /**
     * Uses the course search endpoint instead of getCourses. Failures go to onCourseListFailed, not
     * onCoursesFailed, so views must handle both names.
     */
    @SuppressLint("CheckResult")
    public void loadCourseListAlt(Map<String,String> map){
        addDisposable(model.getCourseSearch(map).subscribeWith(new ResponseCallback<List<Course>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onCourseListFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<Course> data) {
                view.onCourseListLoaded(data);
            }
        }));
    }

    /**
     * Course sets use their own pair of callbacks, onCourseSetListLoaded and onCourseSetListFailed.
     */
    @SuppressLint("CheckResult")
    public void loadCourseSetList(Map<String,String> map){
        // Calls getCourseSets with the caller's map, whereas HomePresenter's loadCourseSets calls
        // getCourseSetsByLevel.
        addDisposable(model.getCourseSets(map).subscribeWith(new ResponseCallback<List<CourseSetList>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onCourseSetListFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<CourseSetList> data) {
                view.onCourseSetListLoaded(data);
            }
        }));
    }

}
