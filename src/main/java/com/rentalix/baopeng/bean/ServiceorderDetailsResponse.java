/*
 * Extends BaseResponse with one ServiceOrder as data, stored and returned by reference.
 */
package com.rentalix.baopeng.bean;

public class ServiceorderDetailsResponse extends BaseResponse {
    private ServiceOrder data;

    public ServiceOrder getData() {
        return data;
    }

    public void setData(ServiceOrder data) {
        this.data = data;
    }
}
