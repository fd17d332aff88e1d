/*
 * Uploads media bytes or local files to one of two object stores, chosen by the type field of the
 * permission passed in: the OBS client for type 1 and the OSS client with STS token credentials
 * for type 2. The constructor builds only the matching client, and putByte and putFile dispatch on
 * the same type; any other type builds no client and makes those calls do nothing. OBS uploads
 * block on the caller's thread and report before returning, while OSS uploads run asynchronously
 * and report from the SDK callback. Results go to the one registered listener, so set it before
 * uploading; uploadFinish drops the listener and clears the client fields.
 */
package com.garralin.cloudquery_leader.app;

import android.content.Context;
import android.util.Log;

import com.obs.services.ObsClient;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garralin.base.bean.ApplyOssBean;
import com.garralin.cloudquery_leader.util.UploadUtil;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;
import com.obs.services.exception.ObsException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class OSSAndOBS {

    public static int HUA_WEI = 1;  //华为云存储
    public static int A_LI = 2;     //阿里云存储



    private Context mContext;
    private PubDef.ApplyOss mApplyOss;

    private OSSClient ossClient;
    private ObsClient obsClient;
    /**
     * Holds only the most recent OSS upload; each new upload overwrites it, so uploadFinish can
     * cancel just the last one.
     */
    private OSSAsyncTask<?> ossTask;

    private OnOSSAndOBSListener mOnOSSAndOBSListener;

    /**
     * The client is built here once, so the type and credentials in applyOss are fixed for the
     * life of the instance.
     */
    public OSSAndOBS(Context context,PubDef.ApplyOss applyOss){
        mContext = context;
        mApplyOss = applyOss;
        if (HUA_WEI == mApplyOss.type){
            createObsClient();
        }else  if (A_LI == mApplyOss.type){
            createOssClient();
        }
    }

    /**
     * With the permission in the form the server hands it (ApplyOssBean).
     */
    public OSSAndOBS(Context context, ApplyOssBean bean){
        this(context, toApplyOss(bean));
    }

    /**
     * Copies the fields one by one; the bean's endPoint feeds endpoint.
     */
    private static PubDef.ApplyOss toApplyOss(ApplyOssBean bean){
        PubDef.ApplyOss oss = new PubDef.ApplyOss();
        oss.type = bean.type;
        oss.accessKeyId = bean.accessKeyId;
        oss.accessKeySecret = bean.accessKeySecret;
        oss.token = bean.token;
        oss.endpoint = bean.endPoint;
        oss.bucket = bean.bucket;
        return oss;
    }

    private void createObsClient(){
        // Takes only the key id and secret; the token is used only by the OSS client.
        obsClient = new ObsClient(mApplyOss.accessKeyId, mApplyOss.accessKeySecret,mApplyOss.endpoint);
    }

    private void createOssClient(){
        OSSStsTokenCredentialProvider credentialProvider =
                new OSSStsTokenCredentialProvider(mApplyOss.accessKeyId,mApplyOss.accessKeySecret,
                        mApplyOss.token);
        ossClient = new OSSClient(mContext,mApplyOss.endpoint,credentialProvider);
    }

    public PubDef.ApplyOss getApplyOss(){
        return mApplyOss;
    }

    /**
     * isMini uploads media.dataMini under a derived "_min" key instead of media.data under
     * photoPath.
     */
    public void putByte(MissionMedia media, boolean isMini){
        if (HUA_WEI == mApplyOss.type){
            putOBSByte(media,isMini);
        }else if (A_LI == mApplyOss.type){
            putOSSByte(media,isMini);
        }
    }

    /**
     * type picks the content type: 3 is audio, 2 is video, 1 is an image, and any other value
     * leaves it unset.
     */
    public void putFile(String filePath, String objectName, int type){
        Log.i("haha","putFile: "+filePath+", "+objectName);
        if (HUA_WEI == mApplyOss.type){
            putOBSFile(filePath,objectName,type);
        }else if (A_LI == mApplyOss.type){
            putOSSFile(filePath,objectName,type);
        }
    }

    /**
     * PUTs the file to the signed writeUrl with its header (one "name:value" pair), on the caller's
     * thread; success hands on readUrl, where the file is read from.
     */
    public void putFileByUrl(Context context, String localPath, String hash, String header, String writeUrl, String readUrl, int type){
        Log.i("haha","putFileByUrl: "+localPath+", "+hash+", type "+type);
        // Success depends only on the boolean from UploadUtil; hash is only logged.
        if (new UploadUtil().putFileByUrl(context, localPath, header, writeUrl, readUrl)){
            // The listener is called without a null check, so it has to be set before this call.
            mOnOSSAndOBSListener.onSuccess(readUrl);
        }else {
            mOnOSSAndOBSListener.onFailure("上传失败: " + localPath);
        }
    }

    public void setOnOSSAndOBSListener(OnOSSAndOBSListener onOSSAndOBSListener){
        mOnOSSAndOBSListener = onOSSAndOBSListener;
    }

    /**
     * The listener is cleared first, so OSS callbacks that arrive after the cancel find it null
     * and report nothing.
     */
    public void uploadFinish(){
        try {
            mOnOSSAndOBSListener = null;
            if (HUA_WEI == mApplyOss.type){
                if (obsClient != null){
                    obsClient.close();
                    obsClient = null;
                }
            }else if (A_LI == mApplyOss.type){
                if (ossTask != null){
                    ossTask.cancel();
                }
                ossTask = null;
                if (ossClient != null){
                    // The OSS client is only dropped here, while the OBS client is closed first;
                    // that close is where the IOException comes from.
                    ossClient = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void putOBSByte(MissionMedia media, boolean isMini){
        try {
            com.obs.services.model.ObjectMetadata obsMetadata = new com.obs.services.model.ObjectMetadata();
            if (isMini){
                obsMetadata.setContentType("image/jpeg");
                // String.replace changes every dot, so "a/b.jpg" becomes "a/b_min.jpg", but
                // "x.y.jpg" becomes "x_min.y_min.jpg".
                obsClient.putObject(mApplyOss.bucket, media.photoPath.replace(".","_min."), new ByteArrayInputStream(media.dataMini), obsMetadata);
            }else {
                // In this path media.type 3 means video, while in putFile the code 3 means audio
                // and 2 means video.
                if (media.type == 3) {
                    obsMetadata.setContentType("video/mp4");
                } else {
                    obsMetadata.setContentType("image/jpeg");
                }
                obsClient.putObject(mApplyOss.bucket, media.photoPath, new ByteArrayInputStream(media.data), obsMetadata);
            }
            // Runs only after putObject returns without throwing, on the same thread as the
            // caller.
            mOnOSSAndOBSListener.onSuccess();
        } catch (ObsException e) {
            // The client is closed on failure and replaced by a new one.
            if (obsClient != null){
                try {
                    obsClient.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                createObsClient();
            }
            e.printStackTrace();
            // The reason combines the error message text with the HTTP response code.
            mOnOSSAndOBSListener.onFailure(e.getErrorMessage()+" response code :"+e.getResponseCode());
        }
    }

    private void putOBSFile(String filePath, String objectName, int type){
        try {
            com.obs.services.model.ObjectMetadata obsMetadata = new com.obs.services.model.ObjectMetadata();
            if (type == 3){
                obsMetadata.setContentType("audio/mp3");
            }else if (type == 2){
                obsMetadata.setContentType("video/mpeg4");
                // This second call replaces the first one, so "video/mp4" is the value that is
                // sent.
                obsMetadata.setContentType("video/mp4");
            }else if (type == 1){
                obsMetadata.setContentType("application/x-jpg");
            }
            obsClient.putObject(mApplyOss.bucket, objectName,
                    new File(filePath),obsMetadata);
            mOnOSSAndOBSListener.onSuccess(objectName);
        } catch (ObsException e) {
            if (obsClient != null){
                try {
                    obsClient.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                createObsClient();
            }
            e.printStackTrace();
            // Unlike putOBSByte, the reason here uses getMessage rather than getErrorMessage.
            mOnOSSAndOBSListener.onFailure(e.getMessage()+" response code :"+e.getResponseCode());
        }
    }

    private void putOSSByte(MissionMedia media, boolean isMini){
        PutObjectRequest put;
        ObjectMetadata metadata = new ObjectMetadata();
        if (isMini){
            put = new PutObjectRequest(mApplyOss.bucket, media.photoPath.replace(".","_min."), media.dataMini);
            // Images are sent as "application/x-jpg" on this OSS path, while the OBS byte path
            // uses "image/jpeg".
            metadata.setContentType("application/x-jpg");
        }else {
            put = new PutObjectRequest(mApplyOss.bucket, media.photoPath, media.data);
            if (media.type == 3) {
                metadata.setContentType("video/mpeg4");
                metadata.setContentType("video/mp4");
            } else {
                metadata.setContentType("application/x-jpg");
            }
        }

        put.setMetadata(metadata);
        // Returns at once; the result comes later through the callback on a thread the SDK
        // chooses.
        ossTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>(){

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // The field is read into a local once, so if uploadFinish nulls it between the
                // check and the call, the call cannot fail.
                OnOSSAndOBSListener listener = mOnOSSAndOBSListener;
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest,
                                  ClientException e, ServiceException e1) {

                OnOSSAndOBSListener listener = mOnOSSAndOBSListener;
                // Only the ClientException text is passed on; a failure that carries only a
                // ServiceException reports an empty string.
                if (listener != null) listener.onFailure(e != null ?  e.toString() : "");
            }

        });
    }

    private void putOSSFile(String filePath, String objectName, int type){
        PutObjectRequest put = new PutObjectRequest(mApplyOss.bucket, objectName,filePath);
        ObjectMetadata metadata = new ObjectMetadata();
        if (type == 3){
            metadata.setContentType("audio/mp3");
        }else if (type == 2){
            metadata.setContentType("video/mpeg4");
            metadata.setContentType("video/mp4");
        }else if (type == 1){
            metadata.setContentType("application/x-jpg");
        }
        put.setMetadata(metadata);
        ossTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>(){

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                OnOSSAndOBSListener listener = mOnOSSAndOBSListener;
                // Reports the object name, not a URL, so a listener can tell which upload
                // finished.
                if (listener != null) listener.onSuccess(objectName);
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest,
                                  ClientException e, ServiceException e1) {

                OnOSSAndOBSListener listener = mOnOSSAndOBSListener;
                if (listener != null) listener.onFailure(e != null ?  e.toString() : "");
            }

        });
    }

    /**
     * Only onFailure must be implemented.
     */
    public interface OnOSSAndOBSListener{
        public default void onSuccess(){
        }
        /** Success of putFileByUrl, with the URL the file is read from, or of putFile, with the object name. */
        public default void onSuccess(String url){
            onSuccess();
        }
        public void onFailure(String reason);
    }
}
