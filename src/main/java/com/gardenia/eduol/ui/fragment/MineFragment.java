package com.gardenia.eduol.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.mine.BaseMineBean;
import com.gardenia.eduol.entity.other.UploadPhotoBean;
import com.gardenia.eduol.presenter.UserCenterPresenter;
import com.gardenia.eduol.ui.dialog.ProfileEditPopup;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.AppUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.loader.ImageLoader;
import com.gardenia.eduol.view.callback.MineView;
import com.taltevan.base.common.BaseLazyFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

/**
 * 我的：the header (the cached user, or a login entry when there is none) first in
 * ll_mine_sections, where the tab's other sections follow it.
 */
public class MineFragment extends BaseLazyFragment<UserCenterPresenter> implements MineView {

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvQq;
    private TextView tvSummary;
    /** The uploaded photo, until editUser has made it the user's avatar. */
    private String photoUrl;

    @Override
    public void finishCreateView(Bundle state) {
        ivAvatar = parentView.findViewById(R.id.iv_mine_avatar);
        tvName = parentView.findViewById(R.id.tv_mine_name);
        tvPhone = parentView.findViewById(R.id.tv_mine_phone);
        tvQq = parentView.findViewById(R.id.tv_mine_qq);
        tvSummary = parentView.findViewById(R.id.tv_mine_summary);
        tvName.setOnClickListener(v -> {
            if (AppUtils.isLoggedIn()) {
                editProfile(v, 0);
            } else {
                AppUtils.goLogin(mContext);
            }
        });
        tvQq.setOnClickListener(v -> editProfile(v, 1));
        ivAvatar.setOnClickListener(v -> {
            if (AppUtils.checkLoginOrPrompt(mContext)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), CommonUtils.REQUEST_PICK);
            }
        });
        showUser();
        if (AppUtils.isLoggedIn()) {
            // Restores the cached user's session the way it signed in (by password or quick login).
            CommonUtils.login(mContext, this::showUser);
        }
    }

    @Override
    protected void lazyLoad() {
        loadMineInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("ISlOGIN".equals(event.getMessage())) {
            showUser();
            loadMineInfo();
        }
    }

    private void showUser() {
        if (!isAdded()) {
            return;
        }
        User user = AppCacheHelper.getInstance().getUser();
        int shown = user == null ? View.GONE : View.VISIBLE;
        tvPhone.setVisibility(shown);
        tvQq.setVisibility(shown);
        tvSummary.setVisibility(shown);
        if (user == null) {
            tvName.setText(R.string.mine_login_entry);
            ivAvatar.setImageResource(R.drawable.bg_gray_circle);
            return;
        }
        tvName.setText(user.getNickName());
        tvPhone.setText(user.getPhone());
        tvQq.setText(getString(R.string.mine_qq, user.getQq()));
        if (!TextUtils.isEmpty(user.getSmalImageUrl())) {
            ImageLoader.loadRoundImage(mContext, user.getSmalImageUrl(), ivAvatar);
        }
    }

    private void loadMineInfo() {
        User user = AppCacheHelper.getInstance().getUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getId()));
            mPresenter.loadMineInfo(params);
        }
    }

    @Override
    public void onMineLoaded(BaseMineBean mineBean) {
        tvSummary.setText(getString(R.string.mine_summary, mineBean.getCourseCount(), mineBean.getOrderCount()));
    }

    /** type 0: the nick name, 1: the QQ number (ProfileEditPopup). */
    private void editProfile(View anchor, int type) {
        ProfileEditPopup popup = new ProfileEditPopup(mContext, null, type);
        popup.setOnUpdateListener(this::showUser);
        popup.showAsDropDown(anchor);
    }

    /** The picked photo is uploaded, then made the avatar (onPhotoUploaded). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CommonUtils.REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = mContext.getContentResolver().openInputStream(data.getData())) {
            byte[] photo = Okio.buffer(Okio.source(in)).readByteArray();
            mPresenter.uploadPhoto(MultipartBody.Part.createFormData("file", "avatar.jpg",
                    RequestBody.create(MediaType.parse("image/*"), photo)));
        } catch (IOException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onPhotoUploaded(UploadPhotoBean photoBean) {
        photoUrl = photoBean.getUrl();
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(AppCacheHelper.getInstance().getUserId()));
        params.put("smalImageUrl", photoUrl);
        params.put("bigImageUrl", photoUrl);
        mPresenter.loadText(params);
    }

    /** editUser's answer to the avatar change. */
    @Override
    public void onOrderTextReceived(String json) {
        if (CommonUtils.getJsonStatus(json) != 1) {
            showToast(CommonUtils.getJsonString(json, "msg"));
            return;
        }
        User user = AppCacheHelper.getInstance().getUser();
        user.setSmalImageUrl(photoUrl);
        user.setBigImageUrl(photoUrl);
        AppCacheHelper.getInstance().saveUser(user);
        showUser();
        showToast(getString(R.string.mine_photo_updated));
    }

    @Override
    public void onOrdersFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onFavoritesFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected UserCenterPresenter getPresenter() {
        return new UserCenterPresenter(this);
    }
}
