/*
 * Extends BaseResponse with a single RecordingPackage as its data, stored and returned by
 * reference.
 */
package com.rentalix.baopeng.bean;

public class RecordingPackageInfoResponse extends BaseResponse {
    private RecordingPackage data;

    public RecordingPackage getData() {
        return data;
    }

    public void setData(RecordingPackage data) {
        this.data = data;
    }
}
