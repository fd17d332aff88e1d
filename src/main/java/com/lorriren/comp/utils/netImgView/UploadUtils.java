/*
 * Prepares files for multipart upload and defines the callback through which upload results or an
 * error message are reported. ImageInfo describes a file's storage target (endpoint, bucket,
 * access key id and object key) plus its media type, and can nest another ImageInfo for a video
 * item.
 */
package com.lorriren.comp.utils.netImgView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadUtils {

    /**
     * 图片上传
     *
     * @param uploadFiles     需要上传的文件
     * @param uploadInterface 成功回调
     */
    public static void upLoadFile(List<File> uploadFiles, UploadInterface uploadInterface) {

        // A null or empty list finishes at once: onSuccess gets an empty list if a callback was
        // given, and onError is never called here.
        if (uploadFiles == null || uploadFiles.size() == 0) {
            if (uploadInterface != null) {
                uploadInterface.onSuccess(new ArrayList<UpImageBean.UploadResp>());
            }
            return;
        }
        List<MultipartBody.Part> partList = new ArrayList<>();
        List<UpImageBean> upImageBeans = new ArrayList<>();
        for (File file : uploadFiles) {
            // Each file becomes a body typed multipart/form-data, wrapped as a part under form
            // field "file" that carries the file's own name.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        }

    }


    public interface UploadInterface {
        void onSuccess(List<UpImageBean.UploadResp> resps);

        void onError(String mess);
    }

    /**
     * The type field is meant to hold ImageType or VideoType; key is the object path inside the
     * bucket.
     */
    public static class ImageInfo implements Serializable {
        public static final String ImageType = "image";
        public static final String VideoType = "video";
        private String type = "";
        private ImageInfo videoInfo;//视频条目
        private String ossEndPoint = "Constant.OSS_ENDPOINT";
        private String ossBucketName = "Constant.OSS_BUCKET_NAME";
        private String ossAccessKeyId = "Constant.OSS_ACCESSKEYID";
        private String key = "";//oss路径

        public ImageInfo() {
        }

        public ImageInfo(String ossEndPoint, String ossBucketName, String ossAccessKeyId) {
            this.ossEndPoint = ossEndPoint;
            this.ossBucketName = ossBucketName;
            this.ossAccessKeyId = ossAccessKeyId;
        }

        public String getKey() {
            return key;
        }

        public String getOssAccessKeyId() {
            return ossAccessKeyId;
        }

        public String getOssBucketName() {
            return ossBucketName;
        }

        public String getOssEndPoint() {
            return ossEndPoint;
        }

        public String getType() {
            return type;
        }

        public ImageInfo getVideoInfo() {
            return videoInfo;
        }

        @Override
        public int hashCode() {
            // Hashes only the concatenation of endpoint, bucket and access key id, ignoring type,
            // key and videoInfo, so infos pointing at the same storage hash alike. Concatenation
            // has no separator: endpoint "a" with bucket "bc" gives the same text as "ab" with
            // "c", and null fields become the text "null".
            return (ossEndPoint + ossBucketName + ossAccessKeyId).hashCode();
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setOssAccessKeyId(String ossAccessKeyId) {
            this.ossAccessKeyId = ossAccessKeyId;
        }

        public void setOssBucketName(String ossBucketName) {
            this.ossBucketName = ossBucketName;
        }

        public void setOssEndPoint(String ossEndPoint) {
            this.ossEndPoint = ossEndPoint;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVideoInfo(ImageInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
