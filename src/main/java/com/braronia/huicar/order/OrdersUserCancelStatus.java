/*
 * Pairs two passenger answer codes, 1 for agree and 2 for disagree, with their display titles.
 */
package com.braronia.huicar.order;

//1.乘客同意 2.乘客不同意
public enum OrdersUserCancelStatus {
	USER_AGREE(1, "同意"),
	USER_DISAGREE(2, "不同意");

    private Integer index;

    private String title;

    private OrdersUserCancelStatus(Integer index, String title) {
        this.index = index;
        this.title = title;
    }

    public Integer getIndex() {
        return index;
    }


    public String getTitle() {
        return title;
    }

    /**
     * Scans the constants for a matching code. getTitle(2) returns USER_DISAGREE's title, and an
     * unknown code such as 0 returns null.
     */
    public static String getTitle(int index){

        for (OrdersUserCancelStatus _enum : values()) {
            if (_enum.getIndex() == index) {
                return _enum.title;
            }
        }

        return null;
    }
}
