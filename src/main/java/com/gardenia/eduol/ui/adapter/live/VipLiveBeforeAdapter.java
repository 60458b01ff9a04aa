/*
 * Lists replay videos with title and duration, highlights the selected row, and picks a right-hand
 * icon and click action for each row. Videos with state 4, and videos whose subject matches a key
 * in the subcourse config map, can be selected. Other videos show a lock and call onLockedClick
 * when the user is logged in. Selection goes through selectVideo, which shows the login popup to
 * logged-out users and otherwise stores the new position and reports it through VipLiveCallback.
 * selectVideo does not redraw rows itself; the highlight follows selectedPosition on the next
 * bind.
 */
package com.gardenia.eduol.ui.adapter.live;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseRecycleAdapter;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.ui.dialog.GoLoginDialog;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.AppUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;
import java.util.Map;

public class VipLiveBeforeAdapter extends BaseRecycleAdapter{
    private Activity activity;
    private VipLiveCallback callback;
    /**
     * -1 means no selection, so no row is highlighted until one is made.
     */
    private int selectedPosition = -1;
    /**
     * Built once per adapter and reused for every login prompt.
     */
    private BasePopupView loginPopup;
    /**
     * Kept as a field across binds and replaced only when a video has a non-zero subcourse id. A
     * video without one uses the map loaded for an earlier row, or null if none was loaded.
     */
    private Map<String, Integer> materialMap;


    public VipLiveBeforeAdapter(Activity activity, int layoutResId, @Nullable List<Video> data, VipLiveCallback callback) {
        super(layoutResId, data);
        this.activity = activity;
        this.callback = callback;
        loginPopup = new com.lxj.xpopup.XPopup.Builder(activity)
                .asCustom(new GoLoginDialog(activity, activity));
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        Video video = ((Video) item);
        bindItem(helper, video);
    }

    protected void bindItem(final BaseViewHolder holder, final Video video) {
        RelativeLayout item = holder.getView(R.id.rv_view);
        ImageView left = holder.getView(R.id.item_img_living);
        ImageView img_right = holder.getView(R.id.item_img_living_right);
        TextView title = holder.getView(R.id.item_tv_title);
        title.setText(CommonUtils.nullToEmpty(video.getVideoTitle()));
        TextView time = holder.getView(R.id.item_tv_time);
        time.setText("时长：" + video.getDuration() + "分");
        if (video.getSubcourseId() != null && video.getSubcourseId() != 0) {
            materialMap = AppCacheHelper.getInstance().getConfigMap(video.getSubcourseId());
        }
        // Compared with the holder's current layout position, so the highlight is tied to the row
        // position, not to the video object.
        if (selectedPosition == holder.getLayoutPosition()) {
            title.setTextColor(activity.getResources().getColor(R.color.text_color_21A571));
                left.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(activity.getResources().getColor(R.color.text_color_353537));
                left.setVisibility(View.INVISIBLE);
        }

        // This listener stays in effect only when no later branch replaces it, for example when
        // the config map is empty.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideo(video, holder.getLayoutPosition());
            }
        });
        //判断是否是免费视频
        if(video.getState().equals(4)){
            img_right.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_live_back_free_new));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVideo(video, holder.getLayoutPosition());
                }
            });
            //当前选中项显示播放图标
            if (selectedPosition == holder.getLayoutPosition()) {
                img_right.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_course_play_video));
            }
        }else {
            if (materialMap != null) {
                // Each entry sets the icon and listener again, so the outcome for the last entry
                // iterated is what remains. An empty map changes neither here.
                for (Map.Entry<String, Integer> entry : materialMap.entrySet()){
                    //判断是否有该学科的权限
                    if (video.getMateriaProper().indexOf(entry.getKey()) > -1
                            || entry.getKey().indexOf(video.getMateriaProper()) > -1) {
                        img_right.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_live_back_free_new));
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectVideo(video, holder.getLayoutPosition());
                            }
                        });
                        //当前选中项显示播放图标
                        if (selectedPosition == holder.getLayoutPosition()) {
                            img_right.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_course_play_video));
                            // During a bind the position already equals selectedPosition, so a
                            // logged-in user returns at once with no callback, while a logged-out
                            // user is shown the login popup.
                            selectVideo(video, holder.getLayoutPosition());
                        }
                    }else{
                        img_right.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_itemvideos_lock));
                        //锁住状态
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logged-in users get the locked callback. Others get the shared
                                // login popup plus the go-login dialog with the course message.
                                if (AppUtils.isLoggedIn()) {
                                    callback.onLockedClick();
                                }else{
                                    loginPopup.show();
                                    CommonUtils.showGoLoginDialog(activity, activity.getString(R.string.person_course));
                                }
                            }
                        });
                    }
                }
            }else{
                img_right.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_itemvideos_lock));
                //锁住状态
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isLoggedIn()) {
                            callback.onLockedClick();
                        }else{
                            // This locked path shows only the popup, without the extra go-login
                            // dialog used in the config-map branch.
                            loginPopup.show();
                        }
                    }
                });
            }
        }
    }

    private void selectVideo(Video video, int pos) {
        if (AppUtils.isLoggedIn()){
            // Tapping the row that is already selected does nothing, so onVideoSelected fires once
            // per change of selection.
            if (pos == selectedPosition) return;
            selectedPosition = pos;
            callback.onVideoSelected(video, pos);
        } else {
            loginPopup.show();
        }
    }

    /**
     * Supplied to the constructor. onLockedClick runs for locked rows tapped while logged in, and
     * onVideoSelected runs after a new selection is stored.
     */
    public interface VipLiveCallback{
        void onLockedClick();
        void onVideoSelected(Video video, int pos);
    }

}
