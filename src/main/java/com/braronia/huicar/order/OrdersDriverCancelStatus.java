/*
 * Pairs two driver answer codes, 1 for agree and 2 for disagree, with their display titles.
 */
package com.braronia.huicar.order;

//1.司机同意 2.司机不同意
public enum OrdersDriverCancelStatus {
	DRIVER_AGREE(1, "同意"),
	DRIVER_DISAGREE(2, "不同意");

    private Integer index;

    private String title;

    private OrdersDriverCancelStatus(Integer index, String title) {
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
     * Scans the constants for a matching code. getTitle(1) returns DRIVER_AGREE's title, and an
     * unknown code such as 3 returns null.
     */
    public static String getTitle(int index){

        for (OrdersDriverCancelStatus _enum : values()) {
            if (_enum.getIndex() == index) {
                return _enum.title;
            }
        }

        return null;
    }
}
