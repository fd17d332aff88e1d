/*
 * Maps this module's Android layout resource ids and view tags to data binding classes, and maps
 * binding-variable ids to their names. A layout id first goes through INTERNAL_LAYOUT_ID_LOOKUP to
 * a dense local number from 1 to 49. getDataBinder switches on that number, and the matching case
 * checks the root view's tag against that layout's expected tag string before it builds the
 * binding. getLayoutId runs the reverse path: it turns such a tag string into the layout resource
 * id through InnerLayoutIdLookup, while convertBrIdToString reads names from InnerBrLookup. All
 * tables are static, are filled once in static initializers and are only read afterwards, so every
 * instance shares them.
 */
package com.lorriren.staging;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.databinding.ActivityAdjustMapBindingImpl;
import com.lorriren.staging.databinding.ActivityAreaBindingImpl;
import com.lorriren.staging.databinding.ActivityShapeCollectMapBindingImpl;
import com.lorriren.staging.databinding.ActivityShapeListMessageBindingImpl;
import com.lorriren.staging.databinding.ActivitySubmitBindingImpl;
import com.lorriren.staging.databinding.ActivitySyncMessageBindingImpl;
import com.lorriren.staging.databinding.ActivityTaskMessageBindingImpl;
import com.lorriren.staging.databinding.ActivityWebViewBindingImpl;
import com.lorriren.staging.databinding.FragmentFromTaskBaseMessageBindingImpl;
import com.lorriren.staging.databinding.FragmentFromTaskNoticeListBindingImpl;
import com.lorriren.staging.databinding.FragmentHomeMapBindingImpl;
import com.lorriren.staging.databinding.FragmentStagingBindingImpl;
import com.lorriren.staging.databinding.FragmentTaskMainMessageBindingImpl;
import com.lorriren.staging.databinding.GykjAnwserStagDialogBindingImpl;
import com.lorriren.staging.databinding.GykjBottomFromMapCollectBindingImpl;
import com.lorriren.staging.databinding.GykjCollectLocationFromMapBindingImpl;
import com.lorriren.staging.databinding.GykjCollectMapLeftBottomLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjCollectMapRightBottomLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjHomeMapLogoutDialogLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromAttachmentListBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromMemberListBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromNoticeDetailBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromNoticeListBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromProgressListBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromShapeListBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromTaskChildBindingImpl;
import com.lorriren.staging.databinding.GykjItemFromTaskGroupBindingImpl;
import com.lorriren.staging.databinding.GykjMapBottomDragLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapBottomLogoLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapBundLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapCollectTitleLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapLayerSwitchLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapLeftBottomLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapLeftBottomLayoutV1BindingImpl;
import com.lorriren.staging.databinding.GykjMapLeftTopLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapRightBottomLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapRightTopLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapRightTopLayoutV1BindingImpl;
import com.lorriren.staging.databinding.GykjMapSearchLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjMapWarnningLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjShapeCollectMoreDialogLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjShapeCollectSyncDialogLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjShapeListMoreDialogLayoutBindingImpl;
import com.lorriren.staging.databinding.GykjSlidingFromMapBindingImpl;
import com.lorriren.staging.databinding.GykjSyncProgressDialogLayoutBindingImpl;
import com.lorriren.staging.databinding.ItemFromMapBottomCamreaBindingImpl;
import com.lorriren.staging.databinding.ItemFromMapBottomCloudBindingImpl;
import com.lorriren.staging.databinding.ItemFromMapBottomPicsBindingImpl;
import com.lorriren.staging.databinding.RvTaskListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout handled here needs four matching pieces: a LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a tag key in
 * InnerLayoutIdLookup. Leaving one out makes that layout unrecognised, so lookups return null or
 * 0, and a mistyped tag literal makes getDataBinder throw for views that carry the right tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for an id it does not
   * hold, and getDataBinder treats only results above 0 as known layouts. A constant of 0 could
   * not be told apart from a miss.
   */
  private static final int LAYOUT_ACTIVITYADJUSTMAP = 1;

  /**
   * Values rise by one in the alphabetical order of the layout names, and each is used as a switch
   * label. Because these are compile-time constants, two with the same value would be rejected by
   * the compiler as duplicate case labels.
   */
  private static final int LAYOUT_ACTIVITYAREA = 2;

  private static final int LAYOUT_ACTIVITYSHAPECOLLECTMAP = 3;

  private static final int LAYOUT_ACTIVITYSHAPELISTMESSAGE = 4;

  private static final int LAYOUT_ACTIVITYSUBMIT = 5;

  private static final int LAYOUT_ACTIVITYSYNCMESSAGE = 6;

  private static final int LAYOUT_ACTIVITYTASKMESSAGE = 7;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 8;

  private static final int LAYOUT_FRAGMENTFROMTASKBASEMESSAGE = 9;

  private static final int LAYOUT_FRAGMENTFROMTASKNOTICELIST = 10;

  private static final int LAYOUT_FRAGMENTHOMEMAP = 11;

  private static final int LAYOUT_FRAGMENTSTAGING = 12;

  private static final int LAYOUT_FRAGMENTTASKMAINMESSAGE = 13;

  private static final int LAYOUT_GYKJANWSERSTAGDIALOG = 14;

  private static final int LAYOUT_GYKJBOTTOMFROMMAPCOLLECT = 15;

  private static final int LAYOUT_GYKJCOLLECTLOCATIONFROMMAP = 16;

  private static final int LAYOUT_GYKJCOLLECTMAPLEFTBOTTOMLAYOUT = 17;

  private static final int LAYOUT_GYKJCOLLECTMAPRIGHTBOTTOMLAYOUT = 18;

  private static final int LAYOUT_GYKJHOMEMAPLOGOUTDIALOGLAYOUT = 19;

  private static final int LAYOUT_GYKJITEMFROMATTACHMENTLIST = 20;

  private static final int LAYOUT_GYKJITEMFROMMEMBERLIST = 21;

  private static final int LAYOUT_GYKJITEMFROMNOTICEDETAIL = 22;

  private static final int LAYOUT_GYKJITEMFROMNOTICELIST = 23;

  private static final int LAYOUT_GYKJITEMFROMPROGRESSLIST = 24;

  private static final int LAYOUT_GYKJITEMFROMSHAPELIST = 25;

  private static final int LAYOUT_GYKJITEMFROMTASKCHILD = 26;

  private static final int LAYOUT_GYKJITEMFROMTASKGROUP = 27;

  private static final int LAYOUT_GYKJMAPBOTTOMDRAGLAYOUT = 28;

  private static final int LAYOUT_GYKJMAPBOTTOMLOGOLAYOUT = 29;

  private static final int LAYOUT_GYKJMAPBUNDLAYOUT = 30;

  private static final int LAYOUT_GYKJMAPCOLLECTTITLELAYOUT = 31;

  private static final int LAYOUT_GYKJMAPLAYERSWITCHLAYOUT = 32;

  private static final int LAYOUT_GYKJMAPLEFTBOTTOMLAYOUT = 33;

  /**
   * The V1 layouts get their own numbers and cases, separate from the plain left-bottom and
   * right-top layouts. Their tags differ only by the _v1 part, and the exact string comparison in
   * getDataBinder keeps one from being bound with the other's class.
   */
  private static final int LAYOUT_GYKJMAPLEFTBOTTOMLAYOUTV1 = 34;

  private static final int LAYOUT_GYKJMAPLEFTTOPLAYOUT = 35;

  private static final int LAYOUT_GYKJMAPRIGHTBOTTOMLAYOUT = 36;

  private static final int LAYOUT_GYKJMAPRIGHTTOPLAYOUT = 37;

  private static final int LAYOUT_GYKJMAPRIGHTTOPLAYOUTV1 = 38;

  private static final int LAYOUT_GYKJMAPSEARCHLAYOUT = 39;

  private static final int LAYOUT_GYKJMAPWARNNINGLAYOUT = 40;

  private static final int LAYOUT_GYKJSHAPECOLLECTMOREDIALOGLAYOUT = 41;

  private static final int LAYOUT_GYKJSHAPECOLLECTSYNCDIALOGLAYOUT = 42;

  private static final int LAYOUT_GYKJSHAPELISTMOREDIALOGLAYOUT = 43;

  private static final int LAYOUT_GYKJSLIDINGFROMMAP = 44;

  private static final int LAYOUT_GYKJSYNCPROGRESSDIALOGLAYOUT = 45;

  private static final int LAYOUT_ITEMFROMMAPBOTTOMCAMREA = 46;

  private static final int LAYOUT_ITEMFROMMAPBOTTOMCLOUD = 47;

  private static final int LAYOUT_ITEMFROMMAPBOTTOMPICS = 48;

  /**
   * The highest number, 49, equals the count of handled layouts and the initial capacity given to
   * the lookup tables. Those capacities are only starting sizes, so tables that grow past them
   * still work.
   */
  private static final int LAYOUT_RVTASKLISTITEM = 49;

  /**
   * Keyed by R.layout resource id and valued by the local LAYOUT_ constants. A sparse array suits
   * this because the resource ids are scattered ints while only 49 entries are stored, and get
   * returns 0 for any absent key instead of throwing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(49);

  static {
    // The order of these puts does not matter for lookups, because SparseIntArray keeps its keys
    // sorted itself. Each resource id must appear once, since a second put with the same key
    // replaces the first value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_adjust_map, LAYOUT_ACTIVITYADJUSTMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_area, LAYOUT_ACTIVITYAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_shape_collect_map, LAYOUT_ACTIVITYSHAPECOLLECTMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_shape_list_message, LAYOUT_ACTIVITYSHAPELISTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_submit, LAYOUT_ACTIVITYSUBMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_sync_message, LAYOUT_ACTIVITYSYNCMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_task_message, LAYOUT_ACTIVITYTASKMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.fragment_from_task_base_message, LAYOUT_FRAGMENTFROMTASKBASEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.fragment_from_task_notice_list, LAYOUT_FRAGMENTFROMTASKNOTICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.fragment_home_map, LAYOUT_FRAGMENTHOMEMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.fragment_staging, LAYOUT_FRAGMENTSTAGING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.fragment_task_main_message, LAYOUT_FRAGMENTTASKMAINMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_anwser_stag_dialog, LAYOUT_GYKJANWSERSTAGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_bottom_from_map_collect, LAYOUT_GYKJBOTTOMFROMMAPCOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_collect_location_from_map, LAYOUT_GYKJCOLLECTLOCATIONFROMMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_collect_map_left_bottom_layout, LAYOUT_GYKJCOLLECTMAPLEFTBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_collect_map_right_bottom_layout, LAYOUT_GYKJCOLLECTMAPRIGHTBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_home_map_logout_dialog_layout, LAYOUT_GYKJHOMEMAPLOGOUTDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_attachment_list, LAYOUT_GYKJITEMFROMATTACHMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_member_list, LAYOUT_GYKJITEMFROMMEMBERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_notice_detail, LAYOUT_GYKJITEMFROMNOTICEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_notice_list, LAYOUT_GYKJITEMFROMNOTICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_progress_list, LAYOUT_GYKJITEMFROMPROGRESSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_shape_list, LAYOUT_GYKJITEMFROMSHAPELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_task_child, LAYOUT_GYKJITEMFROMTASKCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_item_from_task_group, LAYOUT_GYKJITEMFROMTASKGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_bottom_drag_layout, LAYOUT_GYKJMAPBOTTOMDRAGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_bottom_logo_layout, LAYOUT_GYKJMAPBOTTOMLOGOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_bund_layout, LAYOUT_GYKJMAPBUNDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_collect_title_layout, LAYOUT_GYKJMAPCOLLECTTITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_layer_switch_layout, LAYOUT_GYKJMAPLAYERSWITCHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_left_bottom_layout, LAYOUT_GYKJMAPLEFTBOTTOMLAYOUT);
    // The v1 resource gets its own key here. Without this line its id would look up as 0, and
    // getDataBinder would return null for it even though its switch case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_left_bottom_layout_v1, LAYOUT_GYKJMAPLEFTBOTTOMLAYOUTV1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_left_top_layout, LAYOUT_GYKJMAPLEFTTOPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_right_bottom_layout, LAYOUT_GYKJMAPRIGHTBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_right_top_layout, LAYOUT_GYKJMAPRIGHTTOPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_right_top_layout_v1, LAYOUT_GYKJMAPRIGHTTOPLAYOUTV1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_search_layout, LAYOUT_GYKJMAPSEARCHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_map_warnning_layout, LAYOUT_GYKJMAPWARNNINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_shape_collect_more_dialog_layout, LAYOUT_GYKJSHAPECOLLECTMOREDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_shape_collect_sync_dialog_layout, LAYOUT_GYKJSHAPECOLLECTSYNCDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_shape_list_more_dialog_layout, LAYOUT_GYKJSHAPELISTMOREDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_sliding_from_map, LAYOUT_GYKJSLIDINGFROMMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.gykj_sync_progress_dialog_layout, LAYOUT_GYKJSYNCPROGRESSDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.item_from_map_bottom_camrea, LAYOUT_ITEMFROMMAPBOTTOMCAMREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.item_from_map_bottom_cloud, LAYOUT_ITEMFROMMAPBOTTOMCLOUD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.item_from_map_bottom_pics, LAYOUT_ITEMFROMMAPBOTTOMPICS);
    // The last of 49 puts. The static block runs once, when the class is initialized, so every
    // later call reads a fully filled table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorriren.staging.R.layout.rv_task_list_item, LAYOUT_RVTASKLISTITEM);
  }

  /**
   * Builds a new list on every call, holding two mapper instances: the data binding library's base
   * adapters mapper first, then a mapper from another module's package. The capacity of 2 matches
   * exactly those two adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lorrara.ktmvvm.DataBinderMapperImpl());
    // The list is built fresh each time and not kept in a field, so a caller that changes it does
    // not affect later calls.
    return result;
  }

  /**
   * Looks localId up in InnerBrLookup. SparseArray.get returns null for an id with no entry, so
   * any id outside 0 to 9 yields null rather than an exception. For example, localId 9 yields
   * "vm", and localId 0 yields "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Reading InnerBrLookup here is what first triggers its static block, so the name table is
    // built on the first call rather than when this outer class loads.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a binding for a single root view. It returns null when layoutId is not one of the 49
   * layouts in INTERNAL_LAYOUT_ID_LOOKUP, throws when the layout is known but the view's tag is
   * missing or wrong, and otherwise returns a new binding object of the class tied to that layout.
   * Example: R.layout.activity_area maps to 2, the tag "layout/activity_area_0" matches, and an
   * ActivityAreaBindingImpl built from component and view is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that was never put into the table yields SparseIntArray's default of 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive values are local numbers. A 0 means the layout is not handled by this mapper,
    // and control skips straight to return null without touching the view.
    if(localizedLayoutId > 0) {
      // view is dereferenced only inside this branch. A null view with an unknown layout id
      // therefore returns null, while a null view with a known id throws NullPointerException
      // here.
      final Object tag = view.getTag();
      // The tag is the only thing checked to confirm which layout the view came from. A view
      // without one is rejected with a plain RuntimeException instead of getting a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: compare the tag with one literal, return a new binding on a
      // match, and otherwise throw IllegalArgumentException naming the layout and the received
      // tag. There is no default branch, so a positive number without a case would leave the
      // switch and reach return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADJUSTMAP: {
          // The literal is the receiver of equals, so a tag that is not a String simply fails the
          // comparison and takes the throw path instead of causing a ClassCastException.
          if ("layout/activity_adjust_map_0".equals(tag)) {
            // A new binding object is created on each call, and nothing here keeps or reuses
            // bindings for a view.
            return new ActivityAdjustMapBindingImpl(component, view);
          }
          // Throwing here, rather than returning null, separates a recognised layout whose view
          // carries the wrong tag from a layout this mapper does not know. The message includes
          // the received tag to help diagnose the mismatch.
          throw new IllegalArgumentException("The tag for activity_adjust_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAREA: {
          if ("layout/activity_area_0".equals(tag)) {
            return new ActivityAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_area is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAPECOLLECTMAP: {
          if ("layout/activity_shape_collect_map_0".equals(tag)) {
            return new ActivityShapeCollectMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shape_collect_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAPELISTMESSAGE: {
          if ("layout/activity_shape_list_message_0".equals(tag)) {
            return new ActivityShapeListMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shape_list_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBMIT: {
          if ("layout/activity_submit_0".equals(tag)) {
            return new ActivitySubmitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_submit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSYNCMESSAGE: {
          if ("layout/activity_sync_message_0".equals(tag)) {
            return new ActivitySyncMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sync_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTASKMESSAGE: {
          if ("layout/activity_task_message_0".equals(tag)) {
            return new ActivityTaskMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_task_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFROMTASKBASEMESSAGE: {
          if ("layout/fragment_from_task_base_message_0".equals(tag)) {
            return new FragmentFromTaskBaseMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_from_task_base_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFROMTASKNOTICELIST: {
          if ("layout/fragment_from_task_notice_list_0".equals(tag)) {
            return new FragmentFromTaskNoticeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_from_task_notice_list is invalid. Received: " + tag);
        }
        // Same pattern as the cases above: layoutId R.layout.fragment_home_map resolves to 11, and
        // only the tag "layout/fragment_home_map_0" produces a FragmentHomeMapBindingImpl.
        case  LAYOUT_FRAGMENTHOMEMAP: {
          if ("layout/fragment_home_map_0".equals(tag)) {
            return new FragmentHomeMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTAGING: {
          if ("layout/fragment_staging_0".equals(tag)) {
            return new FragmentStagingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_staging is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTASKMAINMESSAGE: {
          if ("layout/fragment_task_main_message_0".equals(tag)) {
            return new FragmentTaskMainMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_task_main_message is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJANWSERSTAGDIALOG: {
          if ("layout/gykj_anwser_stag_dialog_0".equals(tag)) {
            return new GykjAnwserStagDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_anwser_stag_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJBOTTOMFROMMAPCOLLECT: {
          if ("layout/gykj_bottom_from_map_collect_0".equals(tag)) {
            return new GykjBottomFromMapCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_bottom_from_map_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJCOLLECTLOCATIONFROMMAP: {
          if ("layout/gykj_collect_location_from_map_0".equals(tag)) {
            return new GykjCollectLocationFromMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_collect_location_from_map is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJCOLLECTMAPLEFTBOTTOMLAYOUT: {
          if ("layout/gykj_collect_map_left_bottom_layout_0".equals(tag)) {
            return new GykjCollectMapLeftBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_collect_map_left_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJCOLLECTMAPRIGHTBOTTOMLAYOUT: {
          if ("layout/gykj_collect_map_right_bottom_layout_0".equals(tag)) {
            return new GykjCollectMapRightBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_collect_map_right_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJHOMEMAPLOGOUTDIALOGLAYOUT: {
          if ("layout/gykj_home_map_logout_dialog_layout_0".equals(tag)) {
            return new GykjHomeMapLogoutDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_home_map_logout_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMATTACHMENTLIST: {
          if ("layout/gykj_item_from_attachment_list_0".equals(tag)) {
            return new GykjItemFromAttachmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_attachment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMMEMBERLIST: {
          if ("layout/gykj_item_from_member_list_0".equals(tag)) {
            return new GykjItemFromMemberListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_member_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMNOTICEDETAIL: {
          if ("layout/gykj_item_from_notice_detail_0".equals(tag)) {
            return new GykjItemFromNoticeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_notice_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMNOTICELIST: {
          if ("layout/gykj_item_from_notice_list_0".equals(tag)) {
            return new GykjItemFromNoticeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_notice_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMPROGRESSLIST: {
          if ("layout/gykj_item_from_progress_list_0".equals(tag)) {
            return new GykjItemFromProgressListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_progress_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMSHAPELIST: {
          if ("layout/gykj_item_from_shape_list_0".equals(tag)) {
            return new GykjItemFromShapeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_shape_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMTASKCHILD: {
          if ("layout/gykj_item_from_task_child_0".equals(tag)) {
            return new GykjItemFromTaskChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_task_child is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJITEMFROMTASKGROUP: {
          if ("layout/gykj_item_from_task_group_0".equals(tag)) {
            return new GykjItemFromTaskGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_item_from_task_group is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPBOTTOMDRAGLAYOUT: {
          if ("layout/gykj_map_bottom_drag_layout_0".equals(tag)) {
            return new GykjMapBottomDragLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_bottom_drag_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPBOTTOMLOGOLAYOUT: {
          if ("layout/gykj_map_bottom_logo_layout_0".equals(tag)) {
            return new GykjMapBottomLogoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_bottom_logo_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPBUNDLAYOUT: {
          if ("layout/gykj_map_bund_layout_0".equals(tag)) {
            return new GykjMapBundLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_bund_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPCOLLECTTITLELAYOUT: {
          if ("layout/gykj_map_collect_title_layout_0".equals(tag)) {
            return new GykjMapCollectTitleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_collect_title_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPLAYERSWITCHLAYOUT: {
          if ("layout/gykj_map_layer_switch_layout_0".equals(tag)) {
            return new GykjMapLayerSwitchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_layer_switch_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPLEFTBOTTOMLAYOUT: {
          if ("layout/gykj_map_left_bottom_layout_0".equals(tag)) {
            return new GykjMapLeftBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_left_bottom_layout is invalid. Received: " + tag);
        }
        // This tag ends in _v1_0. A view tagged "layout/gykj_map_left_bottom_layout_0" that is
        // passed with the v1 layout id fails this comparison and throws, rather than being bound
        // with the v1 class.
        case  LAYOUT_GYKJMAPLEFTBOTTOMLAYOUTV1: {
          if ("layout/gykj_map_left_bottom_layout_v1_0".equals(tag)) {
            return new GykjMapLeftBottomLayoutV1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_left_bottom_layout_v1 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPLEFTTOPLAYOUT: {
          if ("layout/gykj_map_left_top_layout_0".equals(tag)) {
            return new GykjMapLeftTopLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_left_top_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPRIGHTBOTTOMLAYOUT: {
          if ("layout/gykj_map_right_bottom_layout_0".equals(tag)) {
            return new GykjMapRightBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_right_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPRIGHTTOPLAYOUT: {
          if ("layout/gykj_map_right_top_layout_0".equals(tag)) {
            return new GykjMapRightTopLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_right_top_layout is invalid. Received: " + tag);
        }
        // As with the left-bottom pair, the plain and v1 right-top layouts each accept only their
        // own tag string, so a view cannot cross over to the other binding class.
        case  LAYOUT_GYKJMAPRIGHTTOPLAYOUTV1: {
          if ("layout/gykj_map_right_top_layout_v1_0".equals(tag)) {
            return new GykjMapRightTopLayoutV1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_right_top_layout_v1 is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPSEARCHLAYOUT: {
          if ("layout/gykj_map_search_layout_0".equals(tag)) {
            return new GykjMapSearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_search_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJMAPWARNNINGLAYOUT: {
          if ("layout/gykj_map_warnning_layout_0".equals(tag)) {
            return new GykjMapWarnningLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_map_warnning_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSHAPECOLLECTMOREDIALOGLAYOUT: {
          if ("layout/gykj_shape_collect_more_dialog_layout_0".equals(tag)) {
            return new GykjShapeCollectMoreDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_shape_collect_more_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSHAPECOLLECTSYNCDIALOGLAYOUT: {
          if ("layout/gykj_shape_collect_sync_dialog_layout_0".equals(tag)) {
            return new GykjShapeCollectSyncDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_shape_collect_sync_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSHAPELISTMOREDIALOGLAYOUT: {
          if ("layout/gykj_shape_list_more_dialog_layout_0".equals(tag)) {
            return new GykjShapeListMoreDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_shape_list_more_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSLIDINGFROMMAP: {
          if ("layout/gykj_sliding_from_map_0".equals(tag)) {
            return new GykjSlidingFromMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_sliding_from_map is invalid. Received: " + tag);
        }
        case  LAYOUT_GYKJSYNCPROGRESSDIALOGLAYOUT: {
          if ("layout/gykj_sync_progress_dialog_layout_0".equals(tag)) {
            return new GykjSyncProgressDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gykj_sync_progress_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFROMMAPBOTTOMCAMREA: {
          if ("layout/item_from_map_bottom_camrea_0".equals(tag)) {
            return new ItemFromMapBottomCamreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_from_map_bottom_camrea is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFROMMAPBOTTOMCLOUD: {
          if ("layout/item_from_map_bottom_cloud_0".equals(tag)) {
            return new ItemFromMapBottomCloudBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_from_map_bottom_cloud is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFROMMAPBOTTOMPICS: {
          if ("layout/item_from_map_bottom_pics_0".equals(tag)) {
            return new ItemFromMapBottomPicsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_from_map_bottom_pics is invalid. Received: " + tag);
        }
        // The last case, local number 49. A layout added later needs a case in this switch as well
        // as in the tables, or its views get a null binding.
        case  LAYOUT_RVTASKLISTITEM: {
          if ("layout/rv_task_list_item_0".equals(tag)) {
            return new RvTaskListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_task_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id missing from INTERNAL_LAYOUT_ID_LOOKUP, including 0 and negative
    // values, because the lookup returns 0 for all of them.
    return null;
  }

  /**
   * Variant for a layout inflated as several root views. A null or empty array returns null at
   * once. Otherwise only views[0] supplies the tag, and a known layout whose first view has no tag
   * throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This is checked before indexing, so views[0] below cannot throw
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view method. An unknown layout falls through to null without
    // reading any view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The other elements of the array are not inspected here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so for a known layout with a tagged first view the method still
      // ends at return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: it turns a tag string such as
   * "layout/fragment_home_map_0" into R.layout.fragment_home_map. It returns 0 for a null tag or
   * for any string not in InnerLayoutIdLookup, so 0 acts as the not-found value for callers.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is answered here before any map access. That also avoids initializing
    // InnerLayoutIdLookup for a call that could never match.
    if (tag == null) {
      return 0;
    }
    // The first access here triggers InnerLayoutIdLookup's static block, which builds all 49
    // entries before the get runs.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map holds Integer values, so a miss gives null. Returning tmpVal directly would unbox
    // null and throw NullPointerException, which the conditional prevents by returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class for the tag-to-layout table. Java initializes it only on first use, which happens
   * in getLayoutId, so the strings and map are not built until a tag lookup is needed.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are full tag strings of the form layout/name_0, the same literals getDataBinder
     * compares against. Values are R.layout ids, which INTERNAL_LAYOUT_ID_LOOKUP then maps on to
     * local numbers.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(49);

    static {
      // A tag spelled differently here than in the matching getDataBinder case would let
      // getLayoutId find the layout while getDataBinder rejects the same tag. The two strings must
      // change together.
      sKeys.put("layout/activity_adjust_map_0", com.lorriren.staging.R.layout.activity_adjust_map);
      sKeys.put("layout/activity_area_0", com.lorriren.staging.R.layout.activity_area);
      sKeys.put("layout/activity_shape_collect_map_0", com.lorriren.staging.R.layout.activity_shape_collect_map);
      sKeys.put("layout/activity_shape_list_message_0", com.lorriren.staging.R.layout.activity_shape_list_message);
      sKeys.put("layout/activity_submit_0", com.lorriren.staging.R.layout.activity_submit);
      sKeys.put("layout/activity_sync_message_0", com.lorriren.staging.R.layout.activity_sync_message);
      sKeys.put("layout/activity_task_message_0", com.lorriren.staging.R.layout.activity_task_message);
      sKeys.put("layout/activity_web_view_0", com.lorriren.staging.R.layout.activity_web_view);
      sKeys.put("layout/fragment_from_task_base_message_0", com.lorriren.staging.R.layout.fragment_from_task_base_message);
      sKeys.put("layout/fragment_from_task_notice_list_0", com.lorriren.staging.R.layout.fragment_from_task_notice_list);
      sKeys.put("layout/fragment_home_map_0", com.lorriren.staging.R.layout.fragment_home_map);
      sKeys.put("layout/fragment_staging_0", com.lorriren.staging.R.layout.fragment_staging);
      sKeys.put("layout/fragment_task_main_message_0", com.lorriren.staging.R.layout.fragment_task_main_message);
      sKeys.put("layout/gykj_anwser_stag_dialog_0", com.lorriren.staging.R.layout.gykj_anwser_stag_dialog);
      sKeys.put("layout/gykj_bottom_from_map_collect_0", com.lorriren.staging.R.layout.gykj_bottom_from_map_collect);
      sKeys.put("layout/gykj_collect_location_from_map_0", com.lorriren.staging.R.layout.gykj_collect_location_from_map);
      sKeys.put("layout/gykj_collect_map_left_bottom_layout_0", com.lorriren.staging.R.layout.gykj_collect_map_left_bottom_layout);
      sKeys.put("layout/gykj_collect_map_right_bottom_layout_0", com.lorriren.staging.R.layout.gykj_collect_map_right_bottom_layout);
      sKeys.put("layout/gykj_home_map_logout_dialog_layout_0", com.lorriren.staging.R.layout.gykj_home_map_logout_dialog_layout);
      sKeys.put("layout/gykj_item_from_attachment_list_0", com.lorriren.staging.R.layout.gykj_item_from_attachment_list);
      sKeys.put("layout/gykj_item_from_member_list_0", com.lorriren.staging.R.layout.gykj_item_from_member_list);
      sKeys.put("layout/gykj_item_from_notice_detail_0", com.lorriren.staging.R.layout.gykj_item_from_notice_detail);
      sKeys.put("layout/gykj_item_from_notice_list_0", com.lorriren.staging.R.layout.gykj_item_from_notice_list);
      sKeys.put("layout/gykj_item_from_progress_list_0", com.lorriren.staging.R.layout.gykj_item_from_progress_list);
      sKeys.put("layout/gykj_item_from_shape_list_0", com.lorriren.staging.R.layout.gykj_item_from_shape_list);
      sKeys.put("layout/gykj_item_from_task_child_0", com.lorriren.staging.R.layout.gykj_item_from_task_child);
      sKeys.put("layout/gykj_item_from_task_group_0", com.lorriren.staging.R.layout.gykj_item_from_task_group);
      sKeys.put("layout/gykj_map_bottom_drag_layout_0", com.lorriren.staging.R.layout.gykj_map_bottom_drag_layout);
      sKeys.put("layout/gykj_map_bottom_logo_layout_0", com.lorriren.staging.R.layout.gykj_map_bottom_logo_layout);
      sKeys.put("layout/gykj_map_bund_layout_0", com.lorriren.staging.R.layout.gykj_map_bund_layout);
      sKeys.put("layout/gykj_map_collect_title_layout_0", com.lorriren.staging.R.layout.gykj_map_collect_title_layout);
      sKeys.put("layout/gykj_map_layer_switch_layout_0", com.lorriren.staging.R.layout.gykj_map_layer_switch_layout);
      sKeys.put("layout/gykj_map_left_bottom_layout_0", com.lorriren.staging.R.layout.gykj_map_left_bottom_layout);
      // The v1 key includes _v1 before the trailing _0, mirroring the literal in its getDataBinder
      // case. Exact string keys keep it apart from the plain left-bottom entry.
      sKeys.put("layout/gykj_map_left_bottom_layout_v1_0", com.lorriren.staging.R.layout.gykj_map_left_bottom_layout_v1);
      sKeys.put("layout/gykj_map_left_top_layout_0", com.lorriren.staging.R.layout.gykj_map_left_top_layout);
      sKeys.put("layout/gykj_map_right_bottom_layout_0", com.lorriren.staging.R.layout.gykj_map_right_bottom_layout);
      sKeys.put("layout/gykj_map_right_top_layout_0", com.lorriren.staging.R.layout.gykj_map_right_top_layout);
      sKeys.put("layout/gykj_map_right_top_layout_v1_0", com.lorriren.staging.R.layout.gykj_map_right_top_layout_v1);
      sKeys.put("layout/gykj_map_search_layout_0", com.lorriren.staging.R.layout.gykj_map_search_layout);
      sKeys.put("layout/gykj_map_warnning_layout_0", com.lorriren.staging.R.layout.gykj_map_warnning_layout);
      sKeys.put("layout/gykj_shape_collect_more_dialog_layout_0", com.lorriren.staging.R.layout.gykj_shape_collect_more_dialog_layout);
      sKeys.put("layout/gykj_shape_collect_sync_dialog_layout_0", com.lorriren.staging.R.layout.gykj_shape_collect_sync_dialog_layout);
      sKeys.put("layout/gykj_shape_list_more_dialog_layout_0", com.lorriren.staging.R.layout.gykj_shape_list_more_dialog_layout);
      sKeys.put("layout/gykj_sliding_from_map_0", com.lorriren.staging.R.layout.gykj_sliding_from_map);
      sKeys.put("layout/gykj_sync_progress_dialog_layout_0", com.lorriren.staging.R.layout.gykj_sync_progress_dialog_layout);
      sKeys.put("layout/item_from_map_bottom_camrea_0", com.lorriren.staging.R.layout.item_from_map_bottom_camrea);
      sKeys.put("layout/item_from_map_bottom_cloud_0", com.lorriren.staging.R.layout.item_from_map_bottom_cloud);
      sKeys.put("layout/item_from_map_bottom_pics_0", com.lorriren.staging.R.layout.item_from_map_bottom_pics);
      // The last of 49 entries. HashMap replaces the value on a duplicate key, so each tag string
      // must appear only once for every layout to stay reachable.
      sKeys.put("layout/rv_task_list_item_0", com.lorriren.staging.R.layout.rv_task_list_item);
    }
  }

  /**
   * Holds the names for binding-variable ids 0 through 9. It is read only by convertBrIdToString
   * and is initialized on that method's first call.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 10 matches the ten puts below. Keys with no entry, including any gaps, return
     * null from get rather than throwing.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Id 0 has its own entry, so the whole range from 0 to 9 converts to a non-null name.
      sKeys.put(0, "_all");
      sKeys.put(1, "gbfmc");
      sKeys.put(2, "ifmbp");
      sKeys.put(3, "ifs");
      sKeys.put(4, "item");
      sKeys.put(5, "scmvm");
      sKeys.put(6, "showNewImg");
      sKeys.put(7, "slmvm");
      sKeys.put(8, "tmvm");
      // Id 9 is the last entry. Names are stored as given, and convertBrIdToString returns them
      // unchanged.
      sKeys.put(9, "vm");
    }
  }
}
