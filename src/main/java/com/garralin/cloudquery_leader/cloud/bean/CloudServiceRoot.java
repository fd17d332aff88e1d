/*
 * Groups the CloudService results of one request with their display data and the favorite and
 * selection flags that the list adapter toggles. getState reduces the child states to a single
 * code.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 云检索同次请求的检索视图，包含一次请求与返回的所有结果
 */
public class CloudServiceRoot {
    private String name;
    private String time;// 云检索的这个变量用于存储创建时间
    private String address;
    private boolean isFavorite;
    private boolean isSelected;

    private String fromId;
    private String requestId;

    //用于区分云检索和区域分析，1：区域分析，0：云检索
    private int typeMark;

    /**
     * Starts empty rather than null; getState and the adapter iterate it without a null check.
     */
    private List<CloudService> cloudServices = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public List<CloudService> getCloudServices() {
        return cloudServices;
    }

    public String getFromId() {
        return fromId;
    }

    public String getName() {
        return name;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns 1 when every child has state 1, which includes an empty list; otherwise 0 when no
     * child has state 3; otherwise 3. Example: [1, 0] gives 0 and [1, 3] gives 3. [3, 3] also
     * gives 3, while the adapter labels the all-failed case separately.
     */
    public int getState() {
        int complete = 0;
        int partial = 0;
        int progress = 0;
        for (CloudService urlEntity : cloudServices) {
            if (urlEntity.state == 1) {
                complete++;
            } else if (urlEntity.state == 0) {
                progress++;
            } else if (urlEntity.state == 3) {
                partial++;
            }
        }
        if (complete == cloudServices.size()) {
            return 1;
        } else if (partial == 0) {
            return 0;
        } else {
            return 3;
        }
    }

    public String getTime() {
        return time;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCloudServices(List<CloudService> cloudServices) {
        this.cloudServices = cloudServices;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTypeMark() {
        return typeMark;
    }

    public void setTypeMark(int typeMark) {
        this.typeMark = typeMark;
    }
}
