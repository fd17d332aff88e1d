package com.garralin.cloudquery_leader.gallery.quicksnap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.GalleryJbxxFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.wyjz.bean.VideoLocation;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnapDetailMgr extends BaseLayout implements View.OnClickListener,
    BaseFragment.OnKeyBoardLister {
  private ScrollLayout scrollLayout;// 滚动条
  private GalleryJbxxFragment jbxxFragment;// 采集信息
  private ExternalSituationFragment situationFragment;// 外业情况
  private RealPhotoFragment photoFragment;// 现场照片
  private View dikuaiImg;// 底块
  private int maxOffset, exitOffset;// 滚动条显示大小

  private boolean isNeedSave;

  private boolean isNewAdd;

  Gallery gallery;// 当前显示条目

  private List<Media> medias = new ArrayList<Media>();

  private LinearLayout savePhotoReal;

  private LinearLayout delPhotoReal;
  
  private boolean fromPhoto;

  private boolean isShowJbxxFG;// 采集信息是否显示
  private boolean isShowSituatFG;// 外业情况是否显示

  private boolean mIsOnlinePreview;
  private Button bottomSaveShareBtn;
  private String mShareId;
  private String mUserTarget;
  private String mChatMsgId;
  private LinearLayout bottomAction;

  private CloudResultReceiver cloudResultReciver;
  private GalleryDelReceiver mGalleryDelReceiver;

  private GpsUtils mGpsUtils;
  private ImageView iv_sync;
  private Polygon playingPolygon;
  private Marker playingVideoMaker;
  private Button bottomCancelShareBtn;
  private boolean mCanCancel;
  private boolean plotAreaChange;

  private LocalVectorDataSource m_vdsPolygon = null;
  private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
  StringBuffer error = new StringBuffer();
  private StringBuffer strErr = new StringBuffer();
  /**
   * The cast requires mContext to be a MainActivity when this field is initialised.
   */
  private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
  private Projection m_proj;

  @Override
  public void showBaord(boolean show) {
    if (scrollLayout != null
        && scrollLayout.getVisibility() == View.VISIBLE) {
      // The keyboard is opening. The panel is closed and locked, and every bottom bar is hidden so
      // it cannot sit above the keyboard.
      if (show) {
        scrollLayout.setToClosed();
        scrollLayout
            .setEnable(false);

        // 如果底块不在则不隐藏
        if (!mIsOnlinePreview && bottomAction.getVisibility() == View.VISIBLE) {
          bottomAction.setVisibility(View.GONE);
        }
        if (!mIsOnlinePreview && dikuaiImg.getVisibility() == View.VISIBLE) {
          dikuaiImg.setVisibility(View.GONE);
        }
        // 如果底块不在则不隐藏
        if (mIsOnlinePreview
            && bottomSaveShareBtn.getVisibility() == View.VISIBLE) {
          bottomSaveShareBtn.setVisibility(View.GONE);
        }
        
        if (mCanCancel && bottomCancelShareBtn.getVisibility() == View.VISIBLE) {
          bottomCancelShareBtn.setVisibility(View.GONE);
        }
      } else {
          scrollLayout
              .setEnable(true);

        // 底块未进入显示状态时，忽略无效操作
				if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT)
					return;
        
        // The situation tab takes precedence over the info tab. When neither is shown (the photo
        // tab), no bar is restored. Online preview takes precedence over canCancel.
        if (situationFragment != null && isShowSituatFG) {
          if (!mIsOnlinePreview && !mCanCancel) {
            bottomAction.setVisibility(View.VISIBLE);
            dikuaiImg.setVisibility(View.GONE);
            bottomSaveShareBtn.setVisibility(View.GONE);
            bottomCancelShareBtn.setVisibility(View.GONE);
          } else if (mIsOnlinePreview) {
            bottomAction.setVisibility(View.GONE);
            dikuaiImg.setVisibility(View.GONE);

            bottomSaveShareBtn.setVisibility(View.VISIBLE);
            bottomCancelShareBtn.setVisibility(View.GONE);
          } else if (mCanCancel) {
            bottomAction.setVisibility(View.GONE);
            dikuaiImg.setVisibility(View.GONE);
            bottomSaveShareBtn.setVisibility(View.GONE);
            bottomCancelShareBtn.setVisibility(View.VISIBLE);
          }
        } else if (jbxxFragment != null) {
          if (isShowJbxxFG) {
            if (!mIsOnlinePreview && !mCanCancel) {
              bottomAction.setVisibility(View.GONE);
              dikuaiImg.setVisibility(View.VISIBLE);
              bottomSaveShareBtn.setVisibility(View.GONE);
              bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (mIsOnlinePreview) {
              bottomAction.setVisibility(View.GONE);
              dikuaiImg.setVisibility(View.GONE);

              bottomSaveShareBtn.setVisibility(View.VISIBLE);
              bottomCancelShareBtn.setVisibility(View.GONE);
            } else if (mCanCancel) {
              bottomAction.setVisibility(View.GONE);
              dikuaiImg.setVisibility(View.GONE);
              bottomSaveShareBtn.setVisibility(View.GONE);
              bottomCancelShareBtn.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
  }

  @Override
  public void showLayout() {
    super.showLayout();

    // The null checks register each receiver once, even when showLayout runs repeatedly.
    if (cloudResultReciver == null) {
      cloudResultReciver = new CloudResultReceiver();
      mContext.registerReceiver(cloudResultReciver, new IntentFilter(
          "new.cloud.result"));
    }

    if (mGalleryDelReceiver == null) {
      mGalleryDelReceiver = new GalleryDelReceiver();
      mContext.registerReceiver(mGalleryDelReceiver, new IntentFilter(
          "task.change"));
    }

    if (mGpsUtils != null) {
      mGpsUtils.addSatelliteListener();
    }
    
    addLayout();

    // Fragments are rebuilt on every show from the current gallery and preview flag, so those
    // fields must be set first.
    jbxxFragment = new GalleryJbxxFragment(gallery);
    situationFragment = new ExternalSituationFragment(scrollLayout, gallery,
            mIsOnlinePreview);
    photoFragment = new RealPhotoFragment(mApp, scrollLayout, gallery,  mIsOnlinePreview, PhotoFragFromTag.FROM_SNAP);
    situationFragment.setOnKeyBoardLister(this);
    jbxxFragment.setOnKeyBoardLister(this);
    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
    fragmentTransaction.add(R.id.content_detail, photoFragment);
    fragmentTransaction.add(R.id.content_detail, situationFragment);
    fragmentTransaction.add(R.id.content_detail,jbxxFragment);
    fragmentTransaction.commit();

    // New entries open on the situation tab; existing ones open on the photos tab.
    if (isNewAdd) {
      showSituationFG(true);
    } else {
                showPhotoFG(true);
    }
    isNeedSave = true;

    ((MainActivity) mContext).hideSobotButton();
  }

  @Override
  public void showLayoutFromStack() {
    // Returning from the stack reuses the existing fragments and restores only the panel offsets
    // and widgets.
    addLayout();

    if (null != scrollLayout) {
      scrollLayout.setMaxOffset(maxOffset);
      scrollLayout.setExitOffset(exitOffset);
      invalidateScrollLayout(scrollLayout.getCurrentStatus());
      refreshWidgetLoc(scrollLayout.getCurrentStatus());
    }

    ((MainActivity) mContext).hideSobotButton();
  }

  public void showLayout(Gallery g) {
    showLayout(g, false, false, false, false, null, null, null);
  }

  public void showLayout(Gallery g, boolean fromPhoto, boolean isNewAdd,
      boolean isOnlinePreview, boolean canCancel, String shareId,
      String userTarget, String chatMsgId) {
    gallery = g;
        this.fromPhoto=fromPhoto;
    this.isNewAdd = isNewAdd;
    mIsOnlinePreview = isOnlinePreview;
    this.mChatMsgId = chatMsgId;
    this.mCanCancel = canCancel;

    this.mShareId = shareId;
    this.mUserTarget = userTarget;

    // The layout on top of the stack is hidden before this one takes over.
    List<BaseLayout> s = mUiMgr.getLayoutStack();
    if (s.size() > 0) {
      s.get(s.size() - 1).hiddenLayout();
    }

    // Makes sure the altitude and yuntai columns exist before any media query reads them.
    if (!GalleryDbManager.getInstance(mContext).hasColumn(
        "f_altitude", new StringBuffer())) {
      GalleryDbManager.getInstance(mContext).addColumn(
          "f_altitude", "DOUBLE", new StringBuffer());
    }

    if (!GalleryDbManager.getInstance(mContext).hasColumn(
        "f_yuntai", new StringBuffer())) {
      GalleryDbManager.getInstance(mContext).addColumn(
          "f_yuntai", "DOUBLE", new StringBuffer());
    }
    // Online preview takes media from the gallery itself; otherwise media are read from the local
    // database by gallery id.
    medias.clear();

    if (mIsOnlinePreview) {
      if (CollectionUtil.isNotEmpty(g.getOnlineMediaList())) {
        medias.addAll(g.getOnlineMediaList());
      }
    } else {
      GalleryDbManager.getInstance(mContext).queryMedias(g.getId(), medias,
          error);
    }

    // Runs after medias and every flag are set, because the fragments and map layers read them.
    showLayout();

    plotAreaChange = false;
    showLayerData();

    resetCloudIcon();

    refreshNavIcon();
    refreshDikuaiView();

    // When there is no shape or media to zoom to, the view falls back to the current location.
    boolean isGo = focusAndZoomToGalleryShapeOrMedia(g);
    if (!isGo) {
      locate(false);
    }

    if (mIsOnlinePreview) {
      delPhotoReal.setVisibility(View.GONE);
      savePhotoReal.setVisibility(View.GONE);
    }
    if (!mIsOnlinePreview)
      iv_sync.setVisibility(View.VISIBLE);
    else
      iv_sync.setVisibility(View.GONE);
  }

  public void showMediaLayer(Media media) {

    // Clears any marker already drawn for this media, so calling this again for the same media
    // replaces its arrow instead of stacking a second one.
    if (arrowMarkers != null && !TextUtils.isEmpty(media.getId())
        && arrowMarkers.containsKey(media.getId())) {
      m_vdsPolygon.remove(arrowMarkers.get(media.getId()));
      arrowMarkers.remove(media.getId());
    }

    Marker m = null;

    if (media.getType() == 1) {// 照片
      MapPos mPos = null;
      if (mApp.is_gcj02) {
        mPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
      } else {
        mPos = new MapPos(media.getLon(), media.getLat());
      }
      m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos), getNomalMSB()
          .buildStyle());
      // Rotation is the negated azimuth wrapped into 0..360. For example, an azimuth of "90" gives
      // 270.
      m.setRotation((360 - Float.parseFloat(media.getAzimuth())) % 360);
    }

    if (media.getType() == 5) {// 航拍
      if (!TextUtils.isEmpty(media.getAzimuth())) {
        MapPos mPos = null;
        if (mApp.is_gcj02) {
          mPos = GCJ02Util.gps84ToGcj02(media.getLat(), media.getLon());
        } else {
          mPos = new MapPos(media.getLon(), media.getLat());
        }
        m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos),
            getPlaneMSB(R.drawable.arrow_gray).buildStyle());
        m.setRotation((360 - Float.parseFloat(media.getAzimuth())) % 360);
      }

    } else if (media.getType() == 2
        || media.getType() == 7) {// 视频

      VideoLocation vl = null;
      try {
        JSONObject obj = new JSONObject(media.getVideorecord());
        vl = new VideoLocation();
        // Both the "starttime" and "startime" spellings are accepted. x/y fall back to lon/lat in
        // the same way.
        if (obj.has("starttime")) {
          vl.starttime = obj.getDouble("starttime");
        } else {
          vl.starttime = obj.getDouble("startime");
        }
        vl.endtime = obj.getDouble("endtime");
        vl.timeinterval = obj.getInt("timeinterval");
        JSONArray array = obj.getJSONArray("items");
        vl.itemsList = new ArrayList<VideoLocation.Item>();

        for (int i = 0; i < array.length(); i++) {
          JSONObject itemobj = (JSONObject) array.get(i);
          VideoLocation.Item item = vl.new Item();
          item.position = itemobj.getInt("position");
          if (itemobj.has("x")) {
            item.x = itemobj.getDouble("x");
          } else {
            item.x = itemobj.getDouble("lon");
          }
          if (itemobj.has("y")) {
            item.y = itemobj.getDouble("y");
          } else {
            item.y = itemobj.getDouble("lat");
          }
          item.angel = itemobj.getDouble("angel");

          if (itemobj.has("altitude")) {
            item.altitude = itemobj.getDouble("altitude");
          }
          if (itemobj.has("yuntai")) {
            item.yuntai = itemobj.getDouble("yuntai");
          }

          vl.itemsList.add(item);
        }

        media.setVideoLocation(vl);
      } catch (JSONException e) {
        e.printStackTrace();
        vl = null;
      }

      // A video's arrow is placed at the first recorded track point.
      if (vl != null && vl.itemsList != null && vl.itemsList.size() > 0) {
        MapPos mPos = null;
        if (mApp.is_gcj02) {
          // gps84ToGcj02 takes latitude first, while MapPos takes x (longitude) first. That is why
          // y is passed before x here and after it below.
          mPos = GCJ02Util.gps84ToGcj02(vl.itemsList.get(0).y,
              vl.itemsList.get(0).x);
        } else {
          mPos = new MapPos(vl.itemsList.get(0).x, vl.itemsList.get(0).y);
        }

        if (media.getType() == 7) {
          m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos),
              getPlaneMSB(R.drawable.arrow_gray).buildStyle());
        } else {
          m = new Marker(PubDef.getPosOnMapFrom84(m_proj, mPos),
              getNomalMSB().buildStyle());
        }
        // 箭头角度需取负（逆时针），否则旋转角度方向相反
        m.setRotation((float) (360 - vl.itemsList.get(0).angel) % 360);
      }
    }
    
    if (m != null) {
        m_vdsPolygon.add(m);
        // Hashtable rejects null keys, so a media that gets a marker must have a non-null id. The
        // same id is the key used above to find and remove the marker.
        arrowMarkers.put(media.getId(), m);
    }
    
  }

  public void snapBackBtnClick() {
      backBtnClick();
  }

  class GalleryDelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing "isAdd" extra defaults to true, so only explicit removals are considered.
      boolean isAdd = intent.getBooleanExtra("isAdd", true);
      if (!isAdd) {
        List<String> list = intent.getStringArrayListExtra("taskIds");
        if (list != null && gallery != null && gallery.getId() != null) {
          if (list.contains(gallery.getId())) {
            // A matching removal only sets the flag; the view is left unchanged here.
            mIsDeleted = true;
          }
        }
      }
    }
  }

  private boolean mIsDeleted = false;

  // 更新当前照片关联空间对象
  public void updateVideoMSEL(String videoMid, final int index) {

    for (Media m : medias) {
      if (videoMid.equals(m.getId())) {

        // While a video plays, every static arrow is hidden. The previous playing marker and range
        // polygon are removed so that only one position is shown at a time.
        for (String key : arrowMarkers.keySet()) {
          arrowMarkers.get(key).setVisible(false);
        }
        if (playingVideoMaker != null) {
          m_vdsPolygon.remove(playingVideoMaker);
          playingVideoMaker = null;
        }
        if (playingPolygon != null) {
          m_vdsPolygon.remove(playingPolygon);
          playingPolygon = null;
        }
        // An index at or past the track length draws nothing, yet the arrows have already been
        // hidden and the old marker cleared.
        if (m.getVideoLocation() != null
            && m.getVideoLocation().itemsList != null
            && m.getVideoLocation().itemsList.size() > 0
            && index < m.getVideoLocation().itemsList.size()) {
          MapPos mPos = null;
          if (mApp.is_gcj02) {
            mPos = GCJ02Util.gps84ToGcj02(m.getVideoLocation().itemsList
                .get(index).y, m.getVideoLocation().itemsList.get(index).x);
          } else {
            mPos = new MapPos(m.getVideoLocation().itemsList.get(index).x, m
                .getVideoLocation().itemsList.get(index).y);
          }

          // 航拍视频时绘制当前拍摄范围
          if(m.getType() == 7){
            double angel =   m.getVideoLocation().itemsList.get(index).angel;
            // Only the range polygon receives the angle wrapped into 0..360, for example -30
            // becomes 330. The marker below uses the raw value.
            if(angel<0)
              angel = angel+360;
            new MapPosVectorVector();

            PolygonStyleBuilder builder = new PolygonStyleBuilder();
            builder.setColor(new Color(0x33FF0000));

            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
            lineStyleBuilder.setColor(new Color(0xFF0000FF));
            lineStyleBuilder.setWidth(2f);
            builder.setLineStyle(lineStyleBuilder.buildStyle());

            // The range is computed from the raw track x/y, not from the GCJ-02 converted mPos
            // used for the marker.
            playingPolygon = PhotoRangeCalculate.getPhotoRangePolygon(
                    mContext, m_proj, m.getVideoLocation().itemsList.get(index).altitude,
                    angel,
                    m.getVideoLocation().itemsList.get(index).yuntai,
                    77.0,
                    m.getVideoLocation().itemsList.get(index).x,
                    m.getVideoLocation().itemsList.get(index).y,
                    builder.buildStyle());

            m_vdsPolygon.add(playingPolygon);
          }

          if (m.getType() == 7) {
            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj,
                mPos), getPlaneMSB(R.drawable.arrow_red).buildStyle());
          } else {
            playingVideoMaker = new Marker(PubDef.getPosOnMapFrom84(m_proj,
                mPos), getSelMSB().buildStyle());
          }
          playingVideoMaker
              .setRotation((float) (360 - m.getVideoLocation().itemsList
                  .get(index).angel) % 360);
          m_vdsPolygon.add(playingVideoMaker);
        }
        // Only the first media with a matching id is handled.
        break;
      }
    }
  }

  class CloudResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
      if (data == null || gallery == null) {
        return;
      }
      ArrayList<String> ids = data.getStringArrayListExtra("ids");
      if (CollectionUtil.isEmpty(ids)) {
        return;
      }
      // Matching uses the cloud id when there is one. Otherwise it uses the ids of the cloud
      // services stored under the request id.
      if (!TextUtils.isEmpty(gallery.getCloudId())) {
        for (String id : ids) {
          if (gallery.getCloudId().equals(id)) {
            resetCloudIcon();
            return;
          }
        }
      } else if (!TextUtils.isEmpty(gallery.getRequestId())) {
        CloudServiceRoot root = new CloudServiceRoot();
        root.setRequestId(gallery.getRequestId());
        boolean isSuccess = CloudDbManager.getInstance(mContext)
            .getRootCloudQueryFromDbByRequestId(root, strErr);
        if (isSuccess && CollectionUtil.isNotEmpty(root.getCloudServices())) {
          for (CloudService service : root.getCloudServices()) {
            for (String id : ids) {
              if (service.id.equals(id)) {
                resetCloudIcon();
                // This leaves only the inner loop, so the remaining services are still checked.
                break;
              }
            }
          }
        }
      }
    }
  }
  

}
