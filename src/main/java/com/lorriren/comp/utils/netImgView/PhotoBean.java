/*
 * Holds one photo's record (name, path, description, type, time, coordinates, position, a psfw
 * string and its upload info) so it can be passed around as a Serializable bean or as JSON. The
 * static converters turn JSON text into a list, a map from a string key to lists, or a single
 * bean, and toJson goes the other way. The createPhotos2Map overloads build the same map shape
 * from beans in memory, so hand-built maps and parsed maps can be used in the same places.
 */
package com.lorriren.comp.utils.netImgView;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PhotoBean implements Serializable {

    private String name;//名称
    private String path;//路径
    private String desc;//描述
    /**
     * Starts as "" rather than null. Gson builds beans through the no-arg constructor, so a JSON
     * object without a type key also keeps "".
     */
    private String type="";//类型
    private String time;//时间
    private float lat;//纬度
    private float lon;//经度
    private String position;//位置
    private String psfw;



    /**
     * Upload target of this photo; it is serialized along with the bean's other fields.
     */
    private UploadUtils.ImageInfo imageInfo;

    public PhotoBean() {
    }

    public PhotoBean(String name, String path, String desc) {
        this.name = name;
        this.path = path;
        this.desc = desc;
    }


    public PhotoBean(String name, String path, String desc, UploadUtils.ImageInfo imageInfo) {
        this.name = name;
        this.path = path;
        this.desc = desc;
        this.imageInfo = imageInfo;
    }

    /**
     * Json转对象
     */
    public static List<PhotoBean> convertList(String json) {
        List<PhotoBean> list = null;
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            gson.serializeNulls();
            list = gson.fromJson(json, new TypeToken<List<PhotoBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson gives null for null or empty input and for the literal null, and a failed parse
        // leaves null too, so the caller always gets a non-null, possibly empty list.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Json转对象
     */
    public static HashMap<String, List<PhotoBean>> convertMap(String json) {
        HashMap<String, List<PhotoBean>> map = null;
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            gson.serializeNulls();
            map = gson.fromJson(json, new TypeToken<HashMap<String, List<PhotoBean>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same rule as convertList: failed, empty or null input yields an empty map, never null.
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Json转对象
     */
    public static PhotoBean convertPhotoBean(String json) {
        // Unlike the list and map converters, this one returns null when parsing fails or the
        // input is empty, and it parses with GsonUtils' Gson, not the date-formatted one built
        // above.
        PhotoBean obj = null;
        try {
            obj = GsonUtils.fromJson(json, PhotoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * All beans go under the single key name in a mutable copy of the array, null elements
     * included; with no beans the map stays empty, so ("a", p1, p2) gives {a=[p1, p2]} and ("a")
     * gives {}.
     */
    public static HashMap<String, List<PhotoBean>> createPhotos2Map(String name, PhotoBean... photoBeans) {
        HashMap<String, List<PhotoBean>> map = new HashMap<>();
        if (photoBeans.length > 0) {
            map.put(name, new ArrayList<>(Arrays.asList(photoBeans)));
        }
        return map;
    }

    /**
     * Each non-null bean gets its own entry keyed by its name, holding a one-element list; a null
     * or empty name becomes the key "photoBean". Equal keys overwrite, so beans named "x", "x" and
     * "" leave {x=[second], photoBean=[third]}. A null list throws NullPointerException in the
     * loop.
     */
    public static HashMap<String, List<PhotoBean>> createPhotos2Map(List<PhotoBean> photoList) {
        HashMap<String, List<PhotoBean>> map = new HashMap<>();
        for (PhotoBean photoBean : photoList) {
            if (photoBean == null) {
                continue;
            }
            String key = photoBean.getName();
            if (TextUtils.isEmpty(key)) {
                key = "photoBean";
            }
            ArrayList<PhotoBean> photos = new ArrayList<>();
            photos.add(photoBean);
            map.put(key, photos);
        }
        return map;
    }

    /**
     * Same keying and overwrite rules as the list overload, applied to the varargs array.
     */
    public static HashMap<String, List<PhotoBean>> createPhotos2Map(PhotoBean... photoBeans) {
        HashMap<String, List<PhotoBean>> map = new HashMap<>();
        for (PhotoBean photoBean : photoBeans) {
            if (photoBean == null) {
                continue;
            }
            String key = photoBean.getName();
            if (TextUtils.isEmpty(key)) {
                key = "photoBean";
            }
            ArrayList<PhotoBean> photos = new ArrayList<>();
            photos.add(photoBean);
            map.put(key, photos);
        }
        return map;
    }

    public String getDesc() {
        return desc;
    }

    public UploadUtils.ImageInfo getImageInfo() {
        return imageInfo;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPosition() {
        return position;
    }

    public String getPsfw() {
        return psfw;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageInfo(UploadUtils.ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPsfw(String psfw) {
        this.psfw = psfw;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toJson() {
        // serializeNulls on the builder writes unset fields as explicit nulls, while lat and lon,
        // being primitives, appear as 0.0 when never set.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();
        gson.serializeNulls();
        return gson.toJson(this);
    }

}
