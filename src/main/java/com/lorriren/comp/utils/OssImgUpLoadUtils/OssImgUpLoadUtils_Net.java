/*
 * Uploads local images one item at a time and writes each returned key back into the image beans.
 * upFile2Oss stores its arguments as an ordered iterator, and start walks that iterator through
 * toUpLoadItems. Each String or List item goes to toUpLoadImg, whose finish callback reports the
 * item to the listener and then resumes the walk, so one upload runs at a time. The iterator and
 * the listener belong to the instance, and getInstance builds a new instance on every call. When
 * the iterator runs out, the listener's onOssComplete fires.
 */
package com.lorriren.comp.utils.OssImgUpLoadUtils;

import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.lorriren.comp.beans.NetImgInfoBean;
import com.lorriren.comp.utils.CheckUtils;
import com.lorriren.comp.utils.OssImgUpLoadUtils.interfaces.onImgUpLoadResp;
import com.lorriren.comp.utils.OssImgUpLoadUtils.interfaces.onTotalImgUpLoadResp;
import com.lorriren.comp.utils.netImgView.UpImageBean;
import com.lorriren.comp.utils.netImgView.UploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OssImgUpLoadUtils_Net {
    /**
     * Position-keyed entries built by upFile2Oss and consumed by toUpLoadItems; once it is
     * exhausted, start only reports completion until upFile2Oss is called again.
     */
    private Iterator<Map.Entry<Integer, Object>> mIterator;
    private onTotalImgUpLoadResp mImgUpLoadResp;

    public OssImgUpLoadUtils_Net() {
        // Renamed copies of duplicate images from toUpLoadImg are written into this cache folder,
        // so it is created here before any upload.
        FileUtils.createOrExistsDir(PathUtils.getExternalAppCachePath() + "/reNameFile/");
    }

    public static OssImgUpLoadUtils_Net getInstance() {
        return new OssImgUpLoadUtils_Net();
    }

    /**
     * Only beans whose path CheckUtils.isSdPath accepts are uploaded; the others keep their URL.
     * On success each uploaded bean's imgUrl is replaced in place with the response key. On error
     * the beans are left as they were, and in both cases the callback gets the same list object.
     */
    private void toUpLoadImg(List<NetImgInfoBean> mImgList, onImgUpLoadResp mUpLoadResp) {
        List<File> files = new ArrayList<>();
        if (mImgList != null) {
            // Maps the name of the uploaded file to its bean, because results are matched back by
            // file name.
            HashMap<String, NetImgInfoBean> mImgHashMap = new HashMap<>();
            // Local path to the File chosen for it, used to detect a path that was already seen.
            Map<String, File> uploadedMap = new LinkedHashMap<>();
            for (NetImgInfoBean bean : mImgList) {
                String imgUrl = bean.getImgUrl();
                if (CheckUtils.isSdPath(imgUrl)) {
                    File file;
                    // Example: two beans both point at /sdcard/a.jpg. The first uploads a.jpg and
                    // maps a.jpg to bean one. The second finds the path in uploadedMap, so it is
                    // copied to reName_<millis>_1.jpeg, and that name maps to bean two.
                    if (uploadedMap.containsKey(imgUrl) || mImgHashMap.containsKey(new File(imgUrl).getName())) {
                        // The same local file, or another file with the same name, appears again: upload a renamed copy so each bean gets its own result
                        String reNameFilePath = PathUtils.getExternalAppCachePath() + "/reNameFile/reName_" + System.currentTimeMillis() + "_" + files.size() + ".jpeg";
                        FileUtils.createOrExistsFile(reNameFilePath);
                        // When the copy fails, the bean is skipped and keeps its local path.
                        if (!FileUtils.copy(imgUrl, reNameFilePath)) {
                            continue;
                        }
                        file = new File(reNameFilePath);
                    } else {
                        file = new File(imgUrl);
                    }
                    files.add(file);
                    // Keyed by the name of the file actually sent, which for a copy is the
                    // generated unique name.
                    mImgHashMap.put(file.getName(), bean);
                    uploadedMap.put(imgUrl, file);
                }
            }

            UploadUtils.upLoadFile(files, new UploadUtils.UploadInterface() {
                @Override
                public void onError(String message) {
                    new StringBuilder().append("OssImgUpLoadUtils_Net类  ").append(message);
                    if (mUpLoadResp != null) {
                        mUpLoadResp.onImgUpFinish(mImgList);
                    }
                }

                @Override
                public void onSuccess(List<UpImageBean.UploadResp> list) {
                    // Each result's file name leads back to its bean, whose imgUrl becomes the key
                    // from the response.
                    for (UpImageBean.UploadResp resp : list) {
                        String fileName = resp.getFileName();
                        mImgHashMap.get(fileName).setImgUrl(resp.getKey());
                    }
                    if (mUpLoadResp != null) {
                        mUpLoadResp.onImgUpFinish(mImgList);
                    }
                }
            });
        } else {
            System.out.println("sss");
        }
    }

    /**
     * Takes one entry per call. An item that starts an upload returns at once, and its finish
     * callback re-enters this method with the same iterator. Null entries, empty or rejected
     * strings and empty lists fall through to an immediate call for the next entry.
     */
    private void toUpLoadItems(Iterator<Map.Entry<Integer, Object>> mIterator) {
        if (mIterator.hasNext()) {
            Map.Entry<Integer, Object> entry = mIterator.next();
            Integer mKey = entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                if (value instanceof String) {
                    String s = (String) value;
                    if (!TextUtils.isEmpty(s) && CheckUtils.isSdPath(s)) {
                        List<NetImgInfoBean> list = new ArrayList<>();
                        // A single path is wrapped in a one-bean list so it takes the same upload
                        // route; the listener receives that list.
                        list.add(new NetImgInfoBean(s));
                        toUpLoadImg(list, new onImgUpLoadResp() {
                            @Override
                            public void onImgUpFinish(List<NetImgInfoBean> imgList) {
                                if (mImgUpLoadResp != null) {
                                    mImgUpLoadResp.onItemUpComplete(mKey, imgList);
                                }
                                toUpLoadItems(mIterator);
                            }
                        });
                        // Returning leaves the next step to the callback; falling through would
                        // also start the next entry now and advance the shared iterator twice.
                        return;
                    }
                } else if (value instanceof List) {
                    // Raw list whose elements toUpLoadImg treats as NetImgInfoBean.
                    List list = (List) value;
                    if (!CollectionUtils.isEmpty(list)) {
                        toUpLoadImg(list, new onImgUpLoadResp() {
                            @Override
                            public void onImgUpFinish(List<NetImgInfoBean> imgList) {
                                if (mImgUpLoadResp != null) {
                                    mImgUpLoadResp.onItemUpComplete(mKey, imgList);
                                }
                                toUpLoadItems(mIterator);
                            }
                        });
                        return;
                    }
                } else {
                    return;
                }
            }
            toUpLoadItems(mIterator);
        } else {
            if (mImgUpLoadResp != null) {
                mImgUpLoadResp.onOssComplete();
            }
        }
    }

    public OssImgUpLoadUtils_Net setUpLoadResultListener(onTotalImgUpLoadResp mImgUpLoadResp) {
        this.mImgUpLoadResp = mImgUpLoadResp;
        return this;
    }

    /**
     * Needs upFile2Oss first; with nothing queued, the listener is told of completion straight
     * away.
     */
    public void start() {
        if (mIterator != null && mIterator.hasNext()) {
            toUpLoadItems(mIterator);
        } else {
            if (mImgUpLoadResp != null) {
                mImgUpLoadResp.onOssComplete();
            }
        }
    }

    /**
     * Keys are argument positions, and LinkedHashMap keeps them in order. Example:
     * upFile2Oss(pathA, listB).start() uploads pathA as item 0, then listB as item 1.
     */
    public OssImgUpLoadUtils_Net upFile2Oss(Object... objects) {
        LinkedHashMap<Integer, Object> indexed = new LinkedHashMap<>();
        for (int i = 0; i < objects.length; i++) {
            indexed.put(i, objects[i]);
        }
        mIterator = indexed.entrySet().iterator();
        return this;
    }
}
