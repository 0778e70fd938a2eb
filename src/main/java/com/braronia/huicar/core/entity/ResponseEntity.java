/*
 * Server response envelope holding a status code, a business code, a description and an untyped
 * Map of model data; the constants name fixed code values.
 */
package com.braronia.huicar.core.entity;

import java.util.Map;

public class ResponseEntity {

    public static final int SERVER_NO_EXCEPTION_CODE = 200;

    public static final int SERVER_HAS_EXCEPTION_CODE = 500;

    public static final int BUSI_SUCCESS_CODE = 0;

    public static final int TOKEN_FAIL = -3;
    /** 服务器返回的状态码 */
    public int code;

    /** 业务提示 0=成功，>0=需要用户确认，<0=失败 */
    public int businessCode;

    /** 描述信息 */
    public String description;

    /** 返回的model数据 */
    public Map modelData;

    @Override
	public String toString() {
        // Prints all four fields for logging, with modelData shown through the Map's own toString.
        return "ResponseEntity [code=" + code + ", businessCode=" + businessCode + ", description=" + description
                + ", modelData=" + modelData + "]";
    }
}
