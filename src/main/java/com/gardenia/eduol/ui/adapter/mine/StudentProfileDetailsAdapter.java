/*
 * Renders the payment records of one registration, one row per payment. Each row shows type, date,
 * amount and method, with "其他" when type or method is empty. A record in state 1 or 3 gets an
 * enabled receipt button; any other state shows a disabled "under review" button. Tapping the
 * receipt splits the semicolon-separated image names, turns each into a full URL and opens the
 * zoom viewer on the first image.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;
import com.gardenia.eduol.ui.activity.mine.ZoomImageActivity;
import com.gardenia.eduol.util.StringUtils;
import com.taltevan.base.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudentProfileDetailsAdapter extends BaseQuickAdapter<UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean, BaseViewHolder> {

    public StudentProfileDetailsAdapter(int layoutResId, @Nullable List<UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean bean) {

        convertPayment(helper, bean);
    }

    protected void convertPayment(BaseViewHolder helper, UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean bean) {
        //缴费类别
        helper.setText(R.id.item_tv_pay_title, "缴费类别：" + (StringUtils.isEmpty(bean.getPayType()) ? "其他" : bean.getPayType()));
        //缴费时间
        String time = bean.getTime();
        // Same trimming as the registration time: only the text before the first space is kept. An
        // empty time clears the view.
        if (!StringUtils.isEmpty(time))
            helper.setText(R.id.item_tv_pay_time, time.split(" ", 2)[0]);
        else
            helper.setText(R.id.item_tv_pay_time, "");
        //缴费金额
        helper.setText(R.id.item_tv_pay_num, bean.getPayMoney());
        //缴费方式
        helper.setText(R.id.item_tv_pay_type, StringUtils.isEmpty(bean.getPayment()) ? "其他" : bean.getPayment());

        //电子收据
        TextView tvReceipt = (TextView) helper.getView(R.id.item_tv_electronic_receipt);
        // Only states 1 and 3 enable the button. Any other state disables it, and a disabled view
        // does not fire its click listener.
        if (bean.getState() == 1 || bean.getState() == 3) {

            tvReceipt.setText("查看电子收据");
            tvReceipt.setTextColor(mContext.getResources().getColor(R.color.base_color));
            tvReceipt.setBackgroundResource(R.drawable.shape_blue_stoke_round);
            tvReceipt.setEnabled(true);
        } else {

            tvReceipt.setText("费用审核中");
            tvReceipt.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            tvReceipt.setBackgroundResource(R.drawable.shape_grey_stoke_round);
            tvReceipt.setEnabled(false);
        }
        // The listener is attached on every bind, so it always reads this row's record even when
        // the view is recycled.
        helper.getView(R.id.item_tv_electronic_receipt).setOnClickListener(v -> {

            if (StringUtils.isEmpty(bean.getImagesUrl())) {
                ToastUtils2.showShort("暂无电子发票");
                return ;
            }

            // Example: "a.jpg;b.jpg" gives two URLs in order. Java's split drops trailing empty
            // pieces, so "a.jpg;" gives one, while a leading ";" gives an empty first piece that
            // becomes the bare base URL.
            String[] imgUrls = bean.getImagesUrl().split(";");
            ArrayList<String> strings = new ArrayList<String>(Arrays.asList(imgUrls));
            for (int i = 0; i < strings.size(); i++) {
                strings.set(i, "http://yun.files.example/yunmanager/" + strings.get(i));
            }

            Intent intent = new Intent(mContext, ZoomImageActivity.class);
            // The viewer opens at the first image.
            intent.putExtra("currentPostion", 0);
            intent.putStringArrayListExtra("imageData", strings);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
    }
}
