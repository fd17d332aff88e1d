package com.garralin.cloudquery_leader.plough.bean;

import java.util.List;

/** The answer of /land/xzgd/queryMyCorrects/: one page of the user's land-class corrections. */
public class AllPloughList {
	public Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public List<ContentItem> content;

		public List<ContentItem> getContent() {
			return content;
		}

		/** One correction; the list shows when it was last changed. */
		public static class ContentItem {
			public String updateTime;

			public String getUpdateTime() {
				return updateTime;
			}
		}
	}
}
