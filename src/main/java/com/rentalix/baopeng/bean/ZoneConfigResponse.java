/*
 * Response carrying a list of ZoneConfig entries, each with a zone string, a time string and an
 * id.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/**
 * @description 获取时区配置的响应对象
 */
public class ZoneConfigResponse extends BaseResponse {
    private List<ZoneConfig> data;

    public List<ZoneConfig> getData() {
	return data;
    }

    public void setData(List<ZoneConfig> data) {
	this.data = data;
    }
}
