package com.garralin.cloudquery_leader.repository;

import java.io.Serializable;

/**
 * A document of the repository (资料库): the server's copy (address, edit time, size) and the local one (path, edit
 * time). downloadState: 1 not downloaded, 4 downloaded, 5 to update; others while it downloads.
 */
public class RepositoryEntity implements Serializable {
    private String id;
    private String fileNameWithoutSuffix;
    private int fileType;
    private String url;
    private String localePath;
    private String serverEditTime;
    private String localeEditTime;
    private String desc;
    private long fileSize;
    private long downloadedSize;
    private int downloadState;

    /** The name the server gives, kept without its file suffix. */
    public void setName(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        fileNameWithoutSuffix = dot > 0 ? name.substring(0, dot) : name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileNameWithoutSuffix() {
        return fileNameWithoutSuffix;
    }

    public void setFileNameWithoutSuffix(String fileNameWithoutSuffix) {
        this.fileNameWithoutSuffix = fileNameWithoutSuffix;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalePath() {
        return localePath;
    }

    public void setLocalePath(String localePath) {
        this.localePath = localePath;
    }

    public String getServerEditTime() {
        return serverEditTime;
    }

    public void setServerEditTime(String serverEditTime) {
        this.serverEditTime = serverEditTime;
    }

    public String getLocaleEditTime() {
        return localeEditTime;
    }

    public void setLocaleEditTime(String localeEditTime) {
        this.localeEditTime = localeEditTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
