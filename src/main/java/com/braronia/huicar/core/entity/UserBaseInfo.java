/*
 * User profile data read from a response, held in public fields with matching getters. Text fields
 * are strings, even the service count. Sex, checkStatus and isHaveLine are ints in which 1 marks
 * the positive case.
 */
package com.braronia.huicar.core.entity;

/**
 * 用户基本信息 (modelData.userBaseInfo)
 */
public class UserBaseInfo {

    /** 昵称 */
    public String userName;

    /** 服务次数 (显示用文本) */
    public String serveCount;

    /** 所在行业 */
    public String industry;

    /** 爱好 */
    public String hobby;

    /** 个人介绍 */
    public String introduction;

    /** 头像地址 */
    public String headPic;

    /** 性别 1:男 */
    public int sex;

    /** 司机认证状态 1:已认证 */
    public int checkStatus;

    /** 是否已设置路线 1:是 */
    public int isHaveLine;

    public String getUserName() {
        return userName;
    }

    public String getServeCount() {
        return serveCount;
    }

    public String getIndustry() {
        return industry;
    }

    public String getHobby() {
        return hobby;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getSex() {
        return sex;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public int getIsHaveLine() {
        return isHaveLine;
    }
}
