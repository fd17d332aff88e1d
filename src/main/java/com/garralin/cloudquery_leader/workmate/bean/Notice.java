/*
 * Serializable notice record with id, title, content, pin flag, author, icon, user id, media list
 * and creation time, plus getShareJson, which packs four of these fields into a JSONObject.
 */
package com.garralin.cloudquery_leader.workmate.bean;

import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice implements Serializable{
	private String id;
	private String title;
	private String content;
	private boolean isTop;

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public List<Media> getMediaList() {
		return mediaList;
	}

	/**
	 * Only id, isTop, title and content are written, and author, icon, userId, mediaList and
	 * createTime are left out. Each string goes through NumberUtils.valueOrDefault with an
	 * empty-string fallback. On JSONException the trace is printed and null is returned, so
	 * callers must check for null.
	 */
	public JSONObject getShareJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", NumberUtils.valueOrDefault(id, ""));
			json.put("isTop", isTop);
			json.put("title", NumberUtils.valueOrDefault(title, ""));
			json.put("content", NumberUtils.valueOrDefault(content, ""));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMediaList(List<Media> mediaList) {
		this.mediaList = mediaList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets isTop, the value read by isTop() and written into the share JSON.
	 */
	public void setTop(boolean tops) {
		this.isTop = tops;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String userId;
	private String author;
	private String icon;
	/**
	 * Initialized to an empty list so getMediaList is non-null until setMediaList replaces it.
	 */
	private List<Media> mediaList = new ArrayList<Media>();
	private long createTime;

}
