package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class PKShowResponse extends BaseResponse implements Serializable {


    private static final long serialVersionUID = 1L;
    private Data data;

    /**
     * @return the data
     */
    public Data getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each Data holds a hidden reference to its enclosing
     * PKShowResponse. Serializing a Data also writes that response, and creating one needs an
     * enclosing instance (response.new Data()).
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        private PKShowBean pkshow;
        private WorkShow workshow;

        /**
         * @return the pkshow
         */
        public PKShowBean getPkshow() {
            return pkshow;
        }

        /**
         * @param pkshow the pkshow to set
         */
        public void setPkshow(PKShowBean pkshow) {
            this.pkshow = pkshow;
        }

        /**
         * @return the workshow
         */
        public WorkShow getWorkshow() {
            return workshow;
        }

        /**
         * @param workshow the workshow to set
         */
        public void setWorkshow(WorkShow workshow) {
            this.workshow = workshow;
        }

        /**
         * Likewise bound to its enclosing Data. If PagerData is not itself serializable, its
         * fields are not written with this object.
         */
        public class WorkShow extends PagerData implements Serializable {
            /**
             * serialVersionUID
             */
            private static final long serialVersionUID = 1L;

            /**
             * Every WorkShowBean in this list is serialized too, and the list's concrete type must
             * be serializable unless it is null.
             */
            private List<WorkShowBean> items;

            /**
             * @return the items
             */
            public List<WorkShowBean> getItems() {
                return items;
            }

            /**
             * @param items the items to set
             */
            public void setItems(List<WorkShowBean> items) {
                this.items = items;
            }
        }

    }
}
