/*
 * Holds a student's registrations as parsed data: one shared study address and a list of
 * registration entries. Each entry has a school, major, batch, level, province, creation time,
 * contact phones, a pay state and its payment records. Only the innermost payment record type is
 * Serializable. A record can therefore be serialized on its own, while the outer types cannot.
 */
package com.gardenia.eduol.entity.mine;

import java.io.Serializable;
import java.util.List;

/**
 * The registrations of a student and the payments made for each.
 */
public class UserRegistrationPaymentInfo {

    // 学习地址, shown on every registration card (StudentProfileAdapter.setAddress)
    private String address;
    private List<StudentSchoolListBean> studentSchoolList;

    public String getAddress() {
        return address;
    }

    public List<StudentSchoolListBean> getStudentSchoolList() {
        return studentSchoolList;
    }

    /**
     * One registration. Its createTime is text in the noted pattern, so it must be parsed, for
     * example with SimpleDateFormat, before any date arithmetic.
     */
    public static class StudentSchoolListBean {

        private String title;
        private String schoolName1;
        private String majorName1;
        // 批次
        private String periodName;
        private String levelName1;
        private String provinceName;
        // "yyyy-MM-dd HH:mm:ss"
        private String createTime;
        private String teacherUserPhone;
        private String protectUserPhone;
        // 2 = 已缴费
        private int payState;
        private List<FinPaymentRecordVOListBean> finPaymentRecordVOList;

        public String getTitle() {
            return title;
        }

        public String getSchoolName1() {
            return schoolName1;
        }

        public String getMajorName1() {
            return majorName1;
        }

        public String getPeriodName() {
            return periodName;
        }

        public String getLevelName1() {
            return levelName1;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getTeacherUserPhone() {
            return teacherUserPhone;
        }

        public String getProtectUserPhone() {
            return protectUserPhone;
        }

        public int getPayState() {
            return payState;
        }

        public List<FinPaymentRecordVOListBean> getFinPaymentRecordVOList() {
            return finPaymentRecordVOList;
        }

        /**
         * One payment. imagesUrl packs several receipt image URLs joined by ";", so splitting on
         * ";" gives each image; for example, "a.png;b.png" yields two. A state of 1 or 3 means the
         * receipt is ready.
         */
        public static class FinPaymentRecordVOListBean implements Serializable {

            private static final long serialVersionUID = 1L;

            // 缴费类别
            private String payType;
            private String time;
            /**
             * The amount paid, held as text rather than a number, so it must be parsed before any
             * arithmetic.
             */
            private String payMoney;
            // 缴费方式
            private String payment;
            // ";"-separated receipt images
            private String imagesUrl;
            // 1 or 3 = receipt ready
            private int state;

            public String getPayType() {
                return payType;
            }

            public String getTime() {
                return time;
            }

            public String getPayMoney() {
                return payMoney;
            }

            public String getPayment() {
                return payment;
            }

            public String getImagesUrl() {
                return imagesUrl;
            }

            public int getState() {
                return state;
            }
        }
    }
}
