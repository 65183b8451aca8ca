/*
 * Holds two settings: whether a dialog should pop up, and a time interval. Both are primitives, so
 * a fresh instance reads false and 0 until set.
 */
package com.example.biomobie.po;

/**
 * 首页弹出对话框配置
 *
 */
public class HomepagePopoverConfiguration {
    /*
    是否弹出
     */
    private boolean IsShowDialog;
    /*
    时间间隔
     */
    private int TimeInterval;

    public boolean isIsShowDialog() {
        return IsShowDialog;
    }

    public void setIsShowDialog(boolean IsShowDialog) {
        this.IsShowDialog = IsShowDialog;
    }

    public int getTimeInterval() {
        return TimeInterval;
    }

    public void setTimeInterval(int TimeInterval) {
        this.TimeInterval = TimeInterval;
    }
}
