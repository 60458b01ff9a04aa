package com.gardenia.eduol.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.gardenia.eduol.R;
import com.gardenia.eduol.database.VideoCacheManager;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.presenter.VideoCoursePresenter;
import com.gardenia.eduol.ui.adapter.course.CourseCatalogAdapter;
import com.gardenia.eduol.ui.adapter.home.CourseExpandableAdapter;
import com.gardenia.eduol.ui.adapter.mine.MyCourseExpandableAdapter;
import com.gardenia.eduol.ui.adapter.mine.MyCourseExpandableAdapter2;
import com.gardenia.eduol.ui.dialog.DownloadPopup;
import com.gardenia.eduol.ui.dialog.LearningInstructionsPopup;
import com.gardenia.eduol.ui.dialog.SharePopup;
import com.gardenia.eduol.util.ProgressHelper;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.view.callback.CourseView;
import com.greendao.cache.ReadVideoRecordCache;
import com.greendao.entity.CourseEntity;
import com.kingja.loadsir.core.LoadService;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.dk_video.HaoOuBaVideoController;
import com.taltevan.base.ui.loadsir.LoadingCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The videos of one subcourse of a class, started with request code 10 by the course sets of the
 * course detail, of Mine's courses and of this screen: "vCourse" names the subcourse, "Type" its
 * material, "orDetial" the class's order (the cached user's, or the class alone), "ItemId" the class
 * (MyCourseChildAdapter sends none and no "isCache"), "isCache" that it was opened to cache videos, so
 * nothing plays by itself. A tab per material of the subcourse shows its chapters and videos; the last
 * tab the class's course sets with the progress in each, opening their videos.
 * A material the signed-in user's order does not unlock (AppCacheHelper's config map, as the catalogue
 * reads it) is listed with its locks (CourseCatalogAdapter: free videos play; a login reloads the lists);
 * an unlocked one plays on from the last watched video, listed by MyCourseExpandableAdapter2
 * when opened from the course sets (with "ItemId") and by Mine's MyCourseExpandableAdapter when opened
 * from a flat list. The chosen video plays in the player (HaoOuBaVideoController), from where it was
 * left; leaving it records how far it was watched, on the device and on the server.
 * The material's videos are cached from its download sheet (DownloadPopup), whose "my cache" comes
 * back here with request code 1.
 */
public class HomeMyCourseVideosAct extends BaseActivity<VideoCoursePresenter> implements CourseView {

    /** The learning instructions are shown until they are closed once. */
    private static final String INSTRUCTIONS_KEY = "video_learning_instructions";

    private OrderDetial orderDetail;
    private int itemId;
    private Course course;
    private boolean isCache;
    private int type;
    private VideoView videoView;
    private HaoOuBaVideoController controller;
    private ExpandableListView catalog;
    private ExpandableListView courseSets;
    private LoadService catalogState;
    private LoadService courseSetState;
    private BaseExpandableListAdapter catalogAdapter;
    /** The material's chapters with their videos, as listed. */
    private List<Course> chapters;
    private DownloadPopup downloadPopup;
    private Video playing;
    /** Where the chosen video goes once prepared (ms), from its watch record. */
    private int resumeAt;

    @Override
    protected VideoCoursePresenter getPresenter() {
        return new VideoCoursePresenter(this);
    }

    @Override
    protected int getResViewId() {
        return R.layout.home_my_course_videos_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        orderDetail = (OrderDetial) getIntent().getSerializableExtra("orDetial");
        Integer item = (Integer) getIntent().getSerializableExtra("ItemId");
        itemId = item != null ? item : orderDetail.getItemsId();
        course = (Course) getIntent().getSerializableExtra("vCourse");
        isCache = getIntent().getBooleanExtra("isCache", false);
        type = getIntent().getIntExtra("Type", 0);
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(course.getName());
        setupPlayer();
        findViewById(R.id.tv_video_download).setOnClickListener(v -> showDownloads());

        catalog = findViewById(R.id.elv_videos);
        courseSets = findViewById(R.id.elv_course_sets);
        catalogState = register(catalog, this::loadCatalog);
        courseSetState = register(courseSets, this::loadCourseSets);
        mPresenter.loadCourseSetList(subcourseParams());
        loadCatalog();
        loadCourseSets();
        if (SpUtils.getBoolean(this, INSTRUCTIONS_KEY)) {
            View root = findViewById(android.R.id.content);
            root.post(() -> new LearningInstructionsPopup(this,
                    () -> SpUtils.setBoolean(this, INSTRUCTIONS_KEY, false)).show(root, null));
        }
    }

    /** The player with its controller; its share button shares the video playing. */
    private void setupPlayer() {
        videoView = findViewById(R.id.video_view);
        controller = new HaoOuBaVideoController(this, videoView)
                .setVideoTitle(course.getName())
                .setShareListener(() -> new SharePopup(this).showSimpleShare(videoView,
                        playing == null ? course.getName() : playing.getVideoTitle(), course.getName()));
        controller.setupControls();
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PREPARED && resumeAt > 0) {
                    videoView.seekTo(resumeAt);
                    resumeAt = 0;
                } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    saveWatchRecord();
                }
            }
        });
    }

    private Map<String, String> subcourseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("subcourseId", course.getId() + "");
        return params;
    }

    private void loadCatalog() {
        Map<String, String> params = subcourseParams();
        params.put("materiaProper", type + "");
        mPresenter.loadCourseListAlt(params);
    }

    private void loadCourseSets() {
        Map<String, String> params = new HashMap<>();
        params.put("itemsId", itemId + "");
        mPresenter.loadCourseList(params);
    }

    /** The subcourse's materials, from its chapters: a tab each, then the course sets' tab. */
    @Override
    public void onCourseSetListLoaded(List<CourseSetList> chapters) {
        Map<String, String> materials = new LinkedHashMap<>();
        for (CourseSetList chapter : chapters) {
            materials.put(chapter.getMateriaProper(), chapter.getMateriaProperName());
        }
        showTabs(materials);
    }

    /** Without the subcourse's materials the tabs are the one opened and the course sets. */
    @Override
    public void onCourseSetListFailed(String msg, int statusCode) {
        Map<String, String> materials = new LinkedHashMap<>();
        materials.put(type + "", "");
        showTabs(materials);
    }

    private void showTabs(Map<String, String> materials) {
        LinearLayout tabs = findViewById(R.id.ll_video_tabs);
        tabs.removeAllViews();
        for (Map.Entry<String, String> material : materials.entrySet()) {
            addTab(tabs, getString(R.string.video_tab_material, material.getValue()), material.getKey());
        }
        addTab(tabs, getString(R.string.video_tab_courses), null);
        selectTab(type + "");
    }

    /** A tab showing the material's videos, or the course sets for a null material. */
    private void addTab(LinearLayout tabs, String label, String material) {
        TextView tab = new TextView(this);
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        tab.setTag(material);
        tab.setOnClickListener(v -> {
            if (material != null && !material.equals(type + "")) {
                type = Integer.parseInt(material);
                catalogState.showCallback(LoadingCallback.class);
                loadCatalog();
            }
            selectTab(material);
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private void selectTab(String material) {
        LinearLayout tabs = findViewById(R.id.ll_video_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = material == null ? tab.getTag() == null : material.equals(tab.getTag());
            tab.setSelected(selected);
            tab.setTextColor(ContextCompat.getColor(this, selected ? R.color.colorPrimary : R.color.text_color_353537));
        }
        findViewById(R.id.fl_videos).setVisibility(material == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_course_sets).setVisibility(material == null ? View.VISIBLE : View.GONE);
    }

    /** Whether the signed-in user's order unlocks the material shown of the subcourse, as the catalogue reads it. */
    private boolean unlocked() {
        Map<String, Integer> config = AppCacheHelper.getInstance().getConfigMap(course.getId());
        if (config == null) {
            return false;
        }
        for (String materials : config.keySet()) {
            if (materials.contains(type + "")) {
                return true;
            }
        }
        return false;
    }

    /** The material's chapters with their videos, listed by the adapter of the case. */
    @Override
    public void onCourseListLoaded(List<Course> chapters) {
        this.chapters = chapters;
        boolean autoPlay = !isCache;
        if (!unlocked()) {
            catalogAdapter = new CourseCatalogAdapter(this, chapters, new CourseCatalogAdapter.VideoActionListener() {
                @Override
                public void onVideoSelected(Video video, int groupIndex, int childIndex) {
                    choose(video, groupIndex, childIndex);
                }

                @Override
                public void onLoginRequired() {
                    CommonUtils.showLockedCourseDialog(HomeMyCourseVideosAct.this);
                }
            }, autoPlay, isCache);
            ((CourseCatalogAdapter) catalogAdapter).selectedGroupIndex = -1;
        } else if (getIntent().hasExtra("ItemId")) {
            catalogAdapter = new MyCourseExpandableAdapter2(this, chapters, this::choose, autoPlay, 1, itemId, course.getId());
        } else {
            catalogAdapter = new MyCourseExpandableAdapter(this, chapters, new MyCourseExpandableAdapter.VideoActionListener() {
                @Override
                public void onVideoPlay(Video video, int groupPosition, int childPosition) {
                    choose(video, groupPosition, childPosition);
                }

                @Override
                public void onReset() {
                    saveWatchRecord();
                    videoView.release();
                    playing = null;
                }
            }, autoPlay, 1, itemId, course.getId());
        }
        catalog.setAdapter(catalogAdapter);
        for (int i = 0; i < chapters.size(); i++) {
            catalog.expandGroup(i);
        }
        catalogState.showSuccess();
    }

    @Override
    public void onCourseListFailed(String msg, int statusCode) {
        showFailure(catalogState, statusCode);
    }

    /** The class's course sets by material, with the progress in each subcourse. */
    @Override
    public void onCoursesLoaded(List<Course> sets) {
        courseSets.setAdapter(new CourseExpandableAdapter(this, sets, orderDetail, isCache));
        for (int i = 0; i < sets.size(); i++) {
            courseSets.expandGroup(i);
        }
        showList(courseSetState, sets);
    }

    @Override
    public void onCoursesFailed(String msg, int statusCode) {
        showFailure(courseSetState, statusCode);
    }

    /** The download sheet of the material's videos, once they are listed. */
    private void showDownloads() {
        if (chapters != null) {
            downloadPopup = new DownloadPopup(this, () -> downloadPopup = null, chapters, course,
                    new VideoCacheManager(this), orderDetail);
            downloadPopup.showAsDropDown(videoView);
        }
    }

    /** A video chosen in the catalogue (or by its adapter) is marked there and plays. */
    private void choose(Video video, int group, int child) {
        if (catalogAdapter instanceof CourseCatalogAdapter) {
            ((CourseCatalogAdapter) catalogAdapter).selectedGroupIndex = group;
            ((CourseCatalogAdapter) catalogAdapter).selectedChildIndex = child;
        } else if (catalogAdapter instanceof MyCourseExpandableAdapter2) {
            ((MyCourseExpandableAdapter2) catalogAdapter).playingGroup = group;
            ((MyCourseExpandableAdapter2) catalogAdapter).playingChild = child;
        } else {
            ((MyCourseExpandableAdapter) catalogAdapter).selectedGroup = group;
            ((MyCourseExpandableAdapter) catalogAdapter).selectedChild = child;
        }
        play(video);
        // a choice made while the rows are bound is shown once they are bound again
        catalog.post(catalogAdapter::notifyDataSetChanged);
    }

    /** Plays the video from where it was left; the one before is recorded first. */
    private void play(Video video) {
        saveWatchRecord();
        playing = video;
        resumeAt = Math.max(0, ProgressHelper.getInstance().computeProgress(video.getId(), itemId));
        videoView.release();
        videoView.setUrl(video.getVideoUrl());
        controller.setTitle(video.getVideoTitle());
        videoView.start();
    }

    /**
     * How far the video playing was watched (ms, at most its length) is kept as the signed-in user's
     * latest record of it under this class and subcourse, and sent to the server in seconds.
     */
    private void saveWatchRecord() {
        User user = AppCacheHelper.getInstance().getUser();
        int watched = (int) videoView.getCurrentPosition();
        if (playing == null || user == null || watched <= 0) {
            return;
        }
        int total = playing.getTotalVideoTime() == null ? 0 : playing.getTotalVideoTime() * 1000;
        CourseEntity record = new CourseEntity();
        record.setSortOrder(user.getId());
        record.setCourseId(itemId);
        record.setParentId(course.getId());
        record.setCourseType(playing.getId());
        record.setCourseName(playing.getVideoTitle());
        record.setStudentCount(total > 0 ? Math.min(watched, total) : watched);
        record.setTotalCount(total);
        new ReadVideoRecordCache().saveRecord(record);
        CommonUtils.uploadWatchRecord(this, record.getStudentCount() / 1000, playing.getId(), user.getId(),
                playing.getChapterId(), itemId, course.getId(), playing.getMateriaProper(), record.getCoverUrl());
        if (catalogAdapter != null) {
            catalogAdapter.notifyDataSetChanged();
        }
    }

    /** Back from a login (request code 10) or another subcourse's videos, or from my cache (1): the lists as they are now. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            loadCatalog();
            loadCourseSets();
        } else if (requestCode == 1 && downloadPopup != null) {
            // back from my cache, where downloads went on, ended or were deleted
            downloadPopup.populateList(chapters);
            downloadPopup.refreshCacheCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        saveWatchRecord();
    }

    @Override
    protected void onDestroy() {
        videoView.release();
        super.onDestroy();
    }

    /** Full screen, or a locked player, takes the back press first. */
    @Override
    public void onBackPressed() {
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
