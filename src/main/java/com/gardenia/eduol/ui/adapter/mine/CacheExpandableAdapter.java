/*
 * Shows downloaded videos from a local database as an expandable list of subjects and their
 * sections, with an edit mode that adds checkboxes for picking sections. Group and child counts
 * are queried from VideoCacheManager each time the list asks for them. getChildrenCount stores
 * each group's children in childrenMap, and getChild then looks them up by group position. Tick
 * state is kept in checkedMap, keyed by section id, and mirrored in selectedIds, which goes to the
 * CacheActionListener on every toggle. Outside edit mode a tap plays the local file, and
 * resetAndRefresh re-arms the one-time reload of cachedVideos.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.AppConstants;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.ui.activity.live.VideoPlayBlackAct;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.database.VideoCacheManager;
import com.taltevan.base.utils.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缓存管理适配器
 */
public class CacheExpandableAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * courseId filters both getSubjects and getDownloadedByCourse, while subjectId is passed only
     * to getSubjects.
     */
    private String subjectId, courseId;//当前二级id
    private VideoCacheManager dbHelper;
    /**
     * Read each time a child row is bound, so a change shows only after the list rebinds its rows,
     * for example through resetAndRefresh.
     */
    public boolean editMode = false;
    private List<VideoCacheTable> cachedVideos = new ArrayList<>();
    private List<VideoCacheTable> courses = new ArrayList<>();
    /**
     * Section ids that are currently ticked, with the id string as both key and value; the whole
     * map is handed to the listener on each toggle.
     */
    private HashMap<String, String> selectedIds = new HashMap<>();
    private CacheActionListener listener;
    private List<VideoCacheTable> groupList;
    /**
     * Children of each group, keyed by the group position as a string; filled only by
     * getChildrenCount and read by getChild.
     */
    private HashMap<String, List<VideoCacheTable>> childrenMap;
    /**
     * Holds the children of whichever group was counted last; getCurrentChildren returns it.
     */
    private List<VideoCacheTable> currentChildren;
    /**
     * Static, so every instance shares it. Keyed by section id and true when ticked; getChildView
     * treats a missing key as unticked.
     */
    private static HashMap<Integer, Boolean> checkedMap;
    /**
     * While this is 1, the next getChild(0, 0) reloads cachedVideos and sets it to 2.
     * resetAndRefresh puts it back to 1.
     */
    private int loadStep = 1;

    public CacheExpandableAdapter(Activity activity, CacheActionListener listener, String courseId, String subjectId, VideoCacheManager dbHelper, HashMap<Integer, Boolean> checkedMap) {
        this.dbHelper = dbHelper;
        this.activity = activity;
        this.courseId = courseId;
        this.subjectId = subjectId;
        this.listener = listener;
        childrenMap = new HashMap<>();
        currentChildren = new ArrayList<>();
        // Courses are loaded before initCheckedMap, which needs them to seed one entry per
        // downloaded section.
        loadCourses();
        // A map passed in keeps its existing tick state; null starts with every downloaded section
        // unticked.
        if (checkedMap == null) {
            initCheckedMap();
        } else {
            this.checkedMap = checkedMap;
        }

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void setSelectedIds(HashMap<String, String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Callers get an empty list rather than null.
     */
    public List<VideoCacheTable> getCachedVideos() {
        if (cachedVideos != null) {
            return cachedVideos;
        } else {
            return new ArrayList<>();
        }
    }

    // 获取二级课程
    private void reloadVideos() {
        // Cleared first so that repeated reloads replace the entries instead of appending
        // duplicates.
        cachedVideos.clear();
        dbHelper.open();
        for (VideoCacheTable video : dbHelper.getDownloadedByCourse(courseId)) {
            cachedVideos.add(video);
        }
    }

    private void loadCourses() {
        dbHelper.open();
        courses = dbHelper.getAllDownloaded();
    }

    // 初始化选择状态
    private void initCheckedMap() {
        // Resetting the ticks also empties the selection, which keeps the two maps in step.
        selectedIds.clear();
        if (checkedMap == null) {
            checkedMap = new HashMap<>();
        } else {
            checkedMap.clear();
        }
        // Seeds false for each downloaded section, so getChildView finds an explicit value for
        // those ids.
        if (courses != null) {
            for (int i = 0; i < courses.size(); i++) {
                getCheckedMap().put(courses.get(i).getSectionId(), false);
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Re-queried on every call. groupList is refreshed here, and getGroup and getChildrenCount
        // index into it, so this has to run before either of them.
        dbHelper.open();
        groupList = dbHelper.getSubjects(courseId, subjectId);
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        dbHelper.open();
        // Queries by the group's subject id and section type, then caches the result under the
        // group position for getChild.
        currentChildren = dbHelper.getSections(String.valueOf(groupList.get(groupPosition).getSubjectId()), groupList.get(groupPosition).getSectionType());
        childrenMap.put(String.valueOf(groupPosition), currentChildren);
        // A null result counts as zero children.
        return currentChildren != null ? currentChildren.size() : 0;
    }

    public List<VideoCacheTable> getCurrentChildren() {
        return currentChildren;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        VideoCacheTable bean;
        // An empty VideoCacheTable is used only while no group has been counted yet; otherwise the
        // entry stored for this group is used.
        if (childrenMap.size() > 0) {
            bean = childrenMap.get(String.valueOf(groupPosition)).get(childPosition);
        } else {
            bean = new VideoCacheTable();
        }
        // Binding the first child of the first group marks the start of a pass. With loadStep at
        // 1, cachedVideos is reloaded once and loadStep advances, so later binds skip the query.
        if (groupPosition == 0 && childPosition == 0) {
            if (loadStep == 1) {
                loadStep = loadStep + 1;
                reloadVideos();//刷新二级目录树
            }
        }
        return bean;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition,
                             boolean isExpanded, View convertView, ViewGroup parent) {
        final VideoCacheTable group = (VideoCacheTable) getGroup(groupPosition);
        CacheGroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new CacheGroupHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.course_group_item_zk, parent, false);
            groupHolder.titleText = convertView.findViewById(R.id.course_group_contitle);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (CacheGroupHolder) convertView.getTag();
        }
        groupHolder.titleText.setText(CommonUtils.nullToEmpty(group.getSubjectName()));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final VideoCacheTable child = (VideoCacheTable) getChild(groupPosition, childPosition);
        CacheChildHolder childHolder;
        if (convertView == null) {
            childHolder = new CacheChildHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.course_group_childent_item, parent, false);
            childHolder.titleText = convertView.findViewById(R.id.course_item_videostxt);
            childHolder.coverImage = convertView.findViewById(R.id.course_item_videosimg);
            childHolder.memoText = convertView.findViewById(R.id.course_item_mf);
            childHolder.newTag = convertView.findViewById(R.id.course_item_new);
            childHolder.statusImage = convertView.findViewById(R.id.course_item_videosl);
            childHolder.cachedImage = convertView.findViewById(R.id.course_item_isvideosl);
            childHolder.rightText = convertView.findViewById(R.id.course_item_rtxt);
            childHolder.selectBox = convertView.findViewById(R.id.cache_cbSelect);

            convertView.setTag(childHolder);
        } else {
            childHolder = (CacheChildHolder) convertView.getTag();
        }
        childHolder.titleText.setText(CommonUtils.nullToEmpty(child.getSectionName()));// 视频标题
        if (!editMode) {
            childHolder.selectBox.setVisibility(View.GONE);
        } else {
            childHolder.selectBox.setVisibility(View.VISIBLE);
        }
        // The old listener is removed before setChecked. Otherwise restoring a recycled row's
        // state would fire the previous row's listener and change that row's selection.
        childHolder.selectBox.setOnCheckedChangeListener(null);
        boolean isChecked;
        // A missing entry, such as a section added after checkedMap was built, shows as unticked.
        if (getCheckedMap().get(child.getSectionId()) != null) {
            isChecked = getCheckedMap().get(child.getSectionId());
        } else {
            isChecked = false;
        }

        childHolder.selectBox.setChecked(isChecked);
        childHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The item is fetched again at toggle time from the positions captured when the
                // row was bound.
                VideoCacheTable item = (VideoCacheTable) getChild(groupPosition, childPosition);
                // 保存选择状态，回绑View时恢复用；
                if (isChecked) {
                    // selectedIds is updated before the listener runs, so the listener sees the
                    // new selection. checkedMap is updated afterwards so that a later rebind
                    // restores the box.
                    selectedIds.put(String.valueOf(item.getSectionId()), String.valueOf(item.getSectionId()));
                    listener.onItemChecked(item, selectedIds);
                    getCheckedMap().put(item.getSectionId(), true);
                } else {
                    selectedIds.remove(String.valueOf(item.getSectionId()));
                    listener.onItemUnchecked(item, selectedIds);
                    getCheckedMap().put(item.getSectionId(), false);
                }
            }
        });
        // 点击行为（编辑/播放）
        bindCheckMode(childHolder.selectBox, convertView, child);

        return convertView;
    }

    // 播放已下载视频
    private void playCachedVideo(VideoCacheTable video) {
        // The file name is the section name plus ".mp4". The visible cache directory is checked
        // first, then the hidden one.
        File file = new File(AppConstants.chapterVideoCacheDir, video.getSectionName() + ".mp4");
        if (!file.exists()) {
            file = new File(AppConstants.hiddenChapterVideoCacheDir, video.getSectionName() + ".mp4");
        }
        if (activity != null && file.exists()) {
            // From API 24 a content URI is built through the FileProvider authority
            // "<package>.provider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri videoUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                String uriStr = videoUri + "";
                // The URI text after its last slash is replaced with the section name plus ".mp4".
                // For example, ".../cache/abc.mp4" with section "Intro" becomes
                // ".../cache/Intro.mp4".
                uriStr = uriStr.substring(0, uriStr.lastIndexOf("/") + 1) + video.getSectionName() + ".mp4";

                activity.startActivity(new Intent(activity, VideoPlayBlackAct.class)
                        .putExtra("sectionid", String.valueOf(video.getSectionId()))
                        .putExtra("Videotitle", video.getSectionName())
                        .putExtra("Videoid", "")
                        .putExtra("VideoUrl", uriStr)
                        .putExtra("IFLocalFile", true));
            } else {
                activity.startActivity(new Intent(activity, VideoPlayBlackAct.class)
                        .putExtra("sectionid", String.valueOf(video.getSectionId()))
                        .putExtra("Videotitle", video.getSectionName())
                        .putExtra("Videoid", "")
                        .putExtra("VideoUrl", "file://" + video.getSectionDownOverUrl())
                        .putExtra("IFLocalFile", true));
            }

        } else {
            // Reached when the file exists in neither cache directory.
            ToastUtils2.showShort(activity.getString(R.string.cache_down_file_delete));// 文件未找到，可能已被删除！
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holders are stored in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class CacheGroupHolder {
        TextView titleText;
    }

    private class CacheChildHolder {
        TextView titleText, memoText, newTag, rightText;
        ImageView coverImage, statusImage, cachedImage;
        CheckBox selectBox;
    }

    /**
     * Called from the checkbox listener after each toggle, with the updated selection map.
     */
    public interface CacheActionListener {
        void onItemChecked(VideoCacheTable item, HashMap<String, String> selectedIds);

        void onItemUnchecked(VideoCacheTable item, HashMap<String, String> selectedIds);
    }

    //点击事件管理
    private void bindCheckMode(CheckBox selectBox, View convertView, VideoCacheTable video) {
        // Runs on every bind, so the row's click listener is replaced to match the current mode.
        if (!editMode) {
            bindItemClick(convertView, video);
        } else {
            // In edit mode a tap on the row flips the checkbox, and the checkbox listener then
            // updates the selection.
            bindCheckToggle(convertView, selectBox);
        }
    }

    //绑定点击事件
    private void bindItemClick(View convertView, VideoCacheTable video) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCachedVideo(video);
            }
        });
    }

    //编辑模式
    private void bindCheckToggle(View convertView, CheckBox selectBox) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectBox.isChecked()) {
                    selectBox.setChecked(true);
                } else {
                    selectBox.setChecked(false);
                }
            }
        });

    }

    // 外部刷新时调用
    public void resetAndRefresh() {
        // Re-arms the reload of cachedVideos. notifyDataSetChanged makes the list re-query the
        // counts and rebind the rows.
        loadStep = 1;//重置刷新方式
        notifyDataSetChanged();
    }

}
