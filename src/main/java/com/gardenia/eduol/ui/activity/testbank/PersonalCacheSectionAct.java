/*
 * Lists one course's cached videos by chapter and deletes the ticked ones. Each refresh, entering
 * or leaving edit mode, builds a new CacheExpandableAdapter from the intent's course and material
 * and expands every chapter. The adapter reports each tick with its whole selection map, which
 * showSelected keeps and counts on the delete button. Deleting removes the files first, found by
 * section id, then the database rows, and a click on the edit toggle then leaves edit mode and
 * reloads the list.
 */
package com.gardenia.eduol.ui.activity.testbank;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.database.VideoCacheManager;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.ui.adapter.mine.CacheExpandableAdapter;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The downloaded videos of one course and material (CacheCourseAdapter: "course_id" as text,
 * "section_type" the stored material, "title_name"), by chapter (CacheExpandableAdapter): a video
 * plays from its file (VideoPlayBlackAct); in edit mode the ticked ones are deleted with their files.
 */
public class PersonalCacheSectionAct extends BaseActivity<BasePresenter> {

    private VideoCacheManager videoCache;
    private ExpandableListView sections;
    private CacheExpandableAdapter adapter;
    private TextView deleteView;
    /** The section ids ticked in edit mode, as the adapter keeps them. */
    private HashMap<String, String> selected = new HashMap<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(getIntent().getStringExtra("title_name"));
        videoCache = new VideoCacheManager(this);
        sections = findViewById(R.id.elv_cache_sections);
        deleteView = findViewById(R.id.tv_cache_delete);
        TextView editView = findViewById(R.id.tv_cache_edit);
        editView.setOnClickListener(v -> {
            // The adapter, not the button text, tells the current mode; the showSections call in
            // initData creates one before any click can come.
            boolean editing = !adapter.isEditMode();
            editView.setText(editing ? R.string.download_edit_done : R.string.download_edit);
            deleteView.setVisibility(editing ? View.VISIBLE : View.GONE);
            showSections(editing);
        });
        deleteView.setOnClickListener(v -> {
            // Delete comes first, then the toggle leaves edit mode and rebuilds the adapter, so
            // the removed videos drop out of the list and the count falls back to 0.
            deleteSelected();
            editView.performClick();
        });
        showSections(false);
    }

    /** A fresh list, every chapter open and nothing ticked. */
    private void showSections(boolean editing) {
        // A new adapter on each call means ticks never survive a mode change.
        adapter = new CacheExpandableAdapter(this, new CacheExpandableAdapter.CacheActionListener() {
            @Override
            public void onItemChecked(VideoCacheTable item, HashMap<String, String> selectedIds) {
                showSelected(selectedIds);
            }

            @Override
            public void onItemUnchecked(VideoCacheTable item, HashMap<String, String> selectedIds) {
                showSelected(selectedIds);
            }
        }, getIntent().getStringExtra("course_id"), getIntent().getStringExtra("section_type"), videoCache, null);
        adapter.setEditMode(editing);
        sections.setAdapter(adapter);
        // Groups are expanded only after setAdapter, when the list has groups to open;
        // getGroupCount gives the number of chapters.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            sections.expandGroup(i);
        }
        // A fresh adapter has nothing ticked, so the count is reset directly instead of waiting
        // for a callback.
        showSelected(new HashMap<>());
    }

    private void showSelected(HashMap<String, String> selectedIds) {
        selected = selectedIds;
        deleteView.setText(getString(R.string.download_delete, selected.size()));
    }

    /** The ticked videos' files and rows go. */
    private void deleteSelected() {
        // Only the keys, the section ids, are used; the map's values take no part in deleting.
        List<String> ids = new ArrayList<>(selected.keySet());
        videoCache.open();
        // Files go before rows because the rows hold the file paths; File.delete's result is not
        // checked, so a missing file does not stop the rows from being removed.
        for (VideoCacheTable video : videoCache.getBySectionIds(ids)) {
            new File(video.getSectionDownOverUrl()).delete();
        }
        videoCache.open();
        videoCache.deleteBySectionIds(ids);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.personal_cache_section_activity;
    }
}
