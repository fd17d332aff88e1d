/*
 * Receives WeChat OpenSDK callbacks and relays them to the app. Share (type 2) and login (type 1)
 * responses become WeiXin events posted on the default EventBus, and a mini-program launch
 * response (type 19) is only logged. The activity finishes after handling any response.
 */
package com.garralin.cloudquery_leader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garralin.base.util.LogUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.wxloginutil.WeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
		// handleIntent parses the intent that started this activity and calls back onReq or onResp
		// on it.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A running instance can be handed a new intent, which must also pass through handleIntent
		// for its response to reach onResp.
		wxApi.handleIntent(intent, this);
		LogUtil2.log("yhl", "WXEntryActivity onNewIntent");
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogUtil2.log("yhl", "WXEntryActivity onReq:" + baseReq);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtil2.log("yhl", "微信操作类型" + baseResp.getType());

		if (baseResp.getType() == 2) {
			LogUtil2.log("yhl", "微信分享操作.....");// 分享回调
			WeiXin weiXin = new WeiXin(2, baseResp.errCode, "");
			EventBus.getDefault().post(weiXin);
		} else if (baseResp.getType() == 1) {
			LogUtil2.log("yhl", "微信登录操作.....");// 登录回调
			// The cast assumes a type 1 response is a SendAuth.Resp, and its code is the value
			// forwarded in the event.
			SendAuth.Resp back = (SendAuth.Resp) baseResp;
			LogUtil2.d("yhl", "errcode == " + baseResp.errCode + "code==  "
					+ back.code);
			WeiXin weiXin = new WeiXin(1, baseResp.errCode,
					back.code);
			EventBus.getDefault().post(weiXin);
		} else if (baseResp.getType() == 19) {
			WXLaunchMiniProgram.Resp launch = (WXLaunchMiniProgram.Resp) baseResp;
			String extraData = launch.extMsg;
			LogUtil.log("yhl", "微信小程序: " + extraData);
		}
		// Runs for every response type, including ones not matched above, so this activity never
		// stays open after a callback.
		finish();
	}

}
