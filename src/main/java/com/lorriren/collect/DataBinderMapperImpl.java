/*
 * Connects this module's layout resources to their generated binding classes for the data binding
 * runtime. A layout resource id is first turned into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP, and the switch in getDataBinder then picks the binding class for that
 * local id. getDataBinder builds the binding only if the root view's tag matches that layout's
 * expected tag string. getLayoutId goes the other way, from a tag string back to the resource id,
 * and convertBrIdToString turns a binding-variable id into its name. The layout tables and the
 * binding-variable table are static and are filled once, when their class is first initialized.
 */
package com.lorriren.collect;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.databinding.ActivityAdjustMapV2BindingImpl;
import com.lorriren.collect.databinding.ActivityPointTypeFilterBindingImpl;
import com.lorriren.collect.databinding.ActivityShapeCollectMapV2BindingImpl;
import com.lorriren.collect.databinding.ActivityShapeListMessageV2BindingImpl;
import com.lorriren.collect.databinding.ActivitySyncMessageV2BindingImpl;
import com.lorriren.collect.databinding.ActivityWebViewV2BindingImpl;
import com.lorriren.collect.databinding.GykjActivityAreaBindingImpl;
import com.lorriren.collect.databinding.GykjActivitySubmitV2BindingImpl;
import com.lorriren.collect.databinding.GykjActivityTownsBindingImpl;
import com.lorriren.collect.databinding.GykjAnwserDialogBindingImpl;
import com.lorriren.collect.databinding.GykjCollectLocationFromMapV2BindingImpl;
import com.lorriren.collect.databinding.GykjCollectMapLeftBottomLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjCollectMapRightBottomLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjFragmentFromPicBindingImpl;
import com.lorriren.collect.databinding.GykjItemFromModuleBindingImpl;
import com.lorriren.collect.databinding.GykjItemFromShapeListV2BindingImpl;
import com.lorriren.collect.databinding.GykjItemFromTaskChildV2BindingImpl;
import com.lorriren.collect.databinding.GykjItemFromTaskGroupV2BindingImpl;
import com.lorriren.collect.databinding.GykjItemFromTwonsBindingImpl;
import com.lorriren.collect.databinding.GykjItemFromVillageBindingImpl;
import com.lorriren.collect.databinding.GykjMapBottomDragLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjMapBundLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjMapCollectTitleLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjMapLayerSwitchLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjMapLeftBottomLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjMapRightTopLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjMapWarnningLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjShapeCollectMoreDialogLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjShapeCollectSyncDialogLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjShapeListMoreDialogLayoutV2BindingImpl;
import com.lorriren.collect.databinding.GykjSlidingFromMapV2BindingImpl;
import com.lorriren.collect.databinding.GykjBottomFromMapCollectV2BindingImpl;
import com.lorriren.collect.databinding.GykjSyncProgressDialogLayoutV2BindingImpl;
import com.lorriren.collect.databinding.ItemFromMapBottomCamreaV2BindingImpl;
import com.lorriren.collect.databinding.ItemFromMapBottomCloudV2BindingImpl;
import com.lorriren.collect.databinding.ItemFromMapBottomPicsV2BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resource ids to their binding classes and back, and maps
 * binding-variable ids to their names. The local id constants with INTERNAL_LAYOUT_ID_LOOKUP, the
 * switch in getDataBinder, and InnerLayoutIdLookup all describe the same 36 layouts and must be
 * changed together. A layout present in one table but missing from another either returns null or
 * throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 36 with no gaps. They must stay above zero, because getDataBinder
   * reads 0 from SparseIntArray.get as "layout not in this module". Each value here has to match
   * one put in the static block and one case in the switch.
   */
  private static final int LAYOUT_ACTIVITYADJUSTMAPV2 = 1;

  private static final int LAYOUT_ACTIVITYPOINTTYPEFILTER = 2;

  private static final int LAYOUT_ACTIVITYSHAPECOLLECTMAPV2 = 3;

  private static final int LAYOUT_ACTIVITYSHAPELISTMESSAGEV2 = 4;

  private static final int LAYOUT_ACTIVITYSYNCMESSAGEV2 = 5;

  private static final int LAYOUT_ACTIVITYWEBVIEWV2 = 6;

  private static final int LAYOUT_GYKJACTIVITYAREA = 7;

  private static final int LAYOUT_GYKJACTIVITYSUBMITV2 = 8;

  private static final int LAYOUT_GYKJACTIVITYTOWNS = 9;

  private static final int LAYOUT_GYKJANWSERDIALOG = 10;

  private static final int LAYOUT_GYKJCOLLECTLOCATIONFROMMAPV2 = 11;

  private static final int LAYOUT_GYKJCOLLECTMAPLEFTBOTTOMLAYOUTV2 = 12;

  private static final int LAYOUT_GYKJCOLLECTMAPRIGHTBOTTOMLAYOUTV2 = 13;

  private static final int LAYOUT_GYKJFRAGMENTFROMPIC = 14;

  private static final int LAYOUT_GYKJITEMFROMMODULE = 15;

  private static final int LAYOUT_GYKJITEMFROMSHAPELISTV2 = 16;

  private static final int LAYOUT_GYKJITEMFROMTASKCHILDV2 = 17;

  private static final int LAYOUT_GYKJITEMFROMTASKGROUPV2 = 18;

  private static final int LAYOUT_GYKJITEMFROMTWONS = 19;

  private static final int LAYOUT_GYKJITEMFROMVILLAGE = 20;

  private static final int LAYOUT_GYKJMAPBOTTOMDRAGLAYOUTV2 = 21;

  private static final int LAYOUT_GYKJMAPBUNDLAYOUTV2 = 22;

  private static final int LAYOUT_GYKJMAPCOLLECTTITLELAYOUTV2 = 23;

  private static final int LAYOUT_GYKJMAPLAYERSWITCHLAYOUTV2 = 24;

  private static final int LAYOUT_GYKJMAPLEFTBOTTOMLAYOUTV2 = 25;

  private static final int LAYOUT_GYKJMAPRIGHTTOPLAYOUTV2 = 26;

  private static final int LAYOUT_GYKJMAPWARNNINGLAYOUTV2 = 27;

  private static final int LAYOUT_GYKJSHAPECOLLECTMOREDIALOGLAYOUTV2 = 28;

  private static final int LAYOUT_GYKJSHAPECOLLECTSYNCDIALOGLAYOUTV2 = 29;

  private static final int LAYOUT_GYKJSHAPELISTMOREDIALOGLAYOUTV2 = 30;

  private static final int LAYOUT_GYKJSLIDINGFROMMAPV2 = 31;

  private static final int LAYOUT_GYKJSYNCPROGRESSDIALOGLAYOUTV2 = 32;

  private static final int LAYOUT_ITEMFROMMAPBOTTOMCAMREAV2 = 33;

  private static final int LAYOUT_ITEMFROMMAPBOTTOMCLOUDV2 = 34;

  /**
   * The entry count was 35, the initial capacity given to both
   * layout tables below.
   */
  private static final int LAYOUT_ITEMFROMMAPBOTTOMPICSV2 = 35;

  /**
   * Holds the highest local id, 36. Its put is the last one in the static block, but its case in
   * the switch sits between 30 and 31. A switch matches by value, so the order of the cases has no
   * effect.
   */
  private static final int LAYOUT_GYKJBOTTOMFROMMAPCOLLECTV2 = 36;

  /**
   * Maps each R.layout id to the local id used by the switch in getDataBinder. The constructor
   * argument only sets the starting capacity. SparseIntArray grows as needed, so all 36 puts below
   * are kept even though the number is 35.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // Each layout resource id is put once. A second put with the same R.layout key would overwrite
    // the first, leaving one of the two local ids unreachable from getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_adjust_map_v2, LAYOUT_ACTIVITYADJUSTMAPV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_point_type_filter, LAYOUT_ACTIVITYPOINTTYPEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shape_collect_map_v2, LAYOUT_ACTIVITYSHAPECOLLECTMAPV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shape_list_message_v2, LAYOUT_ACTIVITYSHAPELISTMESSAGEV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sync_message_v2, LAYOUT_ACTIVITYSYNCMESSAGEV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view_v2, LAYOUT_ACTIVITYWEBVIEWV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_activity_area, LAYOUT_GYKJACTIVITYAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_activity_submit_v2, LAYOUT_GYKJACTIVITYSUBMITV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_activity_towns, LAYOUT_GYKJACTIVITYTOWNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_anwser_dialog, LAYOUT_GYKJANWSERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_collect_location_from_map_v2, LAYOUT_GYKJCOLLECTLOCATIONFROMMAPV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_collect_map_left_bottom_layout_v2, LAYOUT_GYKJCOLLECTMAPLEFTBOTTOMLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_collect_map_right_bottom_layout_v2, LAYOUT_GYKJCOLLECTMAPRIGHTBOTTOMLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_fragment_from_pic, LAYOUT_GYKJFRAGMENTFROMPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_item_from_module, LAYOUT_GYKJITEMFROMMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_item_from_shape_list_v2, LAYOUT_GYKJITEMFROMSHAPELISTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_item_from_task_child_v2, LAYOUT_GYKJITEMFROMTASKCHILDV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_item_from_task_group_v2, LAYOUT_GYKJITEMFROMTASKGROUPV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_item_from_twons, LAYOUT_GYKJITEMFROMTWONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_item_from_village, LAYOUT_GYKJITEMFROMVILLAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_map_bottom_drag_layout_v2, LAYOUT_GYKJMAPBOTTOMDRAGLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_map_bund_layout_v2, LAYOUT_GYKJMAPBUNDLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_map_collect_title_layout_v2, LAYOUT_GYKJMAPCOLLECTTITLELAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_map_layer_switch_layout_v2, LAYOUT_GYKJMAPLAYERSWITCHLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_map_left_bottom_layout_v2, LAYOUT_GYKJMAPLEFTBOTTOMLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_map_right_top_layout_v2, LAYOUT_GYKJMAPRIGHTTOPLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_map_warnning_layout_v2, LAYOUT_GYKJMAPWARNNINGLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_shape_collect_more_dialog_layout_v2, LAYOUT_GYKJSHAPECOLLECTMOREDIALOGLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_shape_collect_sync_dialog_layout_v2, LAYOUT_GYKJSHAPECOLLECTSYNCDIALOGLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_shape_list_more_dialog_layout_v2, LAYOUT_GYKJSHAPELISTMOREDIALOGLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_sliding_from_map_v2, LAYOUT_GYKJSLIDINGFROMMAPV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_sync_progress_dialog_layout_v2, LAYOUT_GYKJSYNCPROGRESSDIALOGLAYOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_from_map_bottom_camrea_v2, LAYOUT_ITEMFROMMAPBOTTOMCAMREAV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_from_map_bottom_cloud_v2, LAYOUT_ITEMFROMMAPBOTTOMCLOUDV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_from_map_bottom_pics_v2, LAYOUT_ITEMFROMMAPBOTTOMPICSV2);
    // The last put registers local id 36. Without it, the id lookup for this layout would give 0,
    // and getDataBinder would return null for it instead of building
    // GykjBottomFromMapCollectV2BindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gykj_bottom_from_map_collect_v2, LAYOUT_GYKJBOTTOMFROMMAPCOLLECTV2);
  }

  /**
   * Lists the mappers of the other modules this module's bindings depend on: the androidx base
   * adapters, the com.lorrara.ktmvvm mapper and the com.lorriren.component mapper. The data
   * binding runtime merges these mappers, so layouts and variable ids that this class does not
   * know can be resolved by one of them.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The starting capacity of 3 matches the three mappers added below. A fourth add would still
    // work, because ArrayList grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lorrara.ktmvvm.DataBinderMapperImpl());
    result.add(new com.lorriren.component.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view, checking its layout resource id and then its tag.
   * It returns null when layoutId is not one of this module's layouts, so the runtime can fall
   * through to the dependent mappers. It throws RuntimeException when the view has no tag. It
   * throws IllegalArgumentException when the tag does not match the layout. For example, layoutId
   * R.layout.gykj_activity_area maps to 7, and a view tagged "layout/gykj_activity_area_0" then
   * gets a GykjActivityAreaBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold. That is why every local id starts
    // at 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout from another module, or any unknown id, skips all tag handling and reaches the
    // final return null without touching the view.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here. An untagged view with a
      // foreign layout id is therefore not an error in this method.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no default branch. A positive local id with no matching case would fall out
      // of the switch and return null, so each constant above needs a case here.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADJUSTMAPV2: {
          // The check is equals on the constant string, so the tag must match exactly. A tag that
          // is not a String, or that names a different layout, fails this test and reaches the
          // throw below. The throw message includes the received tag through string concatenation.
          if ("layout/activity_adjust_map_v2_0".equals(tag)) {
            return new ActivityAdjustMapV2BindingImpl(component, view);
          }
          // Throwing here, instead of returning null, stops the runtime from trying other mappers
          // when this module owns the layout but the view carries the wrong tag.
          throw new IllegalArgumentException("The tag for activity_adjust_map_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOINTTYPEFILTER: {
          if ("layout/activity_point_type_filter_0".equals(tag)) {
            return new ActivityPointTypeFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_point_type_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAPECOLLECTMAPV2: {
          if ("layout/activity_shape_collect_map_v2_0".equals(tag)) {
            return new ActivityShapeCollectMapV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shape_collect_map_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAPELISTMESSAGEV2: {
          if ("layout/activity_shape_list_message_v2_0".equals(tag)) {
            return new ActivityShapeListMessageV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shape_list_message_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSYNCMESSAGEV2: {
          if ("layout/activity_sync_message_v2_0".equals(tag)) {
            return new ActivitySyncMessageV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sync_message_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEWV2: {
          if ("layout/activity_web_view_v2_0".equals(tag)) {
            return new ActivityWebViewV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view_v2 is invalid. Received: " + tag);
        }
        // Case 7 is the one traced in the method comment. The tag "layout/gykj_activity_area_0" is
        // accepted, and any other non-null tag throws.
        case  LAYOUT_GYKJACTIVITYAREA: {
          if ("layout/gykj_activity_area_0".equals(tag)) {
            return new GykjActivityAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_activity_area is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJACTIVITYSUBMITV2: {
          if ("layout/gykj_activity_submit_v2_0".equals(tag)) {
            return new GykjActivitySubmitV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_activity_submit_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJACTIVITYTOWNS: {
          if ("layout/gykj_activity_towns_0".equals(tag)) {
            return new GykjActivityTownsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_activity_towns is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJANWSERDIALOG: {
          if ("layout/gykj_anwser_dialog_0".equals(tag)) {
            return new GykjAnwserDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_anwser_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJCOLLECTLOCATIONFROMMAPV2: {
          if ("layout/gykj_collect_location_from_map_v2_0".equals(tag)) {
            return new GykjCollectLocationFromMapV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_collect_location_from_map_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJCOLLECTMAPLEFTBOTTOMLAYOUTV2: {
          if ("layout/gykj_collect_map_left_bottom_layout_v2_0".equals(tag)) {
            return new GykjCollectMapLeftBottomLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_collect_map_left_bottom_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJCOLLECTMAPRIGHTBOTTOMLAYOUTV2: {
          if ("layout/gykj_collect_map_right_bottom_layout_v2_0".equals(tag)) {
            return new GykjCollectMapRightBottomLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_collect_map_right_bottom_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJFRAGMENTFROMPIC: {
          if ("layout/gykj_fragment_from_pic_0".equals(tag)) {
            return new GykjFragmentFromPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_fragment_from_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMMODULE: {
          if ("layout/gykj_item_from_module_0".equals(tag)) {
            return new GykjItemFromModuleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_module is invalid. Received: " + tag);
        }
        // Item layouts such as this one follow the same rule as the activity layouts: the root
        // view must carry the layout's own tag, or construction stops with
        // IllegalArgumentException.
        case  LAYOUT_GYKJITEMFROMSHAPELISTV2: {
          if ("layout/gykj_item_from_shape_list_v2_0".equals(tag)) {
            return new GykjItemFromShapeListV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_shape_list_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMTASKCHILDV2: {
          if ("layout/gykj_item_from_task_child_v2_0".equals(tag)) {
            return new GykjItemFromTaskChildV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_task_child_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMTASKGROUPV2: {
          if ("layout/gykj_item_from_task_group_v2_0".equals(tag)) {
            return new GykjItemFromTaskGroupV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_task_group_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMTWONS: {
          if ("layout/gykj_item_from_twons_0".equals(tag)) {
            return new GykjItemFromTwonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_twons is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMVILLAGE: {
          if ("layout/gykj_item_from_village_0".equals(tag)) {
            return new GykjItemFromVillageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_village is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPBOTTOMDRAGLAYOUTV2: {
          if ("layout/gykj_map_bottom_drag_layout_v2_0".equals(tag)) {
            return new GykjMapBottomDragLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_bottom_drag_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPBUNDLAYOUTV2: {
          if ("layout/gykj_map_bund_layout_v2_0".equals(tag)) {
            return new GykjMapBundLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_bund_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPCOLLECTTITLELAYOUTV2: {
          if ("layout/gykj_map_collect_title_layout_v2_0".equals(tag)) {
            return new GykjMapCollectTitleLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_collect_title_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPLAYERSWITCHLAYOUTV2: {
          if ("layout/gykj_map_layer_switch_layout_v2_0".equals(tag)) {
            return new GykjMapLayerSwitchLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_layer_switch_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPLEFTBOTTOMLAYOUTV2: {
          if ("layout/gykj_map_left_bottom_layout_v2_0".equals(tag)) {
            return new GykjMapLeftBottomLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_left_bottom_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPRIGHTTOPLAYOUTV2: {
          if ("layout/gykj_map_right_top_layout_v2_0".equals(tag)) {
            return new GykjMapRightTopLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_right_top_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPWARNNINGLAYOUTV2: {
          if ("layout/gykj_map_warnning_layout_v2_0".equals(tag)) {
            return new GykjMapWarnningLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_warnning_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSHAPECOLLECTMOREDIALOGLAYOUTV2: {
          if ("layout/gykj_shape_collect_more_dialog_layout_v2_0".equals(tag)) {
            return new GykjShapeCollectMoreDialogLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_shape_collect_more_dialog_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSHAPECOLLECTSYNCDIALOGLAYOUTV2: {
          if ("layout/gykj_shape_collect_sync_dialog_layout_v2_0".equals(tag)) {
            return new GykjShapeCollectSyncDialogLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_shape_collect_sync_dialog_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSHAPELISTMOREDIALOGLAYOUTV2: {
          if ("layout/gykj_shape_list_more_dialog_layout_v2_0".equals(tag)) {
            return new GykjShapeListMoreDialogLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_shape_list_more_dialog_layout_v2 is invalid. Received: " + tag);
        }
        // This case for local id 36 is placed out of numeric order. Moving it anywhere inside the
        // switch would not change which binding is built.
        case  LAYOUT_GYKJBOTTOMFROMMAPCOLLECTV2: {
          if ("layout/gykj_bottom_from_map_collect_v2_0".equals(tag)) {
            return new GykjBottomFromMapCollectV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_bottom_from_map_collect_v2 is invalid. Received: " + tag);
        }
        // After the out-of-order case, the cases go back to numeric order: 31 through 35.
        case  LAYOUT_GYKJSLIDINGFROMMAPV2: {
          if ("layout/gykj_sliding_from_map_v2_0".equals(tag)) {
            return new GykjSlidingFromMapV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_sliding_from_map_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSYNCPROGRESSDIALOGLAYOUTV2: {
          if ("layout/gykj_sync_progress_dialog_layout_v2_0".equals(tag)) {
            return new GykjSyncProgressDialogLayoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_sync_progress_dialog_layout_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFROMMAPBOTTOMCAMREAV2: {
          if ("layout/item_from_map_bottom_camrea_v2_0".equals(tag)) {
            return new ItemFromMapBottomCamreaV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_from_map_bottom_camrea_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFROMMAPBOTTOMCLOUDV2: {
          if ("layout/item_from_map_bottom_cloud_v2_0".equals(tag)) {
            return new ItemFromMapBottomCloudV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_from_map_bottom_cloud_v2 is invalid. Received: " + tag);
        }
        // Case 35 is the last in the switch. Its tag check and throw follow the same pattern as
        // every case above.
        case  LAYOUT_ITEMFROMMAPBOTTOMPICSV2: {
          if ("layout/item_from_map_bottom_pics_v2_0".equals(tag)) {
            return new ItemFromMapBottomPicsV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_from_map_bottom_pics_v2 is invalid. Received: " + tag);
        }
      }
    }
    // This point is reached when the layout id is unknown, or, as described at the switch, when a
    // positive local id has no case.
    return null;
  }

  /**
   * Handles layouts whose root is several views. It gives null for a null or empty array. For a
   * known layout it checks only that the first view has a tag, and throws RuntimeException if it
   * does not. None of the paths shown builds a binding, so the result is null whenever the method
   * returns.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard runs before views[0] is read below. Without it, an empty array would throw
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as in the single-view method. A result of 0 means the layout is not this
    // module's, and the tag is then never inspected.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The tags of the other views in the array are not
      // checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown layouts and for known layouts whose first view is tagged.
    return null;
  }

  /**
   * Turns a root-view tag string into its R.layout id through InnerLayoutIdLookup. It returns 0
   * for a null tag or for a tag not in the table. For example, "layout/gykj_activity_area_0" gives
   * R.layout.gykj_activity_area, which the single-view getDataBinder then maps to local id 7.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes before the HashMap lookup. HashMap accepts a null key, but returning 0
    // here keeps a null tag from being matched against the table.
    if (tag == null) {
      return 0;
    }
    // The first access to sKeys initializes InnerLayoutIdLookup, so the table is filled on first
    // use instead of when this class is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The unboxing happens only for a non-null value. A tag not in the table therefore returns 0
    // instead of throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding-variable id from InnerBrLookup. For example, 5 gives "vm" and 0
   * gives "_all". SparseArray.get returns null for an id not in the table, so ids outside 0 to 5
   * give null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holds the binding-variable id-to-name table in its own nested class. Its static block runs
   * only when convertBrIdToString first reads sKeys. The capacity of 6 matches the six puts below.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Id 0 is paired with "_all", the name the data binding runtime uses for the entry meaning
      // every variable. The other five ids follow as consecutive integers.
      sKeys.put(0, "_all");
      // These ids are kept as they stand. Callers pass these integers, so renumbering an entry
      // changes which name convertBrIdToString returns for it.
      sKeys.put(1, "ifmbp");
      sKeys.put(2, "ifs");
      sKeys.put(3, "showNewImg");
      sKeys.put(4, "slmvm");
      sKeys.put(5, "vm");
    }
  }

  /**
   * Maps each expected root-view tag to its R.layout id, the reverse of the tag checks in
   * getDataBinder. Each key must be the same string that the matching switch case compares
   * against. Otherwise getLayoutId and getDataBinder disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The constructor argument is only a starting capacity. HashMap resizes as entries are added,
     * so all 36 entries below are stored.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(35);

    static {
      // Each key is the tag string and each value is the resource id, which is the opposite order
      // from INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/activity_adjust_map_v2_0", R.layout.activity_adjust_map_v2);
      // This entry for gykj_bottom_from_map_collect_v2 comes second, out of alphabetical order.
      // HashMap does not depend on insertion order, so lookups are unaffected.
      sKeys.put("layout/gykj_bottom_from_map_collect_v2_0", R.layout.gykj_bottom_from_map_collect_v2);
      sKeys.put("layout/activity_point_type_filter_0", R.layout.activity_point_type_filter);
      sKeys.put("layout/activity_shape_collect_map_v2_0", R.layout.activity_shape_collect_map_v2);
      sKeys.put("layout/activity_shape_list_message_v2_0", R.layout.activity_shape_list_message_v2);
      sKeys.put("layout/activity_sync_message_v2_0", R.layout.activity_sync_message_v2);
      sKeys.put("layout/activity_web_view_v2_0", R.layout.activity_web_view_v2);
      sKeys.put("layout/gykj_activity_area_0", R.layout.gykj_activity_area);
      sKeys.put("layout/gykj_activity_submit_v2_0", R.layout.gykj_activity_submit_v2);
      sKeys.put("layout/gykj_activity_towns_0", R.layout.gykj_activity_towns);
      // The tag for the dialog layout follows the same pattern as the rest of the table: the
      // layout name, wrapped between "layout/" and "_0".
      sKeys.put("layout/gykj_anwser_dialog_0", R.layout.gykj_anwser_dialog);
      sKeys.put("layout/gykj_collect_location_from_map_v2_0", R.layout.gykj_collect_location_from_map_v2);
      sKeys.put("layout/gykj_collect_map_left_bottom_layout_v2_0", R.layout.gykj_collect_map_left_bottom_layout_v2);
      sKeys.put("layout/gykj_collect_map_right_bottom_layout_v2_0", R.layout.gykj_collect_map_right_bottom_layout_v2);
      sKeys.put("layout/gykj_fragment_from_pic_0", R.layout.gykj_fragment_from_pic);
      sKeys.put("layout/gykj_item_from_module_0", R.layout.gykj_item_from_module);
      sKeys.put("layout/gykj_item_from_shape_list_v2_0", R.layout.gykj_item_from_shape_list_v2);
      sKeys.put("layout/gykj_item_from_task_child_v2_0", R.layout.gykj_item_from_task_child_v2);
      sKeys.put("layout/gykj_item_from_task_group_v2_0", R.layout.gykj_item_from_task_group_v2);
      sKeys.put("layout/gykj_item_from_twons_0", R.layout.gykj_item_from_twons);
      sKeys.put("layout/gykj_item_from_village_0", R.layout.gykj_item_from_village);
      sKeys.put("layout/gykj_map_bottom_drag_layout_v2_0", R.layout.gykj_map_bottom_drag_layout_v2);
      sKeys.put("layout/gykj_map_bund_layout_v2_0", R.layout.gykj_map_bund_layout_v2);
      sKeys.put("layout/gykj_map_collect_title_layout_v2_0", R.layout.gykj_map_collect_title_layout_v2);
      sKeys.put("layout/gykj_map_layer_switch_layout_v2_0", R.layout.gykj_map_layer_switch_layout_v2);
      sKeys.put("layout/gykj_map_left_bottom_layout_v2_0", R.layout.gykj_map_left_bottom_layout_v2);
      sKeys.put("layout/gykj_map_right_top_layout_v2_0", R.layout.gykj_map_right_top_layout_v2);
      sKeys.put("layout/gykj_map_warnning_layout_v2_0", R.layout.gykj_map_warnning_layout_v2);
      sKeys.put("layout/gykj_shape_collect_more_dialog_layout_v2_0", R.layout.gykj_shape_collect_more_dialog_layout_v2);
      sKeys.put("layout/gykj_shape_collect_sync_dialog_layout_v2_0", R.layout.gykj_shape_collect_sync_dialog_layout_v2);
      sKeys.put("layout/gykj_shape_list_more_dialog_layout_v2_0", R.layout.gykj_shape_list_more_dialog_layout_v2);
      sKeys.put("layout/gykj_sliding_from_map_v2_0", R.layout.gykj_sliding_from_map_v2);
      sKeys.put("layout/gykj_sync_progress_dialog_layout_v2_0", R.layout.gykj_sync_progress_dialog_layout_v2);
      sKeys.put("layout/item_from_map_bottom_camrea_v2_0", R.layout.item_from_map_bottom_camrea_v2);
      sKeys.put("layout/item_from_map_bottom_cloud_v2_0", R.layout.item_from_map_bottom_cloud_v2);
      // This is the last of the 36 entries. A layout added to the other tables needs its tag here
      // too, or getLayoutId returns 0 for it.
      sKeys.put("layout/item_from_map_bottom_pics_v2_0", R.layout.item_from_map_bottom_pics_v2);
    }
  }
}
