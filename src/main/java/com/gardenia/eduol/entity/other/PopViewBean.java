package com.gardenia.eduol.entity.other;

/**
 * What a DefaultDialog shows: a title, a message and the names of its two buttons. The setters
 * return this, so a bean is built in one chain. The "no" button shows unless setShowBtnNo(false).
 */
public class PopViewBean {

    private String title;
    private String message;
    private String btnYesName;
    private String btnNoName;
    private boolean showBtnNo = true;

    public String getTitle() {
        return title;
    }

    public PopViewBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public PopViewBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getBtnYesName() {
        return btnYesName;
    }

    public PopViewBean setBtnYesName(String btnYesName) {
        this.btnYesName = btnYesName;
        return this;
    }

    public String getBtnNoName() {
        return btnNoName;
    }

    public PopViewBean setBtnNoName(String btnNoName) {
        this.btnNoName = btnNoName;
        return this;
    }

    public boolean isShowBtnNo() {
        return showBtnNo;
    }

    public PopViewBean setShowBtnNo(boolean showBtnNo) {
        this.showBtnNo = showBtnNo;
        return this;
    }
}
