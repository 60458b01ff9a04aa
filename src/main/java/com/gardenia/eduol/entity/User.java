/*
 * Holds one user's profile, balances and activity counters as a Serializable bean with a getter
 * and setter per field. Getters differ in how they treat an unset value: some String getters
 * return an empty string, and most of those also write it back into the field; two Integer getters
 * give 0 in place of null, and the rest return whatever was stored, null included. Nothing here
 * validates or links fields; each setter just stores its argument.
 */
package com.gardenia.eduol.entity;

import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.mine.UserColligationScore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of a User walks every non-transient field, so the objects reachable from
 * orderDetial and userColligationScores must themselves be serializable, or writing the object
 * fails with NotSerializableException.
 */
public class User implements Serializable {


    /**
     * Fixed stream version: keeping it lets previously serialized Users read back after compatible
     * field changes, while changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7755833710137889590L;
    private String wxNickName;
    private String wxImgUrl;
    private String dlId;
    /**
     * Primitive int, so an unset value reads as 0 rather than null, unlike the Integer counters
     * below.
     */
    private int ifVip;
    // 主键id
    private Integer id;
    /**
     * Integer fields such as this one stay null until set, and their getters pass null through;
     * unboxing the result into an int throws NullPointerException, so check for null first.
     */
    private Integer ranking;
    private Integer state;
    //虚拟币
    private Integer xkwMoney;
    //主账号
    private String account;

    /**
     * Nested order object, null until setOrderDetial is called; its getter applies no default.
     */
    private OrderDetial orderDetial;
    // 密码
    private String password;
    //昵称
    private String nickName;
    // 手机号
    private String phone;
    //前台展示图片
    private String bigImageUrl;
    //小图标
    private String smalImageUrl;
    //性别
    private Integer gender;
    /**
     * 用户钱包金额
     */
    private String cardMoney;
    // 邮件
    private String email;
    //QQ
    private String qq;
    // 学校ID
    private Integer schoolId;
    //注册时间
    private String registTime;
    //最后一次登录时间
    private String lastLoginTime;
    // 完成度
    private Integer completion;
    // 提问数量
    private Integer faqCount;
    // 笔记数
    private Integer noteCount;
    // 获取总积分
    private Integer points;
    // 综合平均分
    private double colligationScore;
    // 讨论数量
    private Integer discussCount;
    // 讨论回复数量
    private Integer discussReplyCount;
    // 提问回复数量
    private Integer faqReplyCount;
    // 获得提问点赞数量
    private Integer faqGoodCount;
    // 笔记回复数量
    private Integer noteReplyCount;
    // 用户视频评论数量
    private Integer commentCount;
    // 用户视频评论回复数量
    private Integer commentReplyCount;
    // 分享数量
    private Integer dataShareCount;
    private Integer videoShareCount;
    // 获取偷窃量
    private Integer stealCount;

    private String fullName;

    /**
     * 身份证
     */
    private String idCard;
    /**
     * 购物袋余额,消费额度抵用券
     */
    private Integer bagMoney;
    /**
     * Package-private and starts as an empty ArrayList with zero initial capacity; the getter
     * hands out this same list object, so a caller's changes to it change this User, and the
     * setter may replace it with null.
     */
    List<UserColligationScore> userColligationScores = new ArrayList<>(0);

    /**
     * Substitutes an empty string for null on every call but leaves the field itself null, so the
     * object's serialized state is unchanged.
     */
    public String getWxNickName() {
        return wxNickName == null ? "" : wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getWxImgUrl() {
        return wxImgUrl == null ? "" : wxImgUrl;
    }

    public void setWxImgUrl(String wxImgUrl) {
        this.wxImgUrl = wxImgUrl;
    }

    /**
     * Returns null when unset; unlike getWxNickName and getWxImgUrl, no empty-string default is
     * applied.
     */
    public String getDlId() {
        return dlId;
    }

    public void setDlId(String dlId) {
        this.dlId = dlId;
    }

    public int getIfVip() {
        return ifVip;
    }

    public void setIfVip(int ifVip) {
        this.ifVip = ifVip;
    }

    /**
     * Returns 0 when no amount was set without storing it, so the field stays null, unlike
     * getBagMoney, which writes its 0 back.
     */
    public Integer getXkwMoney() {
        if (xkwMoney == null)
            return 0;
        return xkwMoney;
    }

    public void setXkwMoney(Integer xkwMoney) {
        this.xkwMoney = xkwMoney;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public List<UserColligationScore> getUserColligationScores() {
        return userColligationScores;
    }

    public void setUserColligationScores(List<UserColligationScore> userColligationScores) {
        this.userColligationScores = userColligationScores;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * The wallet amount is kept as text, so callers needing arithmetic must parse it and handle a
     * null or non-numeric value.
     */
    public String getCardMoney() {
        return cardMoney;
    }

    public void setCardMoney(String cardMoney) {
        this.cardMoney = cardMoney;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Replaces a null nickname with an empty string and keeps it, so after this call the field
     * stays non-null unless setNickName(null) is called again; the phone, email, qq, fullName and
     * idCard getters follow the same pattern.
     */
    public String getNickName() {
        if (nickName == null) {
            nickName = "";
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        if (phone == null) {
            phone = "";
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getSmalImageUrl() {
        return smalImageUrl;
    }

    public void setSmalImageUrl(String smalImageUrl) {
        this.smalImageUrl = smalImageUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getEmail() {
        if (email == null) {
            email = "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        if (qq == null) {
            qq = "";
        }
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Integer getCompletion() {
        return completion;
    }

    public void setCompletion(Integer completion) {
        this.completion = completion;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    /**
     * A primitive double has no null case; an unset score reads as 0.0.
     */
    public double getColligationScore() {
        if (colligationScore == 0)
            colligationScore = 0;
        return colligationScore;
    }

    public void setColligationScore(double colligationScore) {
        this.colligationScore = colligationScore;
    }

    public Integer getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(Integer discussCount) {
        this.discussCount = discussCount;
    }

    public Integer getDiscussReplyCount() {
        return discussReplyCount;
    }

    public void setDiscussReplyCount(Integer discussReplyCount) {
        this.discussReplyCount = discussReplyCount;
    }

    public Integer getFaqCount() {
        return faqCount;
    }

    public void setFaqCount(Integer faqCount) {
        this.faqCount = faqCount;
    }

    public Integer getFaqReplyCount() {
        return faqReplyCount;
    }

    public void setFaqReplyCount(Integer faqReplyCount) {
        this.faqReplyCount = faqReplyCount;
    }

    public Integer getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(Integer noteCount) {
        this.noteCount = noteCount;
    }

    public Integer getNoteReplyCount() {
        return noteReplyCount;
    }

    public void setNoteReplyCount(Integer noteReplyCount) {
        this.noteReplyCount = noteReplyCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getCommentReplyCount() {
        return commentReplyCount;
    }

    public void setCommentReplyCount(Integer commentReplyCount) {
        this.commentReplyCount = commentReplyCount;
    }

    public Integer getFaqGoodCount() {
        return faqGoodCount;
    }

    public void setFaqGoodCount(Integer faqGoodCount) {
        this.faqGoodCount = faqGoodCount;
    }

    public Integer getStealCount() {
        return stealCount;
    }

    public void setStealCount(Integer stealCount) {
        this.stealCount = stealCount;
    }

    public Integer getDataShareCount() {
        return dataShareCount;
    }

    public void setDataShareCount(Integer dataShareCount) {
        this.dataShareCount = dataShareCount;
    }

    public Integer getVideoShareCount() {
        return videoShareCount;
    }

    public void setVideoShareCount(Integer videoShareCount) {
        this.videoShareCount = videoShareCount;
    }

    public String getFullName() {
        if (fullName == null) {
            fullName = "";
        }
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdCard() {
        if (idCard == null) {
            idCard = "";
        }
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Unlike getXkwMoney, stores the 0 it substitutes for null, so later reads and serialization
     * see 0 instead of null.
     */
    public Integer getBagMoney() {
        if (bagMoney == null) {
            bagMoney = 0;
        }
        return bagMoney;
    }

    public void setBagMoney(Integer bagMoney) {
        this.bagMoney = bagMoney;
    }

    public OrderDetial getOrderDetial() {
        return orderDetial;
    }

    public void setOrderDetial(OrderDetial orderDetial) {
        this.orderDetial = orderDetial;
    }
}
