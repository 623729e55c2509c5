/*
 * Extends BaseResponse with a Data payload that adds, on top of PagerData, a list of
 * RecommendedOrder items and three totals kept as strings.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

public class RecommendedOrderResponse extends BaseResponse{
    private Data data;
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }
    /**
     * Data is a non-static inner class, so creating one needs an enclosing
     * RecommendedOrderResponse, as in response.new Data().
     */
    public class Data extends PagerData{
        private List<RecommendedOrder> items;
        /**
         * countOrder, realPayMoney and allPayMoney are stored as text and nothing here derives
         * them from items; they hold whatever was set.
         */
        private String countOrder;
        private String realPayMoney;
        private String allPayMoney;
        public List<RecommendedOrder> getItems() {
            return items;
        }
        public void setItems(List<RecommendedOrder> items) {
            this.items = items;
        }
        public String getCountOrder() {
            return countOrder;
        }
        public void setCountOrder(String countOrder) {
            this.countOrder = countOrder;
        }
        public String getRealPayMoney() {
            return realPayMoney;
        }
        public void setRealPayMoney(String realPayMoney) {
            this.realPayMoney = realPayMoney;
        }
        public String getAllPayMoney() {
            return allPayMoney;
        }
        public void setAllPayMoney(String allPayMoney) {
            this.allPayMoney = allPayMoney;
        }
    }
}
