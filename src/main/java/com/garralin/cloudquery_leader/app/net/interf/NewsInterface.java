/*
 * Posts a news share to the "land" service as JSON through the inherited send helper, behind a
 * lazily created singleton that keeps only the application context.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInterface extends SurveyLogic
{
	private static NewsInterface instance = null;
	
	private NewsInterface(Context ctx) {
		super(ctx.getApplicationContext());
	}
	
	/**
	 * Double-checked creation on first use; later Context arguments are ignored.
	 */
	public static NewsInterface getInstance(Context ctx){
		if(instance == null){
			synchronized(NewsInterface.class){
				if(instance == null)
					instance = new NewsInterface(ctx.getApplicationContext());
			}
		}
		return instance;
	}

	/**
	 * Returns the send result, or false with the message if building the JSON fails. The body
	 * always has type 1, a title and sourceUrl. The business type and region code are added only
	 * when non-empty.
	 */
	public boolean shareNews(String title,String sourceURL, String ywlx, String regionCode, StringBuffer errMsg) {
		errMsg.setLength(0);
		JSONObject rests = new JSONObject();
		try {
			rests.put("type", 1);
			rests.put("title", title);
			rests.put("sourceUrl", sourceURL);
			if (!TextUtils.isEmpty(ywlx)) {
				// The ywlx argument is sent under the key "ywly".
				rests.put("ywly", ywlx);
			}
			if (!TextUtils.isEmpty(regionCode)) {
				rests.put("regionCode", regionCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errMsg.append(e.getMessage());
			return false;
		}
		String jsonData = rests.toString();

		JsonResponse out = new JsonResponse();
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "land";
		hc.contentType = "json";
		hc.strUrl = "/news/item";
		return SendToServer_Post_Thread(hc, jsonData, out, errMsg);
		
	}
}
