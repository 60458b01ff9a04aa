package com.gardenia.eduol.ui.activity.mine;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.database.VideoCacheManager;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.ui.adapter.mine.CacheCourseAdapter;
import com.gardenia.eduol.ui.adapter.mine.CourseDownloadAdapter;
import com.gardenia.eduol.ui.adapter.mine.DownloadAdapter;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.liulishuo.filedownloader.FileDownloader;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.ui.loadsir.EmptyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * My cache, opened from the Mine tab and, for a result (request code 1), from a course's download
 * sheet (DownloadPopup): the videos still downloading, each with its progress, paused and resumed by
 * a tap and deleted (with their files) in edit mode, listed by DownloadAdapter from Mine and by
 * CourseDownloadAdapter, which shows the speed, for the sheet; under them the courses downloaded, a
 * row per course and material (CacheCourseAdapter, opening PersonalCacheSectionAct). A finished
 * download leaves the first list for the second.
 */
public class MineOfflineVideoSucAct extends BaseActivity<BasePresenter> {

    private VideoCacheManager videoCache;
    private BaseAdapter downloading;
    private LoadService downloadingState;
    private LoadService downloadedState;
    /** The downloads ticked in edit mode; the adapter adds and removes them. */
    private final List<VideoCacheTable> selected = new ArrayList<>();
    private TextView deleteView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.act_title_offline_video);
        videoCache = new VideoCacheManager(this);
        downloadingState = register(findViewById(R.id.lv_downloading));
        downloadedState = register(findViewById(R.id.lv_downloaded));
        if (getCallingActivity() != null) {
            CourseDownloadAdapter adapter = new CourseDownloadAdapter(this, new CourseDownloadAdapter.OnSelectListener() {
                @Override
                public void onSelect(int position, List<VideoCacheTable> selects) {
                    showSelected();
                }

                @Override
                public void onDeselect(int position, List<VideoCacheTable> selects) {
                    showSelected();
                }
            }, downloadingState, videoCache);
            adapter.setSelectedItems(selected);
            downloading = adapter;
        } else {
            DownloadAdapter adapter = new DownloadAdapter(this, new DownloadAdapter.SelectionListener() {
                @Override
                public void onItemSelected(int position, List<VideoCacheTable> selectedItems) {
                    showSelected();
                }

                @Override
                public void onItemDeselected(int position, List<VideoCacheTable> selectedItems) {
                    showSelected();
                }
            }, downloadingState, videoCache);
            adapter.setSelectedItems(selected);
            downloading = adapter;
        }
        // every change of the downloads (one finished, paused or deleted) shows in both lists
        downloading.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showLists();
            }
        });
        ((ListView) findViewById(R.id.lv_downloading)).setAdapter(downloading);
        TextView editView = findViewById(R.id.tv_download_edit);
        deleteView = findViewById(R.id.tv_download_delete);
        editView.setOnClickListener(v -> {
            boolean editing = deleteView.getVisibility() != View.VISIBLE;
            editView.setText(editing ? R.string.download_edit_done : R.string.download_edit);
            deleteView.setVisibility(editing ? View.VISIBLE : View.GONE);
            setEditMode(editing);
        });
        deleteView.setOnClickListener(v -> deleteSelected());
        showSelected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLists();
    }

    private static LoadService register(View list) {
        LoadService state = LoadSir.getDefault().register(list, v -> {
        });
        state.setCallBack(EmptyCallback.class, (context, view) ->
                ((TextView) view.findViewById(R.id.tv_empty_text)).setText(R.string.cache_nodata));
        return state;
    }

    private void showLists() {
        showList(downloadingState, pending());
        videoCache.open();
        List<VideoCacheTable> courses = videoCache.getCourseTypes();
        ((ListView) findViewById(R.id.lv_downloaded)).setAdapter(new CacheCourseAdapter(this, courses));
        showList(downloadedState, courses);
    }

    private List<VideoCacheTable> pending() {
        return downloading instanceof DownloadAdapter ? ((DownloadAdapter) downloading).getDataList()
                : ((CourseDownloadAdapter) downloading).getCourseList();
    }

    private void showSelected() {
        deleteView.setText(getString(R.string.download_delete, selected.size()));
    }

    /** Rows show their ticks in edit mode; the ticks start cleared. */
    private void setEditMode(boolean editing) {
        if (downloading instanceof DownloadAdapter) {
            ((DownloadAdapter) downloading).setEditMode(editing);
            ((DownloadAdapter) downloading).refresh(true);
        } else {
            ((CourseDownloadAdapter) downloading).setEditMode(editing);
            ((CourseDownloadAdapter) downloading).refreshList(true);
        }
        showSelected();
    }

    /** The ticked downloads stop, their files go and so do their rows. */
    private void deleteSelected() {
        List<String> urls = new ArrayList<>();
        for (VideoCacheTable video : selected) {
            FileDownloader.getImpl().clear(Integer.parseInt(video.getSectionDownFrameId()), video.getSectionDownOverUrl());
            urls.add(video.getSectionDownUrl());
        }
        videoCache.open();
        videoCache.deleteByUrls(urls);
        findViewById(R.id.tv_download_edit).performClick();
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.mine_offline_video_suc_activity;
    }
}
