package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class PayAreaIndexResponse extends BaseResponse {
    private PayAreaIndexBean data;

    /**
     * Null until setData runs.
     */
    public PayAreaIndexBean getData() {
        return data;
    }

    public void setData(PayAreaIndexBean data) {
        this.data = data;
    }

    /**
     * This is an inner class, not static, so each instance keeps a reference to its enclosing
     * PayAreaIndexResponse. Java serialization of this bean also writes that response and fails
     * unless the response type is serializable. It can only be built through an enclosing
     * instance.
     */
    public class PayAreaIndexBean implements Serializable{

        private static final long serialVersionUID = 1L;
        /**
         * These are five independent lists. editor, download and workshow share the WorkShowBean
         * type but are never merged or deduplicated here.
         */
        private List<Banner> banner;
        private List<WorkShowBean> editor;
        private List<WorkShowBean> download;
        private List<User> musicman;
        private List<WorkShowBean> workshow;

        /**
         * @return the banner
         */
        public List<Banner> getBanner() {
            return banner;
        }

        /**
         * @param banner the banner to set
         */
        public void setBanner(List<Banner> banner) {
            this.banner = banner;
        }

        /**
         * @return the editor
         */
        public List<WorkShowBean> getEditor() {
            return editor;
        }

        /**
         * @param editor the editor to set
         */
        public void setEditor(List<WorkShowBean> editor) {
            this.editor = editor;
        }

        /**
         * @return the download
         */
        public List<WorkShowBean> getDownload() {
            return download;
        }

        /**
         * @param download the download to set
         */
        public void setDownload(List<WorkShowBean> download) {
            this.download = download;
        }

        /**
         * @return the musicman
         */
        public List<User> getMusicman() {
            return musicman;
        }

        /**
         * @param musicman the musicman to set
         */
        public void setMusicman(List<User> musicman) {
            this.musicman = musicman;
        }

        /**
         * @return the workshow
         */
        public List<WorkShowBean> getWorkshow() {
            return workshow;
        }

        /**
         * @param workshow the workshow to set
         */
        public void setWorkshow(List<WorkShowBean> workshow) {
            this.workshow = workshow;
        }

    }
}
