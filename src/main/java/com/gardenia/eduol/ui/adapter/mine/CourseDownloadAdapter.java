/*
 * Lists the video downloads returned by the cache database's getPending() and shows each row's
 * FileDownloader progress and status. Tapping a row pauses, resumes, restarts or re-downloads its
 * task. Row views are cached by download URL so that the shared taskListener can find a row from
 * task.getUrl() and update it in place, and it falls back to refreshList when no row is cached. In
 * edit mode a row tap toggles its checkbox instead, and the selection is tracked both by position
 * in checkedStates and as table objects passed to OnSelectListener. Construction must load the
 * list before the check states are reset, because the reset sizes its map from courseList.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.AppConstants;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.database.VideoCacheManager;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.gardenia.eduol.ui.dialog.DefaultDialog;
import com.gardenia.eduol.util.cache.DownloadTaskListener;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.view.LoadingDialogManager;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.Transport;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.XPopup;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.utils.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseDownloadAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it. The keys are row positions, not section ids, so
     * after a reload that skips resetCheckStates a flag stays with its position even if a
     * different row now sits there.
     */
    static HashMap<Integer, Boolean> checkedStates;
    /**
     * Replaced by a new list on each loadCourses call. getView indexes it by position.
     */
    private List<VideoCacheTable> courseList;
    /**
     * Keyed by section download URL, so each URL keeps one View object for as long as the adapter
     * lives. The only removal is for an empty URL in getView.
     */
    private Map<String,View> itemViews = new LinkedHashMap<>();
    private OnSelectListener selectListener;
    /**
     * The checkbox listener adds and removes table objects here, and the same list is handed to
     * OnSelectListener. setSelectedItems swaps in the caller's list.
     */
    private List<VideoCacheTable> selectedItems = new ArrayList<>();
    /**
     * Static, yet assigned in every constructor, so all instances use the manager passed most
     * recently.
     */
    private static VideoCacheManager videoCacheManager;
    private LoadService loadService;
    private Activity activity;
    /**
     * When true, the checkbox listener does nothing, so setChecked calls made while binding leave
     * checkedStates and selectedItems untouched. setSelectedItems sets it, and an edit-mode row
     * tap clears it.
     */
    private boolean suppressCheckEvents =false;//点击事件的执行过半段控制

    /**
     * open() is called before each query here, as at every other videoCacheManager call in this
     * class.
     */
    private void loadCourses() {
        videoCacheManager.open();
        courseList = videoCacheManager.getPending();
    }

    /**
     * Clears the selection and writes false for positions 0 to size-1. For example, three rows
     * give {0=false, 1=false, 2=false}. The static map is created only on the first call in the
     * process and cleared after that.
     */
    private void resetCheckStates() {
        selectedItems.clear();
        if (checkedStates == null)
            checkedStates = new HashMap<>();
        else
            checkedStates.clear();
        // Depends on courseList having been loaded already.
        for (int i = 0; i < courseList.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    /**
     * Both callbacks receive the adapter's live selectedItems list after the change, so it already
     * includes, or no longer includes, the row at position.
     */
    public interface OnSelectListener {
        void onSelect(int position, List<VideoCacheTable> selects);

        void onDeselect(int position, List<VideoCacheTable> selects);
    }

    /**
     * Steps run in order: store references, load rows, size the check map from them, then fetch
     * FileDownloader's database. That store reference may be null, and the code that uses it
     * checks for this.
     */
    public CourseDownloadAdapter(Activity activity,OnSelectListener selectListener,LoadService loadService,VideoCacheManager videoCacheManager){
        this.activity = activity;
        this.selectListener = selectListener;
        this.loadService = loadService;
        this.videoCacheManager = videoCacheManager;
        loadCourses();
        resetCheckStates();
        fileDownloadStore= com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl().getDatabaseInstance();
    }

    public List<VideoCacheTable> getCourseList() {
        return courseList;
    }

    /**
     * Later checkbox changes add to or remove from the caller's list. Because suppressCheckEvents
     * is set here, rebinding no longer updates checks or notifies the listener until an edit-mode
     * tap clears the flag.
     */
    public void setSelectedItems(List<VideoCacheTable> selectedItems) {
        this.selectedItems = selectedItems;
        //设置不触发选择事件
        suppressCheckEvents = true;
    }

    /**
     * Read only while a row is bound. setEditMode does not call notifyDataSetChanged, so checkbox
     * visibility and the tap behaviour change only after the rows are rebound.
     */
    public boolean editMode = false;


    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    /**
     * Returns the shared static map itself. It is null until some adapter has been constructed.
     */
    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public Object getItem(int position) {
        return getCourse(position);
    }

    /**
     * When the list is empty, it switches the LoadService page to the empty callback, with text
     * set to cache_nodata, before indexing the list.
     */
    public VideoCacheTable getCourse(int position) {
        if(courseList==null||courseList.size()==0){
            // The Transport runs against the empty-page layout and sets its tv_empty_text view.
            loadService.setCallBack(EmptyCallback.class, new Transport() {
                @Override
                public void order(Context context, View view) {
                    TextView emptyText = view.findViewById(R.id.tv_empty_text);
                    emptyText.setText(activity.getString(R.string.cache_nodata));
                }
            });
            loadService.showCallback(EmptyCallback.class);
        }
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows shift after a reload.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoCacheTable table = getCourse(position);
        if (table==null)return null;
        String url = table.getSectionDownUrl();
        if (TextUtils.isEmpty(url)){
            itemViews.remove(url);
            return new View(activity);
        }
        // convertView from the framework is ignored. An empty URL has no cache key, so that row is
        // not built at all: an empty view stands in for it.
        convertView=itemViews.get(url);
        // The first bind of a URL inflates the layout without a parent and caches it. Later binds
        // reuse that View even if the URL has moved to another position.
        if (convertView==null){
            convertView = View.inflate(parent.getContext(), R.layout.course_download_item, null);
            itemViews.put(url,convertView);
        }
        LinearLayout lnlyDownloadItem = (LinearLayout) convertView.findViewById(R.id.lnlyDownloadItem);
        TextView tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
        ProgressBar pbProgress = (ProgressBar)convertView.findViewById(R.id.pbProgress);
        TextView tvDownloadSize = (TextView) convertView.findViewById(R.id.tvDownloadSize);
        TextView tvTotalSize = (TextView) convertView.findViewById(R.id.tvTotalSize);
        TextView tvPercent = (TextView) convertView.findViewById(R.id.tvPercent);
        TextView tvText = (TextView)convertView.findViewById(R.id.tvText);
        CheckBox cbSelect = (CheckBox)convertView.findViewById(R.id.cbSelect);
        tvFileName.setText(table.getSectionName());

        // Progress and status are read from the download library on every bind, so a reused view
        // shows the current state between listener callbacks.
        updateItemProgress(table, convertView, pbProgress, tvDownloadSize, tvTotalSize, tvPercent, tvText);

        if (editMode) {
            cbSelect.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setVisibility(View.GONE);
        }
        // A position missing from the map counts as unchecked. setChecked runs while the listener
        // from this view's previous bind is still attached, so that older listener, with its old
        // position and table, receives the change unless suppressCheckEvents is set.
        cbSelect.setChecked(getCheckedStates().get(position) != null ? getCheckedStates().get(position) : false);
        // Replaced on every bind. It captures this bind's position and table object.
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!suppressCheckEvents){
                    getCheckedStates().put(position, isChecked);
                    if (isChecked) {
                        selectedItems.add(table);
                        selectListener.onSelect(position, selectedItems);
                    } else {
                        selectedItems.remove(table);
                        selectListener.onDeselect(position, selectedItems);
                    }
                }
            }
        });
        // The tap handler goes on the lnlyDownloadItem layout, not on the row root.
        bindItemClick(lnlyDownloadItem, table);
        return convertView;
    }

    /**
     * 更新状态条
     */
    private void updateItemProgress(final VideoCacheTable table,View convertView,  ProgressBar pbProgress, TextView tvDownloadSize, TextView tvTotalSize, TextView tvPercent, TextView tvText) {
        // Sizes come from FileDownloader's own database record when the store exists and has one
        // for the frame id. Otherwise the FileDownloader runtime is asked. A non-numeric frame id
        // makes Integer.parseInt throw.
        FileDownloadModel model;
        if (fileDownloadStore!=null)
            model = fileDownloadStore.find(Integer.parseInt(table.getSectionDownFrameId()));
        else
            model =null;
        int soFar;
        int totalSize ;
        if (model!=null) {
             soFar = (int)model.getSoFar();
            totalSize  = (int)model.getTotal();
        }else{
            soFar = (int) FileDownloader.getImpl().getSoFar(Integer.parseInt(table.getSectionDownFrameId()));
            totalSize  = (int) FileDownloader.getImpl().getTotal(Integer.parseInt(table.getSectionDownFrameId()));
        }
        // The ratio of total to Integer.MAX_VALUE. Above 1, the bar's max is clamped and soFar is
        // divided by the same factor, so the bar keeps the same fraction within ProgressBar's int
        // range.
        double totalSize_ = totalSize;
        double coefficient_ = totalSize_ / Integer.MAX_VALUE;
        if (coefficient_ > 1) {
            totalSize = Integer.MAX_VALUE;
            soFar /= coefficient_;
        }
        pbProgress.setMax(totalSize);
        pbProgress.setProgress(soFar);
        // Bytes are converted to MB and rounded to two decimals. For example, 5,242,880 of
        // 10,485,760 shows "5.0M/", "10.0M" and 50%. With a total of 0, the ratio is 0/0 = NaN,
        // and Math.round(NaN) gives 0, so the row shows 0%.
        double complete = soFar / 1024f / 1024f;
        double totalMb = totalSize / 1024f / 1024f;
        tvDownloadSize.setText(Math.round(complete * 100) / 100f + "M/");
        tvTotalSize.setText(Math.round(totalMb * 100) / 100f + "M");
        tvPercent.setText((int) Math.round(complete / totalMb * 100) + "%");
        // The label comes from this status read, which is separate from the size lookup above.
        byte status = FileDownloader.getImpl().getStatusIgnoreCompleted(Integer.parseInt(table.getSectionDownFrameId()));
        updateStatusText(table, tvDownloadSize, tvText, convertView.getContext(), status);
    }

    // status 为下载服务返回的状态码
    private void updateStatusText(VideoCacheTable table, TextView tvDownloadSize, TextView tvText, Context context, byte status) {
        // Maps a download status byte to a label. For pending, started and progress it also
        // re-attaches taskListener, so later callbacks for that task pass the listener's identity
        // check. For pending, a replaceListener result of 0 means no task had its listener
        // replaced, so the row shows paused.
        if (status == FileDownloadStatus.pending) {
            if (FileDownloader.getImpl().replaceListener(Integer.parseInt(table.getSectionDownFrameId()), taskListener) == 0) {
                tvText.setText(context.getString(R.string.main__paused));
            } else {
                tvText.setText(context.getString(R.string.main__pending));
            }
        } else if (status == FileDownloadStatus.started) {
            // A started task shows downloading only while the download service is connected.
            if (FileDownloader.getImpl().isServiceConnected()) {
                tvText.setText(context.getString(R.string.main__downloading));
            } else {
                tvText.setText(context.getString(R.string.main__paused));
            }
            FileDownloader.getImpl().replaceListener(Integer.parseInt(table.getSectionDownFrameId()), taskListener);
        } else if (status == FileDownloadStatus.progress) {
            tvText.setText(context.getString(R.string.main__downloading));
            FileDownloader.getImpl().replaceListener(Integer.parseInt(table.getSectionDownFrameId()), taskListener);

        } else if (status == FileDownloadStatus.connected) {
            // From here on the branches only set text and do not re-attach the listener.
            tvText.setText(context.getString(R.string.main__getting_resource));
        } else if (status == FileDownloadStatus.paused) {
            tvText.setText(context.getString(R.string.main__paused));
        } else if (status == FileDownloadStatus.error) {
            tvText.setText(context.getString(R.string.main__download_disk));
        } else if (status == FileDownloadStatus.warn) {
            tvText.setText(context.getString(R.string.cache_down_warn));
        } else if (status == FileDownloadStatus.retry) {
            // Every bind that sees retry calls startDownload. That creates a new task and writes
            // its id back as the frame id.
            tvText.setText(context.getString(R.string.main__retrying_connect_resource));
            startDownload(table);
        } else if (status == FileDownloadStatus.blockComplete) {
            tvDownloadSize.setText("");
            tvText.setText(context.getString(R.string.main__download_completed));
            // Block complete and completed both count as finished. The database is marked on every bind of
            // such a row, not only once.
            videoCacheManager.open();
            videoCacheManager.markDownloaded(table.getSectionDownUrl());
        } else if (status == FileDownloadStatus.completed) {
            tvDownloadSize.setText("");
            tvText.setText(context.getString(R.string.main__download_completed));
            videoCacheManager.open();
            videoCacheManager.markDownloaded(table.getSectionDownUrl());
        } else if (status == FileDownloadStatus.INVALID_STATUS) {
            tvText.setText(context.getString(R.string.main__paused));
        }
    }


    /**
     * 绑定item的点击事件
     *
     * @param convertView
     */
    private void bindItemClick(View convertView, VideoCacheTable table) {
        // Outside edit mode a tap drives the download. In edit mode it toggles cbSelect, which is
        // looked up inside the layout passed in.
        CheckBox cbSelect = (CheckBox)convertView.findViewById(R.id.cbSelect);

        if (!editMode) {
            TextView statusText = (TextView)convertView.findViewById(R.id.tvText);
            setItemClick(convertView, table,statusText);
        } else {
            bindCheckToggle(convertView, cbSelect);
        }
    }

    /**
     * 设置item的默认点击事件
     *
     * @param convertView
     * @param table
     */
    private void setItemClick(View convertView, final VideoCacheTable table, TextView statusText) {
        // Status is read again at tap time, not taken from the label. The loading dialog wraps the
        // synchronous branch, and nothing happens if the activity is finishing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()){
                    LoadingDialogManager.showLoading(activity);

                    final Context context = v.getContext();
                    int id = Integer.parseInt(table.getSectionDownFrameId());
                    byte status = FileDownloader.getImpl().getStatusIgnoreCompleted(id);
                    //下载管理状态切换
                    if (status == FileDownloadStatus.pending) {
                        statusText.setText(context.getString(R.string.main__paused));
                        //切换到准备状态
                        if (FileDownloader.getImpl().pause(id) == 0) {
                            FileDownloader.getImpl().clear(Integer.parseInt(table.getSectionDownFrameId()), "");
                            statusText.setText(context.getString(R.string.main__pending));
                            startDownload(table);
                        } else {
                            statusText.setText(context.getString(R.string.main__paused));
                        }
                    } else if (status == FileDownloadStatus.started) {
                        // Started and progress are handled the same way: show paused and pause by
                        // id.
                        statusText.setText(context.getString(R.string.main__paused));
                        FileDownloader.getImpl().pause(id);
                    } else if (status == FileDownloadStatus.progress) {
                        statusText.setText(context.getString(R.string.main__paused));
                        FileDownloader.getImpl().pause(id);
                    } else if (status == FileDownloadStatus.paused) {
                        // Resuming goes through startDownload, which builds a new task for the
                        // same URL and path and stores its new id.
                        statusText.setText(context.getString(R.string.main__downloading));
                        startDownload(table);
                    } else if (status == FileDownloadStatus.error) {
                        // Error and warn differ only in the dialog title. Confirming calls
                        // removeDownload, which deletes the cached record and file and then
                        // downloads again.
                        new XPopup.Builder(v.getContext())
                                .asCustom(new DefaultDialog(v.getContext(), new PopViewBean()
                                        .setTitle(context.getString(R.string.main__notknow_error_download))
                                        .setBtnYesName("确定")
                                        .setBtnNoName("取消"), new DefaultDialog.DefaultDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        removeDownload(table);
                                    }

                                    @Override
                                    public void onCancel() {}
                                })).show();

                    } else if (status == FileDownloadStatus.warn) {
                        new XPopup.Builder(v.getContext())
                                .asCustom(new DefaultDialog(v.getContext(), new PopViewBean()
                                        .setTitle(context.getString(R.string.cache_down_load_again))
                                        .setBtnYesName("确定")
                                        .setBtnNoName("取消"), new DefaultDialog.DefaultDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        removeDownload(table);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })).show();
                    } else if (status == FileDownloadStatus.retry) {
                        statusText.setText(context.getString(R.string.main__retrying_connect_resource));
                    } else if (status == FileDownloadStatus.INVALID_STATUS) {
                        startDownload(table);
                        statusText.setText(context.getString(R.string.main__downloading));
                    } else {
                        statusText.setText(BaseApplication.getInstance().getString(R.string.cache_down_error_1));
                        new XPopup.Builder(v.getContext())
                                .asCustom(new DefaultDialog(v.getContext(), new PopViewBean()
                                        .setTitle(context.getString(R.string.main__notknow_error_download))
                                        .setBtnYesName("确定")
                                        .setBtnNoName("取消"), new DefaultDialog.DefaultDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        removeDownload(table);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })).show();
                    }
                    // Runs right after the branch, so only the loading dialog closes. Any confirm
                    // dialog shown above stays open.
                    LoadingDialogManager.dismissLoading();
                }
            }
        });
    }

    /**
     * Deletes the cache row by section id and FileDownloader's record by frame id. It then deletes
     * the mp4 named after the section, looking in the visible cache dir first and the hidden one
     * second, and finally starts a fresh download.
     */
    private void removeDownload(VideoCacheTable table) {
        videoCacheManager.open();
        videoCacheManager.deleteBySectionId(String.valueOf(table.getSectionId()));

        if (fileDownloadStore!=null)
            fileDownloadStore.remove(Integer.parseInt(table.getSectionDownFrameId()));

        File file = new File(AppConstants.chapterVideoCacheDir, table.getSectionName() + ".mp4");
        if (!file.exists()) {
            file = new File(AppConstants.hiddenChapterVideoCacheDir, table.getSectionName() + ".mp4");
        }
        // The delete happens only when the chosen path is a regular file. A missing file is passed
        // over.
        if (file.isFile()) {
            file.delete();
        }
        file.exists();

        startDownload(table);
    }

    /**
     * 下载文件
     *
     * @param table
     */
    private void startDownload(VideoCacheTable table) {
        // Saves to the hidden cache dir under the section name plus .mp4, with one automatic retry
        // and progress callbacks at least 1000 ms apart. The task's listener is taskListener, so
        // its callbacks pass the identity checks.
        int downloadId = FileDownloader.getImpl().create(table.getSectionDownUrl())
                .setPath(AppConstants.hiddenChapterVideoCacheDir + table.getSectionName() + ".mp4", false)
                .setAutoRetryTimes(1)
                .setCallbackProgressTimes(500)
                .setMinIntervalUpdateSpeed(1000)
                .setCallbackProgressMinInterval(1000)
                .setListener(taskListener).start();
        videoCacheManager.open();
        // The new task id is written to the database as the frame id, and later lookups by
        // getSectionDownFrameId rely on it. The in-memory table object is not changed until the
        // next reload.
        videoCacheManager.updateFrameId(String.valueOf(table.getSectionId()), downloadId);

    }

    /**
     * The flag is cleared before toggling, so the checkbox change that follows updates checks and
     * notifies the listener. It stays cleared afterwards.
     */
    private void bindCheckToggle(View convertView, final CheckBox cbSelect) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件有效
                suppressCheckEvents = false;
                if (!cbSelect.isChecked()) {
                    cbSelect.setChecked(true);
                } else {
                    cbSelect.setChecked(false);
                }
            }
        });
    }

    /**
     * 刷新列表
     *
     * @param resetCheck 是否恢复选中和非选中
     */
    public void refreshList(boolean resetCheck) {
        // With resetCheck false, positional check flags survive the reload even if rows have
        // shifted. With true, every flag and the selection are cleared. notifyDataSetChanged then
        // rebinds the visible rows.
        loadCourses();
        if (resetCheck) resetCheckStates();
        notifyDataSetChanged();
    }


    /**
     * FileDownloader's internal database, fetched in the constructor and possibly null. It is used
     * for sizes, for removing records and for saving pause progress.
     */
    private com.liulishuo.filedownloader.database.FileDownloadDatabase fileDownloadStore;
    /**
     * One listener instance shared by every task started or re-attached here. Rows are found by
     * task URL in itemViews. pending, started, progress, paused, completed and error drop events
     * from tasks bound to another listener.
     */
    public DownloadTaskListener taskListener = new DownloadTaskListener() {
        @Override
        protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int count, int total) {
            super.pending(task,count,total);
            // Events whose task getListener() is not this very listener instance are ignored.
            if (task.getListener() != taskListener) {
                return;
            }
            setItemStatus(task, BaseApplication.getInstance().getString(R.string.main__waiting));//准备中
        }

        @Override
        protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.started(task);
            if (task.getListener() != taskListener) {
                return;
            }
            setItemStatus(task, BaseApplication.getInstance().getString(R.string.main__getting_resource));  //获得资源中
        }

        @Override
        protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean resume, int count, int total) {
            // This callback has no listener identity check, so any task that reports here updates
            // its cached row by URL.
            super.connected(task,etag,resume,count,total);
            setItemStatus(task, BaseApplication.getInstance().getString(R.string.main__getting_resource));  //获得资源中
        }

        @Override
        protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int count, int total) {
            super.progress(task,count,total);
            if (task.getListener() != taskListener) {
                return;
            }
            // Updates the cached row in place without rebinding. It uses the same clamping and MB
            // formatting as updateItemProgress, and replaces the status text with the speed
            // rounded to two decimals in KB/s, which is also stored as the view's tag.
            String url = task.getUrl();
            View itemView = itemViews.get(url);
            if (itemView != null) {
                ProgressBar pbProgress = (ProgressBar)itemView.findViewById(R.id.pbProgress);
                TextView tvDownloadSize = (TextView) itemView.findViewById(R.id.tvDownloadSize);
                TextView tvTotalSize = (TextView) itemView.findViewById(R.id.tvTotalSize);
                TextView tvPercent = (TextView) itemView.findViewById(R.id.tvPercent);
                TextView tvText = (TextView) itemView.findViewById(R.id.tvText);

                double totalSize_ = Double.parseDouble(total + "");
                double coefficient_ =totalSize_/Integer.MAX_VALUE;
                if (coefficient_ > 1) {
                    total =  Integer.MAX_VALUE;
                    count /= coefficient_;
                }
                pbProgress.setMax(total);
                pbProgress.setProgress(count);
                double complete = count / 1024f / 1024f;
                double totalMb = total / 1024f / 1024f;

                tvDownloadSize.setText(Math.round(complete * 100) / 100f + "M/");
                tvTotalSize.setText(Math.round(totalMb * 100) / 100f + "M");
                tvPercent.setText((int) Math.round(complete / totalMb * 100) + "%");
                String speed =Math.round(task.getSpeed() * 100)/ 100f + "KB/s";
                tvText.setText(speed);
                tvText.setTag(speed);
            } else {
                // With no cached view for the URL, the whole list is reloaded without clearing
                // checks, so the rebind creates and caches the row.
                refreshList(false);
            }
        }

        @Override
        protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int count, int total) {
            super.paused(task,count,total);
            if (task.getListener() != taskListener) {
                return;
            }
            if (fileDownloadStore!=null)
                fileDownloadStore.updatePause(task.getId(), count);//更新下载进度
            setItemStatus(task, BaseApplication.getInstance().getString(R.string.main__paused));  //暂停
        }

        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.completed(task);
            if (task.getListener() != taskListener) {
                return;
            }

            // After the toast, the row is marked downloaded by URL, and the list is reloaded with
            // every check flag and the selection cleared.
            ToastUtils2.showShort("《"+task.getFilename()+"》"+ BaseApplication.getInstance().getString(R.string.main__download_completed));//下载完成
            videoCacheManager.open();
            videoCacheManager.markDownloaded(task.getUrl());
            refreshList(true);//刷新列表
        }

        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            super.error(task,e);
            if (task.getListener() != taskListener) {
                return;
            }
            //需要进行处理异常的信息
            String text =BaseApplication.getInstance().getString(R.string.cache_down_error_1);
            // The error cause is mapped to a code. Codes 3 and 4 share one message, and any other
            // code uses the generic cache_down_error_1 text. The result goes both to the row and
            // to a toast.
            int type = CommonUtils.getDownloadErrorCode(task.getErrorCause());
            switch (type){
                case 1:
                    text=BaseApplication.getInstance().getString(R.string.cache_down_error1);
                    break;
                case 2:
                    text=BaseApplication.getInstance().getString(R.string.cache_down_error2);
                    break;
                case 3:
                    text=BaseApplication.getInstance().getString(R.string.cache_down_error34);
                    break;
                case 4:
                    text=BaseApplication.getInstance().getString(R.string.cache_down_error34);
                    break;
                case 5:
                    text=BaseApplication.getInstance().getString(R.string.cache_down_error5);
                    break;
                default:
                    text=BaseApplication.getInstance().getString(R.string.cache_down_error_1);
                        break;
            }
            setItemStatus(task, text);  //错误
            ToastUtils2.showShort(text);
        }
    };
    /**
     * Changes only the status text of the row cached for the task's URL. If there is none, it
     * reloads the list without clearing checks.
     */
    private void setItemStatus(com.liulishuo.filedownloader.BaseDownloadTask task, String msg) {
        String url = task.getUrl();
        View itemView = itemViews.get(url);

        if (itemView != null) {
            TextView tvText = (TextView)itemView.findViewById(R.id.tvText);
            tvText.setText(msg);
        } else {
            refreshList(false);
        }
    }


}
