package com.garralin.cloudquery_leader.configtask.ui;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskPhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ChoiceDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister
	{
		ConfigTaskInfo taskInfo;
		ConfigTaskTuban configTaskTuban;
		
		// 可滚动布局
		private ScrollLayout scrollLayout;
		
		private LinearLayout wjbsJbxxDetail;
		private LinearLayout wySnapDetail;
		private LinearLayout photoSnapDetail;
		private View tab2TitleView;
		private View dikuaiImg;
		// 保存按钮
		private Button bottomSaveShareBtn;
		private Button bottomCancelShareBtn;
		// 判断保存分享按钮是否可见
		private boolean mIsOnlinePreview;
		private boolean mCanCancel;

		
		BaseJbxxFragment jbxxFragment;
		BaseWithAudioFragment situationFragment;
		BaseWithAudioFragment situation2Fragment;
		private BasePhotoFragment photoFragment;

	
		/**
		 * This initializer runs right after the BaseLayout constructor returns, so mContext must
		 * already be a MainActivity by then or the cast throws.
		 */
		private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
		private boolean isShowJbxxFG;
		private boolean isShowSituatFG;

		private List<Media> medias = new ArrayList<Media>();

		LocalVectorDataSource m_vdsPolygon = null;

		
		private LinearLayout bottomAction;
		private Projection m_proj;
		
		private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
		
		private boolean isShowSituat2FG = false;
		private View view_draw;
		Map<String, String> tuBanKeyValue = new HashMap<String, String>();
		
		private void showGalleryShapeLayer()
		{
			//绘制中心点
			if(taskInfo!=null&&(taskInfo.isZjd()||taskInfo.isGdzldj()||taskInfo.isGdhc()))
			{
				double lon= StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
				double lat= StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
				
				// Missing or unparsable f_lon/f_lat fall back to 0, so no marker is drawn for
				// them; any zero or negative coordinate is skipped the same way.
				if(lon>0&&lat>0)
				{
					MapPos pos = null;
					if(mApp.is_gcj02)
					{
						// gps84ToGcj02 takes latitude first, whereas MapPos below takes longitude
						// first; keep the argument order as is.
						pos = GCJ02Util.gps84ToGcj02(lat, lon);
					}
					else
					{
						pos = new MapPos(lon, lat);
					}
					
					Marker gps_layer_marker = new Marker(PubDef.getPosOnMapFrom84(m_proj, pos), getCenterMSB().buildStyle());
					m_vdsPolygon.add(gps_layer_marker);
				}
			}
			
			String str_shape = null;
			// f_shape_g 已是GCJ02坐标，无需再转换
			boolean gcjFlag = false;
			if(mApp.is_gcj02)
			{
				for(TaskField srcField : configTaskTuban.getTaskFields())
				{
					if("f_shape_g".equals(srcField.f_fieldname))
					{
						str_shape = (String) (srcField.getValue() != null ? srcField.getValue() : null);
						break;
					}
				}
				
				gcjFlag = !TextUtils.isEmpty(str_shape);
				
				if(TextUtils.isEmpty(str_shape))
				{
					// Prefer f_shape1 and fall back to f_shape; if both are empty, nothing is
					// drawn.
					str_shape = 
							!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") 
									: (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) ? tuBanKeyValue.get("f_shape") : null);
				}
			}
			else
			{
				str_shape = 
						!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")) ? tuBanKeyValue.get("f_shape1") 
								: (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")) ? tuBanKeyValue.get("f_shape") : null);
			}
			
			if (!TextUtils.isEmpty(str_shape))
			{
				// 创建一个读取器
				WKTReader reader = new WKTReader();

				// 得到这个几何对象
				Geometry ge = null;
				try
				{
					ge = reader.read(str_shape);
				} catch (Exception e)
				{
					ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());

					// A parse failure returns before setTuban below, but a centre marker added
					// above stays in the data source.
					return;
				}

				// 绘制多边形
				List<Polygon> polyGons = null;
				// Convert only shapes read from f_shape1/f_shape in GCJ02 mode; f_shape_g is
				// passed through unchanged.
				if(mApp.is_gcj02&&!gcjFlag)
				{
					// 0xff000000 | 0x7CFC00 gives 0xFF7CFC00, the same RGB with full alpha; the
					// first colour 0x00ff0000 has alpha 0.
					polyGons = MapUtil.getGcj02PolygonListFromGeom(m_proj, ge, null, 0x00ff0000, 0xff000000 | 0x7CFC00);
				}
				else
				{
					polyGons = MapUtil.getPolygonListFromGeom(m_proj, ge, null, 0x00ff0000, 0xff000000 | 0x7CFC00);
				}
				
				if (polyGons != null && polyGons.size() > 0)
				{
					for (Polygon p : polyGons)
					{
						m_vdsPolygon.add(p);
					}

				}

			}
			
			if(photoFragment != null && photoFragment instanceof ConfigTaskPhotoFragment)
			{
				((ConfigTaskPhotoFragment)photoFragment).setTuban(configTaskTuban);
				
			}
		}
		
		/**
		 * Reads f_shape1 or f_shape by turning the WKT into WKB first; the f_shape branch passes
		 * 0xffff0000 as its second colour instead of 0xFF7CFC00.
		 */
		private void showGalleryShapeLayerBeifen()
			{
				if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))// 图斑多边形
				{
					String mf_shapeStr = tuBanKeyValue.get("f_shape1");
					byte[] bbb = GeometryUtil.getWkbFromWkt(mf_shapeStr);
					WKBReader read = new WKBReader();  

					// 得到这个几何对象
					Geometry g = null;
					try
					{
						g = read.read(bbb);
					} catch (Exception e)
					{
						ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());

						return;
					}

					// 绘制多边形
					List<Polygon> polyGons =MapUtil.getPolygonListFromGeom(m_proj,g,null,0x00ff0000,0xff000000|0x7CFC00);
					if (polyGons != null&&polyGons.size()>0)
					{
						for(Polygon p:polyGons)
						{
							m_vdsPolygon.add(p);
						}
						
					}
				}
				else if (!TextUtils.isEmpty(tuBanKeyValue.get("f_shape")))
				{
					String mf_shapeStr = tuBanKeyValue.get("f_shape");
					byte[] bbb = GeometryUtil.getWkbFromWkt(mf_shapeStr);
					WKBReader read = new WKBReader();  

					// 得到这个几何对象
					Geometry g = null;
					try
					{
						g = read.read(bbb);
					} catch (Exception e)
					{
						ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());

						return;
					}

					// 绘制多边形
					List<Polygon> polyGons =MapUtil.getPolygonListFromGeom(m_proj,g,null,0x00ff0000,0xffff0000);
					if (polyGons != null&&polyGons.size()>0)
					{
						for(Polygon p:polyGons)
						{
							m_vdsPolygon.add(p);
						}
					}
				
				}
			

		}
		
		final void showLayerData()
		{
			// Cleared before anything is redrawn, so markers from an earlier tuban are not kept.
			arrowMarkers.clear();
			
			// The shape layer is added before the media markers.
			showGalleryShapeLayer();
			for(Media m : medias)
			{
				boolean bshow=false;

				// Only media of types 1, 2, 5 and 7 get a marker; every other type is skipped.
				if (m.getType() == 1) {
				bshow=true;
			}
			else if (m.getType() == 2) {
				bshow=true;
			}
			else if (m.getType() == 5) {
				bshow=true;
			}
			else if (m.getType() == 7)	{
				bshow= true;
			}
			if(bshow)
			{
				showMediaLayer(m);
			}
			}
		}

		private void showGuideDialog(final PubDef.GwPoint point)
		{
			ChoiceDialog dialog = new ChoiceDialog(
					mContext);
			dialog.setListener(new ChoiceDialog.ChoiceListener()
			{			
				@Override
				public void onTypeSelected(int type)
				{
					 intoGuideMap( type, point);
				}
			});
			dialog.show();
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// 85% of the display width, e.g. a 1080 px wide screen gives 918 px; this is applied
			// after show().
			layoutParams.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.85);
			dialog.getWindow().setAttributes(layoutParams);
		}
		

		/**
		 * Both branches hide the same fragments and show photoFragment; they differ only in the
		 * last transaction call, so keep them in step.
		 */
		private void showPhotoFG(boolean isEdit)
		{
			FragmentTransaction transaction;
			if (isEdit)
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(situationFragment);
					transaction.c(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(situationFragment);
				}
				transaction.c(jbxxFragment);
				transaction.e(photoFragment);
				transaction.b();
			} else
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(situationFragment);
					transaction.c(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(situationFragment);
				}
				transaction.c(jbxxFragment);
				transaction.e(photoFragment);
				transaction.a();
			}

			photoSnapDetail.setSelected(true);
			wySnapDetail.setSelected(false);
			tab2TitleView.setSelected(false);
			wjbsJbxxDetail.setSelected(false);
			isShowSituatFG = false;
			isShowSituat2FG=false;
			isShowJbxxFG = false;
			// The tab selection and the three flags are already updated before this return, so
			// only the bottom buttons are left as they were.
			if(scrollLayout==null ||scrollLayout.getCurrentStatus()==ScrollLayout.Status.EXIT)
			{return;}
			if(mIsOnlinePreview)
			{
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
			}else {
				if(mCanCancel)
				{
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
					// Returns early so that bottomCancelShareBtn stays visible; every other path
					// hides it on the last line.
					return;
				}else {
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
				}
			}
			bottomCancelShareBtn.setVisibility(View.GONE);
		}

	

		/**
		 * Same fragment pattern as showPhotoFG, with situationFragment shown; situation2Fragment
		 * is hidden only when it exists.
		 */
		private void showSituationFG(boolean isEdit)
		{
			FragmentTransaction transaction;
			if (isEdit)
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(photoFragment);

					transaction.c(jbxxFragment);
					transaction.c(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(photoFragment);

					transaction.c(jbxxFragment);
				}

				transaction.e(situationFragment);

				transaction.b();
			} else
			{
				if (situation2Fragment != null)
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(photoFragment);

					transaction.c(jbxxFragment);
					transaction.c(situation2Fragment);

				} else
				{
					transaction = supportFragmentManager.beginTransaction();
					transaction.c(photoFragment);

					transaction.c(jbxxFragment);
				}

				transaction.e(situationFragment);
				transaction.a();
			}

			photoSnapDetail.setSelected(false);
			wjbsJbxxDetail.setSelected(false);

			wySnapDetail.setSelected(true);
			tab2TitleView.setSelected(false);
			if(scrollLayout!=null &&scrollLayout.getCurrentStatus()!=ScrollLayout.Status.EXIT)
			{
			if(mIsOnlinePreview)
			{
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			}else {
				if(mCanCancel)
				{
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				}else {
					// Keyed on the f_remark string "zjd"; the drawing views are shown only on this
					// path.
					if(taskInfo!=null&&"zjd".equals(taskInfo.f_remark))
					{
						bottomAction.setVisibility(View.GONE);
						dikuaiImg.setVisibility(View.VISIBLE);
						view_draw.setVisibility(View.VISIBLE);
					}else {
						// In these two task types, bottomAction stays hidden even outside preview
						// and cancel mode.
						if(taskInfo!=null&&(taskInfo.isGdzldj()||taskInfo.isGdhc()))
						{
							bottomAction.setVisibility(View.GONE);
						}else {
							bottomAction.setVisibility(View.VISIBLE);
						}
						dikuaiImg.setVisibility(View.GONE);
						view_draw.setVisibility(View.GONE);
					}
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);

				}
			}
			}
		

			// The flags are set even when the scroll layout is null or in EXIT state.
			isShowSituatFG = true;
			isShowSituat2FG = false;
			isShowJbxxFG = false;
			
		}
		
		private void showSituation2FG(boolean isEdit)
		{
			// Without a second situation fragment nothing changes, including the tab selection and
			// the flags.
			if (situation2Fragment == null)
			{
				return;
			}

			FragmentTransaction transaction;
			if (isEdit)
			{
				transaction = supportFragmentManager.beginTransaction();
				transaction.c(photoFragment);
				transaction.c(jbxxFragment);
				transaction.c(situationFragment);
				transaction.e(situation2Fragment);

				transaction.b();
			} else
			{
				transaction = supportFragmentManager.beginTransaction();
				transaction.c(photoFragment);
				transaction.c(jbxxFragment);
				transaction.c(situationFragment);
				transaction.e(situation2Fragment);

				transaction.a();
			}

			photoSnapDetail.setSelected(false);
			wjbsJbxxDetail.setSelected(false);

			wySnapDetail.setSelected(false);
			tab2TitleView.setSelected(true);
			
			if(scrollLayout!=null &&scrollLayout.getCurrentStatus()!=ScrollLayout.Status.EXIT)
			{
			if(mIsOnlinePreview)
			{
				bottomAction.setVisibility(View.GONE);
				dikuaiImg.setVisibility(View.GONE);
				view_draw.setVisibility(View.GONE);
				bottomSaveShareBtn.setVisibility(View.VISIBLE);
				bottomCancelShareBtn.setVisibility(View.GONE);
			}else {
				if(mCanCancel)
				{
					bottomAction.setVisibility(View.GONE);
					dikuaiImg.setVisibility(View.GONE);
					view_draw.setVisibility(View.GONE);
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.VISIBLE);
				}else
				{
					if(taskInfo!=null&&"zjd".equals(taskInfo.f_remark))
					{
						bottomAction.setVisibility(View.GONE);
						dikuaiImg.setVisibility(View.VISIBLE);
						view_draw.setVisibility(View.VISIBLE);
					}else {
						if(taskInfo!=null&&(taskInfo.isGdzldj()||taskInfo.isGdhc()))
						{
							bottomAction.setVisibility(View.GONE);
						}else {
							bottomAction.setVisibility(View.VISIBLE);
						}
						dikuaiImg.setVisibility(View.GONE);
						view_draw.setVisibility(View.GONE);
					}
					bottomSaveShareBtn.setVisibility(View.GONE);
					bottomCancelShareBtn.setVisibility(View.GONE);
				}
			
			}
			}
			
			
			isShowSituatFG = false;
			isShowSituat2FG = true;
			isShowJbxxFG = false;
			
		}
	
		

	
		/**
		 * With isShowWarn false it syncs at once and passes false; otherwise only "是" syncs,
		 * passing true, and "否" just closes the dialog.
		 */
		private void showSynDialog(final boolean isReNew,boolean isShowWarn)
		{
			if(isShowWarn)
			{
			TitleMessageDialog titleMessageDialog = new TitleMessageDialog(
					mContext, null, "外业信息会覆盖本地信息，是否继续同步",
					2);
			titleMessageDialog.setButtonTexts("否", "是");
			titleMessageDialog
					.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
						@Override
						public void onPositiveClick(TitleMessageDialog dialog) {
							dialog.dismiss();
							getCloudTaskInfo(isReNew, true);
						}

						@Override
						public void onNegativeClick(TitleMessageDialog dialog) {
							dialog.dismiss();

						}

					});
			titleMessageDialog.show();
			titleMessageDialog.setSize(Double.valueOf(0.95), Double.valueOf(0.24));
			}else {
				getCloudTaskInfo(isReNew, false);
			}
		}
	}
