/*
 * Shows the pending video cache records from VideoCacheManager as list rows, binding each row's
 * progress and status from FileDownloader and turning taps into pause, resume or redownload
 * actions, or into checkbox selection in edit mode. Row views are cached by download URL in
 * itemViews, so the shared downloadListener can update a row directly from task callbacks. When no
 * cached row matches a callback's URL, the adapter reloads its data and rebinds instead. Selection
 * lives in the static checkedStates map, keyed by position, and in the selectedItems list.
 * bulkUpdating decides whether checkbox changes reach either of them.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.gardenia.eduol.ui.dialog.DefaultDialog;
import com.gardenia.eduol.util.cache.DownloadTaskListener;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.view.LoadingDialogManager;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.utils.ToastUtils2;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.Transport;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频缓存
 */
public class DownloadAdapter extends BaseAdapter {
    /**
     * Read only when a row is bound, in getView and setItemClick, so a change shows only after the
     * rows are rebound.
     */
    public boolean editMode;
    /**
     * Replaced on every initData call with the DAO's pending records; list positions index
     * straight into it.
     */
    private List<VideoCacheTable> dataList;
    /**
     * Maps a download URL to its inflated row. getView reuses these views instead of convertView,
     * and the progress callbacks find rows by task.getUrl(), so that URL must equal the record's
     * getSectionDownUrl for live updates to land. The only removal is for an empty URL.
     */
    private Map<String, View> itemViews = new LinkedHashMap<>();
    private LoadService loadService;
    private Activity activity;
    /**
     * Cleared by initCheckState; if setSelectedItems installed a caller's list, checkbox changes
     * add to and remove from that same list object.
     */
    private List<VideoCacheTable> selectedItems = new ArrayList<>();
    private SelectionListener selectionListener;
    /**
     * Static, so each new adapter overwrites the DAO that every instance uses; every query and
     * update here calls open() first.
     */
    private static VideoCacheManager downloadDao;
    /**
     * Set true by setSelectedItems and false by a row tap in edit mode; while true, checkbox
     * changes are not recorded.
     */
    private boolean bulkUpdating = false;
    /**
     * Static and keyed by list position rather than by record, so it is shared by all adapter
     * instances and returned directly by getCheckedStates.
     */
    static HashMap<Integer, Boolean> checkedStates;

    /**
     * Both callbacks receive the live selectedItems list after the change has been applied.
     */
    public interface SelectionListener {

        void onItemSelected(int position, List<VideoCacheTable> selectedItems);

        void onItemDeselected(int position, List<VideoCacheTable> selectedItems);
    }

    /**
     * initData must run before initCheckState, which sizes the check map from dataList;
     * fileDownloadStore is only set afterwards.
     */
    public DownloadAdapter(Activity activity, SelectionListener selectionListener, LoadService loadService, VideoCacheManager downloadDao) {
        this.editMode = false;
        this.activity = activity;
        this.selectionListener = selectionListener;
        this.loadService = loadService;
        DownloadAdapter.downloadDao = downloadDao;
        initData();
        initCheckState();
        // Gives bindProgress access to FileDownloader's stored task models, so it can show
        // progress for tasks that are not in memory; bindProgress and redownload also cope with
        // this field being null.
        fileDownloadStore = com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl().getDatabaseInstance();
    }

    public List<VideoCacheTable> getDataList(){
        return dataList;
    }

    /**
     * Turning on bulkUpdating means that the setChecked calls made while rows are rebound do not
     * fire selection callbacks. It stays on until setSelectClick's handler clears it.
     */
    public void setSelectedItems(List<VideoCacheTable> items) {
        this.selectedItems = items;
        bulkUpdating = true;
    }

    /**
     * Does not rebind anything itself; the caller must trigger notifyDataSetChanged, for example
     * through refresh, before checkboxes and click handlers change.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * The DAO is opened before each read, so calling this repeatedly is expected.
     */
    private void initData() {
        downloadDao.open();
        dataList = downloadDao.getPending();
    }

    /**
     * Each position gets false, so three rows give {0:false, 1:false, 2:false}. The existing
     * static map is cleared rather than replaced, so callers holding it through getCheckedStates
     * see the reset.
     */
    private void initCheckState() {
        selectedItems.clear();
        if (checkedStates == null) {
            checkedStates = new HashMap<>();
        } else {
            checkedStates.clear();
        }
        for (int i = 0; i < dataList.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With no data, the LoadService switches to its empty page and sets that page's text to
     * cache_nodata before the lookup runs.
     */
    public VideoCacheTable getVideo(int position) {
        if (dataList == null || dataList.size() == 0) {
            loadService.setCallBack(EmptyCallback.class, new Transport() {
                @Override
                public void order(Context context, View view) {
                    TextView textView = (TextView) view.findViewById(R.id.tv_empty_text);
                    textView.setText(activity.getString(R.string.cache_nodata));
                }
            });
            loadService.showCallback(EmptyCallback.class);
        }
        return dataList.get(position);
    }

    /**
     * Returns an empty view for rows without a download URL, and also drops any cached view stored
     * under that empty key.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoCacheTable video = getVideo(position);
        if (video == null) {
            return null;
        }
        String downloadUrl = video.getSectionDownUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            itemViews.remove(downloadUrl);
            return new View(activity);
        }
        // Views are looked up by URL, so a row keeps its own view no matter which position or
        // convertView the list passes in.
        View itemView = itemViews.get(downloadUrl);
        if (itemView == null) {
            // Inflated without a parent, and stored so that later binds and download callbacks
            // reuse it.
            itemView = View.inflate(parent.getContext(), R.layout.main_download_item, null);
            itemViews.put(downloadUrl, itemView);
        }
        LinearLayout lnlDownloadItem = (LinearLayout) itemView.findViewById(R.id.lnlyDownloadItem);

        final TextView tvFileName = (TextView) itemView.findViewById(R.id.tvFileName);
        ProgressBar pbProgress = (ProgressBar) itemView.findViewById(R.id.pbProgress);
        final TextView tvDownloadSize = (TextView) itemView.findViewById(R.id.tvDownloadSize);
        final TextView tvTotalSize = (TextView) itemView.findViewById(R.id.tvTotalSize);
        final TextView tvPercent = (TextView) itemView.findViewById(R.id.tvPercent);
        TextView tvText = (TextView) itemView.findViewById(R.id.tvText);
        final CheckBox cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
        //设置文件名
        tvFileName.setText(video.getSectionName());
        // Fills the bar, the size texts and the status text, and may also reattach the listener,
        // start a retry or mark the record downloaded.
        bindProgress(video, itemView, pbProgress, tvDownloadSize, tvTotalSize, tvPercent, tvText);
        //判断是否编辑模式
        if (!editMode) {
            cbSelect.setVisibility(View.GONE);
        } else {
            cbSelect.setVisibility(View.VISIBLE);
        }
        //记录CheckBox选择状态
        cbSelect.setChecked(getCheckedStates().get(position) == null ? false : getCheckedStates().get(position));
        //设置多选框改变监听
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Programmatic setChecked calls made during a bulk update do not reach
                // selectedItems, the stored state or the listener.
                if (!bulkUpdating) {
                    getCheckedStates().put(position, isChecked);
                    if (isChecked) {

                        selectedItems.add(video);
                        selectionListener.onItemSelected(position, selectedItems);
                    } else {
                        selectedItems.remove(video);
                        selectionListener.onItemDeselected(position, selectedItems);
                    }
                }
            }

        });
        //控制行布局点击事件
        setItemClick(lnlDownloadItem,  video);
        return itemView;
    }

    /**
     * FileDownloader's task database, set at the end of the constructor; it is read by
     * bindProgress and updated by redownload and the paused callback.
     */
    private com.liulishuo.filedownloader.database.FileDownloadDatabase fileDownloadStore;

    /**
     * Stored model values take priority; the in-memory FileDownloader counters are used only when
     * no model exists for the id. The frame id must be a decimal integer string, or
     * Integer.parseInt throws. The longs are cast to int.
     */
    private void bindProgress(VideoCacheTable video, View itemView, ProgressBar pbProgress, TextView tvDownloadSize, TextView tvTotalSize, TextView tvPercent, TextView tvText) {
        int downloadProcess = 0;
        int downloadTotal = 0;
        FileDownloadModel model = null;
        if (fileDownloadStore != null) {
            model = fileDownloadStore.find(Integer.parseInt(video.getSectionDownFrameId()));
        }
        if (model != null) {
            downloadProcess = (int) model.getSoFar();
            downloadTotal = (int) model.getTotal();
        } else {
            downloadProcess = (int) FileDownloader.getImpl().getSoFar(Integer.parseInt(video.getSectionDownFrameId()));
            downloadTotal = (int) FileDownloader.getImpl().getTotal(Integer.parseInt(video.getSectionDownFrameId()));
        }
        //进度条只支持 int 范围，超出时按比例缩放
        double scale = downloadTotal / 2.147483647E9;
        if (scale > 1) {
            downloadTotal = Integer.MAX_VALUE;
            downloadProcess = (int) (downloadProcess / scale);
        }
        pbProgress.setMax(downloadTotal);
        pbProgress.setProgress(downloadProcess);
        // Sizes are shown in MB, rounded to two decimals: 1,572,864 of 5,242,880 bytes displays
        // "1.5M/" and "5.0M", and the percent is 1.5 / 5.0 = 0.3, shown as "30%". With both values
        // zero the ratio is NaN, and Math.round turns that into "0%".
        double downloadedMb = downloadProcess / 1024f / 1024f;
        double totalMb = downloadTotal / 1024f / 1024f;
        tvDownloadSize.setText(Math.round(downloadedMb * 100) / 100f + "M" + "/");
        tvTotalSize.setText(Math.round(totalMb * 100) / 100f + "M");
        double percent = downloadedMb / totalMb;
        tvPercent.setText((int) Math.round((percent * 100)) + "%");
        Context context = itemView.getContext();
        // The raw status goes to bindStatus, which picks the label and the row styling.
        byte status = FileDownloader.getImpl().getStatusIgnoreCompleted(Integer.parseInt(video.getSectionDownFrameId()));
        bindStatus(video, itemView, tvDownloadSize, tvText, context, status);
    }

    /**
     * Status is mapped to a label, and some states also cause side effects during binding.
     * Pending, started and progress reattach downloadListener so that callbacks pass its identity
     * guard. Retry starts a new download each time the row is bound. Block-complete and completed
     * mark the record downloaded through the DAO.
     */
    private void bindStatus(VideoCacheTable video, View itemView, TextView tvDownloadSize, TextView tvText, Context context, byte status) {
        if (status == FileDownloadStatus.pending) {
            // A return value of 0 from replaceListener is shown as paused; any other value is
            // shown as pending.
            if (FileDownloader.getImpl().replaceListener(Integer.parseInt(video.getSectionDownFrameId()), downloadListener) == 0) {
                tvText.setText(context.getString(R.string.main__paused));
            } else {
                tvText.setText(context.getString(R.string.main__pending));
            }
        } else if (status == FileDownloadStatus.started) {
            if (FileDownloader.getImpl().isServiceConnected()) {
                tvText.setText(context.getString(R.string.main__downloading));
            } else {
                tvText.setText(context.getString(R.string.main__paused));
            }
            FileDownloader.getImpl().replaceListener(Integer.parseInt(video.getSectionDownFrameId()), downloadListener);
        } else if (status == FileDownloadStatus.progress) {
            tvText.setText(context.getString(R.string.main__downloading));
            FileDownloader.getImpl().replaceListener(Integer.parseInt(video.getSectionDownFrameId()), downloadListener);
        } else if (status == FileDownloadStatus.connected) {
            tvText.setText(context.getString(R.string.main__getting_resource));
        } else if (status == FileDownloadStatus.paused) {
            tvText.setText(context.getString(R.string.main__paused));
        } else if (status == FileDownloadStatus.error) {
            tvText.setText(context.getString(R.string.main__download_disk));
        } else if (status == FileDownloadStatus.warn) {
            tvText.setText(context.getString(R.string.cache_down_warn));
        } else if (status == FileDownloadStatus.retry) {
            tvText.setText(context.getString(R.string.main__retrying_connect_resource));
            startDownload(video);
        } else if (status == FileDownloadStatus.blockComplete) {
            tvDownloadSize.setText("");
            tvText.setText(context.getString(R.string.main__download_completed));
            downloadDao.open();
            downloadDao.markDownloaded(video.getSectionDownUrl());
        } else if (status == FileDownloadStatus.completed) {
            tvDownloadSize.setText("");
            tvText.setText(context.getString(R.string.main__download_completed));
            downloadDao.open();
            downloadDao.markDownloaded(video.getSectionDownUrl());
        } else if (status == FileDownloadStatus.INVALID_STATUS) {
            tvText.setText(context.getString(R.string.main__paused));
        }
        // Styling is chosen by comparing the displayed label with the paused string. Every branch
        // that writes the paused text (pending with a 0 return, started with no service
        // connection, paused, INVALID_STATUS) gets the _none badge and bg_seekbar_gray; every
        // other label gets icon_dwon_jdubg and bg_seekbar_bule.
        if (context.getString(R.string.main__paused).equals(tvText.getText())) {
            tvText.setTextColor(activity.getResources().getColor(R.color.text_color_868688));
            itemView.findViewById(R.id.tvPercent).setBackgroundResource(R.drawable.icon_dwon_jdubg_none);
            ((TextView)itemView.findViewById(R.id.tvPercent)).setTextColor(ContextCompat.getColor(activity, R.color.text_color_353537));
            ProgressBar pb_progress = (ProgressBar) itemView.findViewById(R.id.pbProgress);
            Drawable drawable_bg_seekbar_gray = activity.getResources().getDrawable(R.drawable.bg_seekbar_gray);
            // Copying the old drawable's bounds lets the replacement draw at the same size without
            // waiting for another layout pass.
            drawable_bg_seekbar_gray.setBounds(pb_progress.getProgressDrawable().getBounds());
            pb_progress.setProgressDrawable(drawable_bg_seekbar_gray);
        } else {
            tvText.setTextColor(activity.getResources().getColor(R.color.text_color_353537));
            itemView.findViewById(R.id.tvPercent).setBackgroundResource(R.drawable.icon_dwon_jdubg);
            ((TextView)itemView.findViewById(R.id.tvPercent)).setTextColor(ContextCompat.getColor(activity, R.color.text_color_21A571));
            ProgressBar pb_progress = (ProgressBar) itemView.findViewById(R.id.pbProgress);
            Drawable drawable_bg_seekbar_bule = activity.getResources().getDrawable(R.drawable.bg_seekbar_bule);
            drawable_bg_seekbar_bule.setBounds(pb_progress.getProgressDrawable().getBounds());
            pb_progress.setProgressDrawable(drawable_bg_seekbar_bule);
        }
    }

    /**
     * Each bind replaces the row container's click listener, so switching editMode takes effect
     * only after a rebind.
     */
    private void setItemClick(View itemView, VideoCacheTable video) {
        final CheckBox cbSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
        //判断是否编辑模式
        if (!editMode) {
            final TextView tvText = (TextView) itemView.findViewById(R.id.tvText);
            setDownloadClick(itemView, video, tvText);
        } else {
            setSelectClick(itemView, cbSelect);
        }
    }

    /**
     * The loading dialog is shown and dismissed within the same click, and the click does nothing
     * if the activity is finishing. The status is read fresh from FileDownloader rather than from
     * the row's label.
     */
    private void setDownloadClick(View itemView, final VideoCacheTable video, final TextView tvText) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    LoadingDialogManager.showLoading(activity);
                    Context context = v.getContext();
                    int taskId = Integer.parseInt(video.getSectionDownFrameId());
                    byte status = FileDownloader.getImpl().getStatusIgnoreCompleted(taskId);
                    // When pause(taskId) returns 0, clear(id, "") is called and startDownload runs again
                    // with the row showing pending; otherwise the row stays paused.
                    if (status == FileDownloadStatus.pending) {
                        tvText.setText(context.getString(R.string.main__paused));
                        boolean pause = FileDownloader.getImpl().pause(taskId) == 0;
                        if (pause) {
                            FileDownloader.getImpl().clear(Integer.parseInt(video.getSectionDownFrameId()), "");
                            tvText.setText(context.getString(R.string.main__pending));
                            startDownload(video);
                        } else {
                            tvText.setText(context.getString(R.string.main__paused));
                        }
                    } else if (status == FileDownloadStatus.started) {
                        // Started and progress both set the paused label at once and ask
                        // FileDownloader to pause; the paused callback later writes the label
                        // again through updateStatusText.
                        tvText.setText(context.getString(R.string.main__paused));
                        FileDownloader.getImpl().pause(taskId);
                    } else if (status == FileDownloadStatus.progress) {
                        tvText.setText(context.getString(R.string.main__paused));
                        FileDownloader.getImpl().pause(taskId);
                    } else if (status == FileDownloadStatus.paused) {
                        // Resuming goes through startDownload, which creates a task for the same
                        // URL and path and saves the returned id with updateFrameId.
                        tvText.setText(context.getString(R.string.main__downloading));
                        startDownload(video);
                    } else if (status == FileDownloadStatus.error) {
                        // Error, warn and any unmatched status ask for confirmation before
                        // redownload deletes the record and the file.
                        new com.lxj.xpopup.XPopup.Builder(context).asCustom(new DefaultDialog(context,
                                new PopViewBean().setTitle(context.getString(R.string.main__notknow_error_download)).setBtnYesName("确定").setBtnNoName("取消"), new DefaultDialog.DefaultDialogListener() {
                            @Override
                            public void onConfirm() {
                                redownload(video);
                            }
                            @Override
                            public void onCancel() {

                            }
                        })).show();
                    } else if (status == FileDownloadStatus.warn) {
                        new com.lxj.xpopup.XPopup.Builder(context).asCustom(new DefaultDialog(context,
                                new PopViewBean().setTitle(context.getString(R.string.cache_down_load_again)).setBtnYesName("确定").setBtnNoName("取消"), new DefaultDialog.DefaultDialogListener() {
                            @Override
                            public void onConfirm() {
                                redownload(video);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })).show();
                    } else if (status == FileDownloadStatus.retry) {
                        // Retry only updates the label; bindStatus is the code that starts a new
                        // download for this state.
                        tvText.setText(context.getString(R.string.main__retrying_connect_resource));
                    } else if (status == FileDownloadStatus.INVALID_STATUS) {
                        // INVALID_STATUS starts a download straight away and shows the downloading
                        // label.
                        startDownload(video);
                        tvText.setText(context.getString(R.string.main__downloading));
                    } else {
                        tvText.setText(BaseApplication.getInstance().getString(R.string.cache_down_error_1));
                        new com.lxj.xpopup.XPopup.Builder(context).asCustom(new DefaultDialog(context,
                                new PopViewBean().setTitle(context.getString(R.string.main__notknow_error_download)).setBtnYesName("确定").setBtnNoName("取消"), new DefaultDialog.DefaultDialogListener() {
                            @Override
                            public void onConfirm() {
                                redownload(video);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })).show();
                    }
                    // Uses the same label-based styling rule as bindStatus, applied to the clicked
                    // row.
                    if (context.getString(R.string.main__paused).equals(tvText.getText())) {
                        v.findViewById(R.id.tvPercent).setBackgroundResource(R.drawable.icon_dwon_jdubg_none);
                        ((TextView)v.findViewById(R.id.tvPercent)).setTextColor(ContextCompat.getColor(activity, R.color.text_color_353537));
                        ProgressBar pb_progress = (ProgressBar) v.findViewById(R.id.pbProgress);
                        Drawable drawable_bg_seekbar_gray = activity.getResources().getDrawable(R.drawable.bg_seekbar_gray);
                        drawable_bg_seekbar_gray.setBounds(pb_progress.getProgressDrawable().getBounds());
                        pb_progress.setProgressDrawable(drawable_bg_seekbar_gray);
                    } else {
                        v.findViewById(R.id.tvPercent).setBackgroundResource(R.drawable.icon_dwon_jdubg);
                        ((TextView)v.findViewById(R.id.tvPercent)).setTextColor(ContextCompat.getColor(activity, R.color.text_color_21A571));
                        ProgressBar pb_progress = (ProgressBar) v.findViewById(R.id.pbProgress);
                        Drawable drawable_bg_seekbar_bule = activity.getResources().getDrawable(R.drawable.bg_seekbar_bule);
                        drawable_bg_seekbar_bule.setBounds(pb_progress.getProgressDrawable().getBounds());
                        pb_progress.setProgressDrawable(drawable_bg_seekbar_bule);
                    }
                    LoadingDialogManager.dismissLoading();
                }
            }
        });
    }

    /**
     * Deletes the DAO record by section id, removes FileDownloader's stored model for the old
     * frame id, deletes the video file and then starts a fresh download.
     */
    private void redownload(VideoCacheTable video) {

        downloadDao.open();
        downloadDao.deleteBySectionId(String.valueOf(video.getSectionId()));
        if (fileDownloadStore != null) {
            fileDownloadStore.remove(Integer.parseInt(video.getSectionDownFrameId()));
        }

        // Looks in the visible cache directory first and falls back to the hidden one. The isFile
        // check means a missing path or a directory is left alone.
        File file = new File(AppConstants.chapterVideoCacheDir, video.getSectionName() + ".mp4");
        if (!file.exists()) {
            file = new File(AppConstants.hiddenChapterVideoCacheDir, video.getSectionName() + ".mp4");

        }
        if (file.isFile()) {
            file.delete();

        }
        file.exists();

        startDownload(video);

    }

    /**
     * New downloads always target the hidden cache directory, named after the section. The
     * returned id is saved for the section through updateFrameId.
     */
    private void startDownload(VideoCacheTable video) {
        // setPath with false treats the path as a file, not a directory. The path is built by
        // string concatenation, so hiddenChapterVideoCacheDir must end with a separator. Progress
        // is reported at most 500 times per task and no more than once a second, with one
        // automatic retry. Attaching downloadListener lets its callbacks pass the identity guard.
        int downFrameId = FileDownloader.getImpl().create(video.getSectionDownUrl())
                .setPath(AppConstants.hiddenChapterVideoCacheDir + video.getSectionName() + ".mp4", false)
                .setAutoRetryTimes(1)
                .setCallbackProgressTimes(500)
                .setMinIntervalUpdateSpeed(1000)
                .setCallbackProgressMinInterval(1000)
                .setListener(downloadListener)
                .start();
        downloadDao.open();
        downloadDao.updateFrameId(String.valueOf(video.getSectionId()), downFrameId);
    }

    /**
     * Clears bulkUpdating before toggling, so the checkbox listener records the change in
     * checkedStates and selectedItems and notifies the SelectionListener.
     */
    private void setSelectClick(View itemView, final CheckBox cbSelect) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bulkUpdating = false;
                if (!cbSelect.isChecked()) {
                    cbSelect.setChecked(true);
                } else {
                    cbSelect.setChecked(false);
                }
            }
        });
    }

    /**
     * Always reloads the pending records and rebinds. With resetChecks false, existing checks stay
     * keyed to their old positions and selectedItems is kept.
     */
    public void refresh(boolean resetChecks) {
        initData();
        if (resetChecks) {
            initCheckState();
        }
        notifyDataSetChanged();
    }

    /**
     * 下载功能
     */
    public DownloadTaskListener downloadListener = new DownloadTaskListener() {

        // Each callback updates only the row cached under the task's URL; when that row is
        // missing, updateStatusText falls back to refresh(false).
        @Override
        protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            // Events from tasks whose getListener() is not this adapter's downloadListener are ignored so
            // they cannot overwrite these rows.
            if (task.getListener() != downloadListener) return;
            String text = BaseApplication.getInstance().getString(R.string.main__waiting);
            updateStatusText(task, text);
        }

        @Override
        protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.started(task);
            if (task.getListener() != downloadListener) return;
            String text = BaseApplication.getInstance().getString(R.string.main__getting_resource);
            updateStatusText(task, text);
        }

        // Unlike the other callbacks, this one has no listener identity check, so any connected
        // task whose URL matches a cached row updates that row's label.
        @Override
        protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            String text = BaseApplication.getInstance().getString(R.string.main__getting_resource);
            updateStatusText(task, text);
        }

        // Updates the cached row in place without notifyDataSetChanged, using the same MB and
        // percent formatting as bindProgress. The speed string is kept in tvText's tag rather than
        // shown, and a missing row triggers refresh(false).
        @Override
        protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);

            if (task.getListener() != downloadListener) return;
            String downUrl = task.getUrl();
            View itemView = itemViews.get(downUrl);
            if (itemView != null) {
                ProgressBar pbProgress = (ProgressBar) itemView.findViewById(R.id.pbProgress);
                TextView tvDownloadSize = (TextView) itemView.findViewById(R.id.tvDownloadSize);
                TextView tvTotalSize = (TextView) itemView.findViewById(R.id.tvTotalSize);
                final TextView tvPercent = (TextView) itemView.findViewById(R.id.tvPercent);
                TextView tvText = (TextView) itemView.findViewById(R.id.tvText);
                double scale = totalBytes / 2.147483647E9;
                if (scale > 1) {
                    totalBytes = Integer.MAX_VALUE;
                    soFarBytes = (int) (soFarBytes / scale);
                }
                pbProgress.setMax(totalBytes);
                pbProgress.setProgress(soFarBytes);

                double downloadedMb = soFarBytes / 1024f / 1024f;
                double totalMb = totalBytes / 1024f / 1024f;
                tvDownloadSize.setText(Math.round(downloadedMb * 100) / 100f + "M" + "/");
                tvTotalSize.setText(Math.round(totalMb * 100) / 100f + "M");
                double percent = downloadedMb / totalMb;
                tvPercent.setText((int) Math.round((percent * 100)) + "%");
                // The speed is rounded to two decimals and given the suffix "KB/s".
                String speedShow = Math.round(task.getSpeed() * 100) / 100f + "KB/s";
                String text = BaseApplication.getInstance().getString(R.string.main__downloading);
                tvText.setText(text);
                tvText.setTag(speedShow);
            }else{
                refresh(false);
            }
        }

        // Writes soFarBytes to the FileDownloader database so that a later bindProgress finds the
        // paused offset. Failures from that write are caught, so the label is still updated.
        @Override
        protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);

            if (task.getListener() != downloadListener) return;
            try {
                if (fileDownloadStore != null) {
                    fileDownloadStore.updatePause(task.getId(), soFarBytes);
                }
            } catch (Throwable e) {

            }
            String text = BaseApplication.getInstance().getString(R.string.main__paused);
            updateStatusText(task, text);
        }

        // Shows a toast with the file name and marks the record downloaded by URL. refresh(true)
        // then resets every check and the selection, and a MessageEvent is posted on the default
        // EventBus for other screens.
        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.completed(task);

            if (task.getListener() != downloadListener) return;
            ToastUtils2.showShort("《"+task.getFilename() + "》" + BaseApplication.getInstance().getString(R.string.main__download_completed));
            downloadDao.open();
            downloadDao.markDownloaded(task.getUrl());
            refresh(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("DOWN_VIDEO_COMPLETED"));
        }

        // Codes 3 and 4 share one message. -1 and any code without a branch keep
        // cache_down_error_1. The chosen text goes into the row and also into a toast.
        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            super.error(task, e);

            if (task.getListener() != downloadListener) return;
            int statusCode = CommonUtils.getDownloadErrorCode(task.getErrorCause());
            String text = BaseApplication.getInstance().getString(R.string.cache_down_error_1);
            if (statusCode == -1) {
                text = BaseApplication.getInstance().getString(R.string.cache_down_error_1);
            } else if (statusCode == 1) {
                text = BaseApplication.getInstance().getString(R.string.cache_down_error1);
            } else if (statusCode == 2) {
                text = BaseApplication.getInstance().getString(R.string.cache_down_error2);
            } else if (statusCode == 3) {
                text = BaseApplication.getInstance().getString(R.string.cache_down_error34);
            } else if (statusCode == 4) {
                text = BaseApplication.getInstance().getString(R.string.cache_down_error34);
            } else if (statusCode == 5) {
                text = BaseApplication.getInstance().getString(R.string.cache_down_error5);
            }
            updateStatusText(task, text);
            ToastUtils2.showShort(text);
        }
    };

    /**
     * When the URL has no cached row, the text is not applied. The data is reloaded and rebound
     * instead, so the row shows whatever bindStatus derives from FileDownloader at that moment.
     */
    private void updateStatusText(com.liulishuo.filedownloader.BaseDownloadTask task, String text) {
        String downUrl = task.getUrl();
        View itemView = itemViews.get(downUrl);
        if (itemView != null) {
            TextView tvText = (TextView) itemView.findViewById(R.id.tvText);
            tvText.setText(text);
        }else{
            refresh(false);
        }
    }

}
