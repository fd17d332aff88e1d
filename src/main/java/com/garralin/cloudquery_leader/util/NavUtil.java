/*
 * Sends a target point to an installed Gaode or Baidu map app by starting an Intent with that
 * app's URI scheme. navToCenter rejects missing or zero coordinates, then uses the installed
 * packages and the needBaiduNav switch to pick an app, either directly or through GuideDialog.
 * intoGuideMap first passes the point to the survey logic's getBaiDu or getGaoDe step, then builds
 * the URI from the point's dLat and dLon as they stand after that call. With needBaiduNav false,
 * only Gaode is tried and the dialog is never shown.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.garralin.base.bean.GwPoint;
import com.garralin.base.log.AppLog;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.view.GuideDialog;

/*
 * 导航辅助工具类
 */
public class NavUtil {

	public enum NavMapType {
		Gaode, Baidu
	}

	private final static String GAODE_MAP_PACKAGE = "com.autonavi.minimap";// 高德地图
	private final static String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";// 百度地图
	
	//是否支持百度地图导航
	private static boolean needBaiduNav = false;

	private static void intoGuideMap(final Context ctx,
			final SurveyApp surveyApp, NavMapType nType,
			final GwPoint targetLocation) {

		// Collects error text from the survey-logic conversion step, which is then shown in the
		// toast and written to the log.
		StringBuffer sb = new StringBuffer();

		Intent intent = new Intent();
		if (nType == NavMapType.Baidu) {
			// When the conversion step fails, the method returns before building an Intent, so no
			// app is launched.
			if (!surveyApp.getSurveyLogic().getBaiDu(targetLocation, sb)) {
				ToastUtil.showMsg(ctx, "导航失败" + sb);
				AppLog.log(ctx, "百度导航失败" + sb);
				return;
			}
			double baiduLatStart = targetLocation.dLat;
			double baiduLonStart = targetLocation.dLon;
			// The Baidu URI takes latitude first, then longitude.
			String url = "baidumap://map/navi?location=" + baiduLatStart + ","
					+ baiduLonStart;
			intent.setData(Uri.parse(url));
		} else {

			if (!surveyApp.getSurveyLogic().getGaoDe(targetLocation, sb)) {
				ToastUtil.showMsg(ctx, "导航失败" + sb);
				AppLog.log(ctx, "高德导航失败" + sb);
				return;
			}
			// The destination coordinates go into dlat and dlon; the other query parameters are
			// fixed text.
			String mapUrl = "androidamap://route?sourceApplication=softname&dlat="
					+ targetLocation.dLat
					+ "&dlon="
					+ targetLocation.dLon
					+ "&dname=目的地" + "&dev=0&m=0&t=2&showType=1";
			intent.setData(Uri.parse(mapUrl));
		}

		ctx.startActivity(intent);
	}

	/**
	 * 导航到目标点
	 * 
	 * @param ctx
	 * @param loc
	 * @return
	 */
	public static boolean navToCenter(final Context ctx,
			final SurveyApp surveyApp, final GwPoint loc, StringBuffer err) {
		// The buffer is cleared first, so the caller sees only this call's message.
		err.setLength(0);
		// A coordinate of exactly zero in either axis counts as having no destination.
		if (loc == null || loc.dLat == 0 || loc.dLon == 0) {
			err.append("无地块边界或照片，无法设置目的地！");
			return false;
		}

		// 百度地图和高德地图都安装 则显示导航选择对话框,需要百度地图导航的情况下
		if (needBaiduNav && AreaUtil.isAppInstalled(ctx, BAIDU_MAP_PACKAGE)
				&& AreaUtil.isAppInstalled(ctx, GAODE_MAP_PACKAGE)) {
			showGuideDialog(ctx, surveyApp, loc);
		}
		// 直接导航
		else {
			// Baidu is chosen only when needBaiduNav is true and Baidu is installed; otherwise an
			// installed Gaode is used.
			NavMapType nType;
			
			//优先百度地图导航
			if(needBaiduNav && AreaUtil.isAppInstalled(ctx, BAIDU_MAP_PACKAGE)){
				nType = NavMapType.Baidu;
			} else if (AreaUtil.isAppInstalled(ctx, GAODE_MAP_PACKAGE)) {
				nType = NavMapType.Gaode;
			} else{
				//没有安装地图 
				err.append(needBaiduNav ? "没有安装百度地图或高德地图" : "没有安装高德地图");
				return false;
			}
				

			intoGuideMap(ctx, surveyApp, nType, loc);
		}
		// True means an app was chosen or the dialog path was taken; a failure inside intoGuideMap
		// is reported by toast, not by this result.
		return true;
	}

	/**
	 * 显示导航选择对话框
	 * 
	 * @param ctx
	 * @param surveyApp
	 * @param loc
	 */
	private static void showGuideDialog(final Context ctx,
			final SurveyApp surveyApp, final GwPoint loc) {
		GuideDialog dialog = new GuideDialog(ctx);
		dialog.setOnChoiceMapDialogListener(new GuideDialog.OnChoiceMapDialogListener() {

			@Override
			public void choiceMap(int type) {
				NavMapType nType = NavMapType.Gaode;
				// Only type 1 selects Baidu; any other value navigates with Gaode.
				if (type == 1) {
					nType = NavMapType.Baidu;
				}

				// 导航
				intoGuideMap(ctx, surveyApp, nType, loc);
			}
		});

		// The dialog is skipped when ContextUtil reports the context as finishing, since showing
		// it then is not possible.
		if (!ContextUtil.isFinishing(ctx)) {
			dialog.show();
			WindowManager.LayoutParams mParams = dialog.getWindow()
					.getAttributes();
			// The width is set after show() to 85% of the display width, for example 918 px on a
			// 1080 px screen.
			mParams.width = (int) (dialog.getWindow().getWindowManager()
					.getDefaultDisplay().getWidth() * 0.85);
			dialog.getWindow().setAttributes(mParams);
		}
	}
}
