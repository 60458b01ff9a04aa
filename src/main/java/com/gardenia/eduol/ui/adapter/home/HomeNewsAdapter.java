/*
 * Binds AppNews items in two layouts keyed by item type, with 1 and 2 registered in the
 * constructor. BaseMultiItemQuickAdapter reads each item's own type to pick the layout. Type 1
 * rows open through openNews, which picks the video url or a page built from the id according to
 * state; type 2 rows open through openNewsDirect, which always uses the video url. Both ask the
 * user to share first when shareTag is 1 and AppCacheHelper has no share recorded for that id. A
 * successful share stores 1 for the id, so later taps open at once. replaceNews swaps all rows and
 * reports whether any data came in.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.home.AppNews;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.gardenia.eduol.ui.activity.mine.AgreementWebViewAct;
import com.gardenia.eduol.ui.dialog.DefaultDialog;
import com.gardenia.eduol.util.StringUtils;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.loader.ImageLoader;
import com.gardenia.eduol.widget.NiceImageView;
import com.lxj.xpopup.XPopup;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class HomeNewsAdapter extends BaseMultiItemQuickAdapter<AppNews, BaseViewHolder> {

    public HomeNewsAdapter(List data) {
        super(data);
        // These keys must match the item types AppNews reports, or a row gets no layout of its
        // own.
        addItemType(1,R.layout.home_news_one_item);
        addItemType(2, R.layout.home_news_two_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppNews item) {
        convertNews(helper,item);
    }

    protected void convertNews(BaseViewHolder helper, final AppNews item){
        // The holder's view type picks which ids exist, so each case only looks up views present
        // in its layout.
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 1:
                TextView tvIsNew = helper.getView(R.id.item_tv_news_is_new);
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
                // between new and old items.
                tvIsNew.setVisibility(item.getAppMaterialTag()==1?View.VISIBLE:View.INVISIBLE);
                NiceImageView newsPicture = helper.getView(R.id.item_img_news_photo);
                ImageLoader.loadImage(mContext,"http://m.learning.example/"+item.getThumb(),newsPicture);

                String newsTime=item.getRecordTime();
                // Chinese year, month and day markers become dashes and the day marker is dropped,
                // so Y年M月D日 becomes Y-M-D.
                newsTime=newsTime.replace("年","-").replace("月","-").replace("日","");

                // Leading spaces are added to the title only when the new badge is shown.
                if(item.getAppMaterialTag()==1){
                    helper.setText(R.id.item_tv_news_title,"            "+item.getTitle());
                }else{
                    helper.setText(R.id.item_tv_news_title,item.getTitle());
                }
                helper.setText(R.id.item_tv_news_time,newsTime);
                helper.getView(R.id.item_rv_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNews(item);
                    }
                });
                break;
            // Video rows reuse the same title, time and badge ids, but their title gets no padding
            // and their click always goes to the video url.
            case 2:
                TextView tvIsNewVideo = helper.getView(R.id.item_tv_news_is_new);
                tvIsNewVideo.setVisibility(item.getAppMaterialTag()== 1?View.VISIBLE:View.INVISIBLE);
                helper.setText(R.id.item_tv_news_title,item.getTitle());
                NiceImageView videoPicture = helper.getView(R.id.item_img_video);
                String newTime = item.getRecordTime();
                newTime=newTime.replace("年","-").replace("月","-").replace("日","");
                helper.setText(R.id.item_tv_news_time,newTime);
                ImageLoader.loadImage(mContext,"http://m.learning.example/"+item.getThumb(),videoPicture);
                helper.getView(R.id.item_rv_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsDirect(item);
                    }
                });
                break;
        }
    }

    private void openNews(AppNews item) {
        // The dialog appears only for share-gated items whose id has no stored share flag (0);
        // otherwise the item opens right away.
        if(item.getShareTag()==1&&AppCacheHelper.getInstance().getShareConfig(item.getId())==0){
            new XPopup.Builder(mContext).asCustom(new DefaultDialog(mContext, new PopViewBean().setTitle("【分享到朋友圈】以后即可免费阅读").setBtnYesName("确定").setBtnNoName("关闭"), new DefaultDialog.DefaultDialogListener() {
                @Override
                public void onConfirm() {
                    // Casting mContext requires the adapter to be created with an Activity
                    // context.
                    CommonUtils.shareToWeixinCircle((Activity) mContext,new UMShareListener(){
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // The flag is saved before opening, so the next tap on this item skips
                            // the dialog.
                            AppCacheHelper.getInstance().saveShareConfig(item.getId(), 1);
                            // equals against a boxed 2 is true only when state is the Integer 2;
                            // any other state opens the page built from the item id.
                            if(item.getState().equals(2)){
                                mContext.startActivity(new Intent(mContext, AgreementWebViewAct.class).putExtra("Url", item.getVideoUrl())
                                        .putExtra("AppShare", item));
                            }else{
                                mContext.startActivity(new Intent(mContext, AgreementWebViewAct.class).putExtra("Url", "http://img.learning.example/app/appNews_"+item.getId()+".html")
                                        .putExtra("AppShare", item));
                            }

                        }
                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // Error and cancel only show a toast; no flag is stored, so the dialog
                            // returns on the next tap.
                            Toast.makeText(mContext," 分享失败啦",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Toast.makeText(mContext,
                                    " 分享取消了", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    },BaseApplication.getInstance().getString(R.string.share_content3));
                }
                @Override
                public void onCancel() {
                }
            })).show();
        }else{
            // Same state check as onResult, reached when no share is needed.
            if (item.getState().equals(2))
                mContext.startActivity(new Intent(mContext, AgreementWebViewAct.class).putExtra("Url", item.getVideoUrl())
                        .putExtra("AppShare", item));
            else
                mContext.startActivity(new Intent(mContext, AgreementWebViewAct.class).putExtra("Url", "http://img.learning.example/app/appNews_"+item.getId()+".html")
                        .putExtra("AppShare", item));

        }
    }

    /**
     * Same share gating as openNews, but both paths open the item's video url.
     */
    private void openNewsDirect(AppNews item) {
        if(item.getShareTag()==1&&AppCacheHelper.getInstance().getShareConfig(item.getId())==0){
            new XPopup.Builder(mContext).asCustom(new DefaultDialog(mContext, new PopViewBean().setTitle("【分享到朋友圈】以后即可免费阅读").setBtnYesName("确定").setBtnNoName("关闭"), new DefaultDialog.DefaultDialogListener() {
                @Override
                public void onConfirm() {
                    CommonUtils.shareToWeixinCircle((Activity) mContext,new UMShareListener(){
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            AppCacheHelper.getInstance().saveShareConfig(item.getId(), 1);
                            mContext.startActivity(new Intent(mContext, AgreementWebViewAct.class).putExtra("Url", item.getVideoUrl())
                                    .putExtra("AppShare", item));
                        }
                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Toast.makeText(mContext," 分享失败啦",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Toast.makeText(mContext,
                                    " 分享取消了", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    },BaseApplication.getInstance().getString(R.string.share_content3));
                }
                @Override
                public void onCancel() {
                }
            })).show();
        }else{
            mContext.startActivity(new Intent(mContext, AgreementWebViewAct.class).putExtra("Url", item.getVideoUrl())
                    .putExtra("AppShare", item));
        }
    }

    /**
     * The adapter clears and refills its own mData, so later changes to the passed list do not
     * reach it. An empty input clears every row and returns false.
     */
    public boolean replaceNews(List<AppNews> data){
        if(StringUtils.isEmpty(data)){
            mData.clear();
            notifyDataSetChanged();
            return false;
        }else{
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
            return true;
        }
    }
}
