/*
 * Renders one card per school registration record. Each card shows payment state, school, major,
 * batch, level, province, date and a shared study address. Every card has its own click handlers:
 * the arrow collapses or expands the detail block, one button opens the payment-detail screen with
 * the record's payment list, and two buttons open the dialer for the academic or admissions
 * teacher. Each of these actions shows a toast instead when its data is empty.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;
import com.gardenia.eduol.ui.activity.mine.StudentProfileDetailsAct;
import com.gardenia.eduol.util.StringUtils;
import com.taltevan.base.utils.ToastUtils2;

import java.io.Serializable;
import java.util.List;

public class StudentProfileAdapter extends BaseQuickAdapter<UserRegistrationPaymentInfo.StudentSchoolListBean, BaseViewHolder> {

    /**
     * One address shared by every card. A new value only shows on cards bound after setAddress,
     * unless the list is refreshed.
     */
    private String address = "";

    public StudentProfileAdapter(int layoutResId, @Nullable List<UserRegistrationPaymentInfo.StudentSchoolListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserRegistrationPaymentInfo.StudentSchoolListBean bean) {

        // All binding goes through convertSchoolInfo.
        convertSchoolInfo(helper, bean);
    }

    protected void convertSchoolInfo(BaseViewHolder helper, UserRegistrationPaymentInfo.StudentSchoolListBean bean) {
        //标题
        helper.setText(R.id.item_tv_course_titlle, bean.getTitle() + "报名信息");
        //展开收起
        LinearLayout llApplyInfo = (LinearLayout) helper.getView(R.id.item_ll_apply_info);
        ImageView imgArrow = (ImageView) helper.getView(R.id.item_img_arrow);
        // The expanded state lives only in the block's visibility, not in the item, so it follows
        // the view when the view is reused for another item.
        imgArrow.setOnClickListener(v -> {
            if (llApplyInfo.getVisibility() == View.VISIBLE) {
                llApplyInfo.setVisibility(View.GONE);
                imgArrow.setImageResource(R.drawable.ic_student_profile_down_arrow);
            } else {
                llApplyInfo.setVisibility(View.VISIBLE);
                imgArrow.setImageResource(R.drawable.ic_student_profile_up_arrow);
            }
        });
        //是否缴费
        helper.setText(R.id.item_tv_info_status, bean.getPayState() == 2 ? "已缴费" : "未缴费");
        //校区信息
        helper.setText(R.id.item_tv_info_school, bean.getSchoolName1());
        //专业信息
        helper.setText(R.id.item_tv_info_profession, bean.getMajorName1());
        //批次信息
        helper.setText(R.id.item_tv_info_batch, bean.getPeriodName());
        //学习地址
        helper.setText(R.id.item_tv_info_address, address);
        //学习层次
        helper.setText(R.id.item_tv_info_level, bean.getLevelName1());
        //所在省市
        helper.setText(R.id.item_tv_info_province, bean.getProvinceName());
        //报名时间
        String createTime = bean.getCreateTime();
        // Keeps only the text before the first space, so "day time" shows "day" and "day" stays
        // "day". An empty time clears the view, which a recycled row filled for another one.
        if (!StringUtils.isEmpty(createTime))
            helper.setText(R.id.item_tv_info_time, createTime.split(" ", 2)[0]);
        else
            helper.setText(R.id.item_tv_info_time, "");
        //缴费详情
        helper.getView(R.id.item_fl_payment_details).setOnClickListener(v -> {
            // An empty or missing payment list stops at a toast, so the detail screen never opens
            // without records.
            if (StringUtils.isEmptyList(bean.getFinPaymentRecordVOList())) {
                ToastUtils2.showShort("暂无缴费信息");
                return ;
            }

            // The list goes out as a Serializable extra, so the cast needs the runtime list type
            // to be Serializable or it throws ClassCastException.
            mContext.startActivity(new Intent(mContext, StudentProfileDetailsAct.class)
                    .putExtra("intent_key_object", (Serializable) bean.getFinPaymentRecordVOList()));
        });
        //呼叫教务老师
        helper.getView(R.id.item_fl_teacher_one).setOnClickListener(v -> {
            if (StringUtils.isEmpty(bean.getTeacherUserPhone())) {
                ToastUtils2.showShort("暂无教务老师电话");
                return ;
            }

            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + bean.getTeacherUserPhone()));
            v.getContext().startActivity(intent);
        });
        //呼叫招生老师
        helper.getView(R.id.item_fl_teacher_two).setOnClickListener(v -> {
            // Same flow as the academic teacher button, using the admissions teacher's phone.
            if (StringUtils.isEmpty(bean.getProtectUserPhone())) {
                ToastUtils2.showShort("暂无招生老师电话");
                return ;
            }

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + bean.getProtectUserPhone()));
            v.getContext().startActivity(intent);
        });
    }

    /**
     * Sets the address shown on each card.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
