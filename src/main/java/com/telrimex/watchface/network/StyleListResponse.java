/*
 * fastjson target for one page of styles: that page's items in data, plus the total across all
 * pages.
 */
package com.telrimex.watchface.network;

import java.util.List;

public class StyleListResponse {
    private int code;
    private List<StyleResponse> data;
    /** 服务器上该类型的风格总数 */
    private int total;

    public int getCode() {
        return code;
    }

    public List<StyleResponse> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
