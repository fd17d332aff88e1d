package com.lorriren.comp.utils.netImgView;

/** An image to upload; UploadResp is the server's answer for one uploaded file. */
public class UpImageBean {

    /** The name of an uploaded file and the storage key it got. */
    public static class UploadResp {
        private String fileName;
        private String key;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
