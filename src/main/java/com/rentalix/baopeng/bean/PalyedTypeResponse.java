/*
 * Extends BaseResponse with a data field holding a list of PalyedType, returned as the same list
 * reference that was set.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

public class PalyedTypeResponse extends BaseResponse {
    private List<PalyedType> data;

    public List<PalyedType> getData() {
        return data;
    }

    public void setData(List<PalyedType> data) {
        this.data = data;
    }
}
