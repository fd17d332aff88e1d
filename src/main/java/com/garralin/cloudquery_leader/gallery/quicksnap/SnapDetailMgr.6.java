package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.Activity;
import android.app.ProgressDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.GalleryJbxxFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ChoiceDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Detail view for a quick-snap gallery: it switches between the photo, situation and jbxx
 * fragments, draws the gallery shape on the map, and submits cloud queries.
 */
public class SnapDetailMgr extends BaseLayout implements View.OnClickListener,
		BaseFragment.OnKeyBoardLister {
	private RealPhotoFragment photoFragment; // 多媒体照片
	private GalleryJbxxFragment jbxxFragment;
	private ExternalSituationFragment situationFragment;

	private boolean mIsOnlinePreview;
	private List<CloudService> cloudServices;
	private Button bottomCancelShareBtn;
	private Button bottomSaveShareBtn;
	private ProgressDialog mProgressDialog;
	private boolean mCanCancel;
	private ImageView snapDetailIvCloud;
	private View dikuaiImg;
	private LinearLayout bottomAction;
	private LinearLayout photoSnapDetail;
	private LinearLayout wySnapDetail;
	private LinearLayout wyJbxxDetail;
	private ScrollLayout scrollLayout;
	/**
	 * This field is initialised after the BaseLayout constructor runs, so mContext must already be
	 * set there and must be a MainActivity, or the cast fails.
	 */
	private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
	private boolean isShowSituatFG;
	private boolean isShowJbxxFG;

	private List<Media> medias = new ArrayList<Media>();
	private LocalVectorDataSource m_vdsPolygon = null;

	private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
	StringBuffer error = new StringBuffer();

	Gallery gallery;

	/**
	 * Clears the arrow markers before redrawing. Only media of types 1, 2, 5 and 7 are drawn on
	 * the map.
	 */
	private void showLayerData() {
		arrowMarkers.clear();
		if (gallery != null) {
			showGalleryShapeLayer();
			for (Media media : medias) {
				if (media.getType() == 1
						|| media.getType() == 2
						|| media.getType() == 5
						|| media.getType() == 7) {
					showMediaLayer(media);
				}
			}
		}
	}

	// 在图斑图层中添加图斑多边形
	private void showGalleryShapeLayer() {
		// In GCJ-02 mode, ShapeG is preferred and drawn as is. Falling back to the plain shape
		// means its coordinates still have to be converted to GCJ-02 when building polygons.
		String shape = null;
		boolean needTrans = false;
		if (mApp.is_gcj02) {
			if (!TextUtils.isEmpty(gallery.getShapeG())) {
				shape = gallery.getShapeG();
				needTrans = true;
			}

			else if (!TextUtils.isEmpty(gallery.getShape())) {
				shape = gallery.getShape();
			}

		} else {
			if (!TextUtils.isEmpty(gallery.getShape())) {
				shape = gallery.getShape();
			}
		}

		// A gallery with no usable shape draws nothing.
		if(TextUtils.isEmpty(shape)){
			return;
		}
		WKTReader reader = new WKTReader();
		Geometry polygonGeom = null;

		try {
			polygonGeom = reader.read(shape);
		} catch (Exception e2) {
			ToastUtil.showMsg(mContext, "加载多边形失败！" + e2.toString());
			return;
		}
		List<Polygon> polygons = null;
		// needTrans is true only when ShapeG was taken, so this branch converts the plain shape.
		if (mApp.is_gcj02
				&& !needTrans) {
			polygons = MapUtil.getGcj02PolygonListFromGeom(m_proj, polygonGeom,
					null, 0xff0000, 0xff7cfc00);
		} else {
			polygons = MapUtil.getPolygonListFromGeom(m_proj, polygonGeom,
					null, 0xff0000, 0xff7cfc00);
		}
		if (polygons != null && polygons.size() > 0) {
			for (Polygon polygon : polygons) {
				m_vdsPolygon.add(polygon);
			}
		}
	}

	/**
	 * This path always reads the plain shape through a WKT-to-WKB round trip and never applies
	 * GCJ-02 conversion. It requires m_vdsPolygon to be set.
	 */
	private void showGalleryShapeLayerBeifen() {
		String shape = gallery.getShape();
		if (shape == null || shape.equals("")) {
			return;
		}

		byte[] plyWkb = GeometryUtil.getWkbFromWkt(gallery.getShape());

		WKBReader reader = new WKBReader();
		Geometry geometry = null;
		try {
			geometry = reader.read(plyWkb);
		} catch (Exception e2) {
			ToastUtil.showMsg(mContext, "加载多边形失败！" + e2.toString());
			return;
		}

		List<Polygon> polygons = MapUtil.getPolygonListFromGeom(m_proj, geometry,
				null, 0xff0000, 0xffff0000);
		if (polygons != null && polygons.size() > 0) {
			for (Polygon polygon : polygons) {
				m_vdsPolygon.add(polygon);
			}
		}
	}

	/**
	 * Submits a cloud query for the gallery's shape to every configured cloud service. It returns
	 * early without a request when logged in offline, when there is no network, or when no cloud
	 * service is configured.
	 */
	private void sendNewCloudQuery(final Gallery galleryItem) {
		if (!mApp.isOnlineLogin()) {
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		cloudServices = CloudUtil.getCloudServicesFromNodes(mApp
				.getCloudNodeList());
		if (CollectionUtil.isEmpty(cloudServices)) {
			ToastUtil.showMsg(mContext, mContext.getResources().getString(
					R.string.toast_not_config_cloud));
			return;
		}

		String shapeWkt = galleryItem.getShape();

		WKBWriter geomToWkbWriter = new WKBWriter();
		WKTReader geomToWktReader = new WKTReader();
		byte[] wkbData = null;
		Geometry geometry = null;
		try {
			geometry = geomToWktReader.read(shapeWkt);
			wkbData = geomToWkbWriter.write(geometry);
		} catch (com.vividsolutions.jts.io.ParseException e1) {
			e1.printStackTrace();
			ToastUtil.showMsg(
					mContext,
					"获取多边形信息失败：" + e1.getMessage());
			return;
		}
		if (geometry == null) {
			ToastUtil.showMsg(mContext, "获取多边形失败");
			return;
		}
		Double mj = MapUtil.getArea(shapeWkt); // 获取面积平方米
		ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(geometry);
		double avgX = 0.0;
		double avgY = 0.0;
		// If the geometry has no points, the centre stays at 0.0, 0.0.
		if (geoPoints == null || geoPoints.size() == 0) {
		} else {
			long sumx = 0;
			long sumy = 0;
			// GeoPoint coordinates are in micro-degrees and are summed as whole longs. The average
			// is then scaled back by 1E6: for example, 30500000 and 30600000 average to 30.55.
			for (GeoPoint geoPoint : geoPoints) {
				sumx += (long) geoPoint.mLat;
				sumy += (long) geoPoint.mLon;
			}
			avgX = sumx / geoPoints.size() / 1E6;
			avgY = sumy / geoPoints.size() / 1E6;
		}

		// Converts square metres to mu (1 mu ≈ 666.66 m²), rounded half-up to two places; for
		// example, 6666.6 m² gives 10.00.
		BigDecimal newmj = new BigDecimal(mj / 666.66)
				.setScale(2, BigDecimal.ROUND_HALF_UP);

		final String requestIdForAll = UUID.randomUUID().toString();
		String cloudQueryRequestTime = Constant.SDF_REQUESTTIME_DB
				.format(new Date());
		// Every service shares one requestId and one request time, so they can be grouped as a
		// single query. Each gets its own temporary UUID, which is replaced later by the id the
		// server returns.
		for (CloudService cloudService : cloudServices) {
			String id = UUID.randomUUID().toString();
			cloudService.id = id;
			cloudService.requestId = requestIdForAll;
			cloudService.bh = "";
			// The picture size is only set on pads; on other devices it keeps whatever the service
			// already holds.
			if (PhoneUtil.isPad(mContext)) {
				cloudService.picWidth = 530;
				cloudService.picHeight = 426;
			}
			cloudService.type = 2;
			cloudService.isCoorTrans = 0;
			cloudService.wkt = geometry.toText();
			cloudService.shape = wkbData;
			cloudService.mj = newmj.doubleValue();
			// The radius is taken from the rounded mu value as sqrt(mj / π); for example, 10.00
			// gives about 1.78.
			cloudService.radius = (float) Math.sqrt(Float.parseFloat(newmj
					.toString()) / Math.PI);
			cloudService.centerLat = avgX * 1;
			cloudService.centerLon = avgY * 1;
			cloudService.requestTime = cloudQueryRequestTime;
			cloudService.mod = CloudMod.Gallery.getValue();
			cloudService.typeMark = 0;
		}

		galleryItem.setRequestId(requestIdForAll);

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setTitle("请稍后...");
		mProgressDialog.show();

		// Runs the per-service submission off the main thread and delivers the result on the main
		// thread. It stops at the first service the server rejects, so the services after it are
		// never submitted.
		Observable.create(
				new ObservableOnSubscribe<List<CloudService>>() {

					@Override
					public void subscribe(ObservableEmitter<List<CloudService>> subscribe) {
						boolean allAdded = true;
						for (CloudService cloudService : cloudServices) {
							String wkbToStringCloudQuery = CloudUtil
									.changeNotArrayDateToJson(cloudService);
							// strCloudAreaCode, strLocationName, returnId and strErr are shared
							// field buffers. They are passed in and read back right after the
							// call, so the reads must stay inside this loop iteration.
							m_bResult = mApp
									.getSurveyLogic()
									.addNewCloudQuery(
											cloudService.id,
											cloudService.nodeId,
											cloudService.requestId,
											cloudService.tag,
											cloudService.typeMark,
											cloudService.bh,
											wkbToStringCloudQuery,
											cloudService.centerLon,
											cloudService.centerLat,
											CloudMod.valueOf(cloudService.mod),
											strCloudAreaCode, strLocationName,
											returnId, strErr);
							if (!m_bResult) {
								allAdded = false;
								subscribe
										.onError(new Throwable(
												"新增云查询请求失败："
														+ String.valueOf(strErr)));
								break;
							}
							PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
							if (UserDbManager.getInstance(mContext)
									.getCountyNameByCode(
											strCloudAreaCode.toString(),
											countyInfo, strErr)) {
								cloudService.regionName = countyInfo.name;
							}
							cloudService.regionCode = strCloudAreaCode
									.toString();
							cloudService.locationName = strLocationName
									.toString();
							// Drops any local row still stored under the temporary id before the
							// id is swapped for returnId. The row is written again under the new
							// id on success.
							if (CloudDbManager.getInstance(mContext)
									.isExistCloudId(cloudService.id, strErr)) {
								CloudDbManager.getInstance(mContext)
										.delCloudServiceFromDb(cloudService.id,
												strErr);
							}
							cloudService.id = returnId.toString();
						}
						if (allAdded) {
							subscribe.onNext(cloudServices);
							subscribe.onComplete();
						} else {
							subscribe.onError(new Throwable("新增云查询请求失败"));
						}
					}

				}).compose(RxJavaUtil.<List<CloudService>> transformerToMain())
				.subscribe(new Consumer<List<CloudService>>() {

					@Override
					public void accept(List<CloudService> result) {
						// State 0 is set on every returned service before it is stored locally.
						for (CloudService cloudService : result) {
							cloudService.state = 0;
							CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr);
						}
						mProgressDialog.dismiss();
						// A non-cancelable loading dialog is shown for a fixed 3000 ms after
						// submission, then dismissed.
						final LoadingDialog loadingDialog = new LoadingDialog(mContext);
						loadingDialog.setCancelable(false);
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.show();
						Observable.timer(3000L, TimeUnit.MILLISECONDS).observeOn(
								io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

							@Override
							public void accept(Long aLong) {
								loadingDialog.dismiss();
							}
						});
						if (!GalleryDbManager.getInstance(mContext)
								.saveGallery((Gallery) galleryItem, true, error)) {
							Log.e("haha", "accept: " + error);
						}
						if (snapDetailIvCloud != null) {
							snapDetailIvCloud
									.setImageResource(R.mipmap.quicksnap_cloud);
						}
						// The list is refreshed only when marking the gallery succeeds; on failure
						// the error text is shown instead.
						if (!GalleryDbManager.getInstance(mContext)
								.markGalleryCloud(galleryItem.getId(), false, error)) {
							Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
						} else {
							refreshListDatas();
						}

						galleryItem.setLastModifyTime(String.valueOf(System.currentTimeMillis()));
						if (!GalleryDbManager.getInstance(
								mContext).updateModifyTime(
								galleryItem.getBizid(),
								galleryItem.getId(),
								galleryItem.getLastModifyTime(), error)) {
							Log.e("haha", "accept: " + error);
						}

					}
				}, new Consumer<Throwable>() {

					@Override
					public void accept(Throwable throwable) {
						mProgressDialog.dismiss();
						// Errors whose message mentions the query permission scope get a centred
						// hint instead of the raw message.
						if (!throwable.getMessage().contains("云查询权限范围")) {
							ToastUtil.showMsgLongTime(mContext,
									"云查询请求失败：" + throwable.getMessage());
                        } else {
							ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						}
					}
				});
	}

	private void showComfrimDlg(String inputMsg,
			TitleMessageDialog.TitleMessageDialogListener callback) {

		TitleMessageDialog messageDialog = new TitleMessageDialog(
				mContext, null, inputMsg, 2);
		messageDialog.setCallback(callback);
		// The negative button text comes first, then the positive.
		messageDialog.setButtonTexts("否", "是");
		messageDialog.show();
		// The size is applied after show(), at 0.85 by 0.22.
		messageDialog.setSize(0.85, 0.22);

	}

	private StringBuffer strErr = new StringBuffer();
	private StringBuffer strCloudAreaCode = new StringBuffer();
	private StringBuffer strLocationName = new StringBuffer();
	private StringBuffer returnId = new StringBuffer();
	private boolean m_bResult = false;
	private Projection m_proj;

	private void showGuideDialog(final PubDef.GwPoint point) {
		final ChoiceDialog dialog = new ChoiceDialog(mContext);
		dialog.setListener(new ChoiceDialog.ChoiceListener() {
			@Override
			public void onTypeSelected(int index) {
				intoGuideMap(index, point);
			}
		});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Activity activity = (Activity) mContext;
		// The dialog width is set to 85% of the screen width after show(), once its window exists.
		params.width = (int) (activity.getWindowManager().getDefaultDisplay()
				.getWidth() * 0.85);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Shows only the photo fragment. The two branches differ only in how the transaction is
	 * committed.
	 */
	private void showPhotoFG(boolean isShowCloudQuery) {
		if (isShowCloudQuery) {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(situationFragment);
			transaction.show(photoFragment);
			transaction.b();
		} else {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(situationFragment);
			transaction.show(photoFragment);
			transaction.a();
		}

		photoSnapDetail.setSelected(true);
		wySnapDetail.setSelected(false);
		wyJbxxDetail.setSelected(false);
		isShowSituatFG = false;
		isShowJbxxFG = false;
		// Bottom buttons are only updated while the scroll layout is not in EXIT state. Online
		// preview shows only the save-share button; otherwise the cancel button shows only when
		// mCanCancel is set.
		if (scrollLayout != null && scrollLayout.getCurrentStatus()
				!= ScrollLayout.Status.EXIT) {
			if (mIsOnlinePreview) {
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			} else {
				if (mCanCancel) {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				} else {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows only the situation fragment. Unlike the photo tab, the bottom action bar is shown here
	 * when the view is neither an online preview nor cancellable.
	 */
	private void showSituationFG(boolean isShowCloudQuery) {
		if (isShowCloudQuery) {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(photoFragment);
			transaction.show(situationFragment);
			transaction.b();
		} else {
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.hide(jbxxFragment);
			transaction.hide(photoFragment);
			transaction.show(situationFragment);
			transaction.a();
		}

		photoSnapDetail.setSelected(false);
		wySnapDetail.setSelected(true);
		wyJbxxDetail.setSelected(false);
		if (scrollLayout != null && scrollLayout.getCurrentStatus()
				!= ScrollLayout.Status.EXIT) {
			if (mIsOnlinePreview) {
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			} else {
				if (mCanCancel) {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				} else {
					bottomAction.setVisibility(View.VISIBLE);
					dikuaiImg.setVisibility(View.GONE);
					gallery.getGalleryType();
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);
				}
			}
		}

		isShowSituatFG = true;
		isShowJbxxFG = false;
	}

}
