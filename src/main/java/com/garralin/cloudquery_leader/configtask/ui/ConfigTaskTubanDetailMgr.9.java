package com.garralin.cloudquery_leader.configtask.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdhcPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdzldjPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail page for one task record (图斑). Going back is where edits are saved and the record's
 * f_status is worked out again from its photos, position and required fields.
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout
        implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private ViewGroup snapDetailLayout;
    private BasePhotoFragment photoFragment;
    private boolean isNewAdd;



    private boolean isNeedSave;
    BaseJbxxFragment jbxxFragment;
    BaseWithAudioFragment situationFragment;
    BaseWithAudioFragment situation2Fragment;
    ConfigTaskTuban configTaskTuban;

    ConfigTaskDataManager dataManager;

    StringBuffer error = new StringBuffer();
    private StringBuffer strErr = new StringBuffer();
    Map<String,String> tuBanKeyValue = new HashMap<>();

    ConfigTaskInfo taskInfo;

    private boolean drawChange;//绘制发生改变

    private boolean plotAreaChange;//图斑区域，即图版位置发生了改变


    @Override
    protected void addLayout() {
        // The layout is built once and kept. Later calls either re-add the same view or only make
        // it visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, snapDetailLayout)) {
            if (snapDetailLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(snapDetailLayout, layoutParams);
        } else {
            snapDetailLayout.setVisibility(View.VISIBLE);
        }


        ((MainActivity) mContext).showMap(false, false, false,
                false, false, false, false, false,
                false, false);

    }





    /**
     * On back, a new record with no position is offered for deletion. Otherwise any changes are
     * saved and the status is recomputed. The page only closes on paths that call viewBack.
     */
    @Override
    public void backBtnClick() {
        // The soft keyboard is hidden first so it does not stay over the dialogs shown below.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                ((Activity) mContext).getWindow().getDecorView()
                        .getWindowToken(), 0);
        boolean needjudge = false;
        if(isNewAdd){
            //生成的是无效图斑
            if("zjd".equals(taskInfo.f_remark)){
                String val = "";
                String val2 = "";
                if(jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment)
                {
                    val = ((ConfigZjdJbxxFragment) jbxxFragment).getZdlx();
                }
                val2 = "";
                for(TaskField taskField : configTaskTuban.getTaskFields()){
                    if(taskField.f_fieldname.equals("f_zdlx")){
                        val2 = String.valueOf(taskField.getValue());
                        break;
                    }
                }
                if((!TextUtils.isEmpty(val) || !TextUtils.isEmpty(val2))){
                    val = "";
                    val2 ="";
                    if(jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment)
                    {
                        val = ((ConfigZjdJbxxFragment) jbxxFragment).getZdwz();
                    }
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_zdwz")){
                            val2 = String.valueOf(taskField.getValue());
                            break;
                        }
                    }
                    if((!TextUtils.isEmpty(val) || !TextUtils.isEmpty(val2))){
                        needjudge = true;
                    }

                }
            }
            else{
                // Other task kinds count as kept when either shape field has a value.
                if((!TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))
                        || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1")))){
                    needjudge = true;
                }
            }

            // Confirming deletes the new row by f_id and leaves the page. Cancelling keeps the
            // user on the page. The return stops the save path from running in both cases.
            if(!needjudge){

                String tipStr = "";
                if(taskInfo.isZjd()){
                    tipStr = "未确定【宗地类型】和【宗地位置】，返回将删除此次新增的宗地，是否继续?";
                }else if(taskInfo.isGdzldj() || taskInfo.isGdhc()){
                    tipStr = "未确定【样点位置】，返回将删除此次新增的样点，是否继续?";
                }else{
                    tipStr = "未勾绘【地块范围】，返回将删除此次新增的地块，是否继续?";
                }

                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null,
                        tipStr,
                        2);
                dialog.setButtonTexts("否", "是");
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();

                            //删除此次新增的记录
                            dataManager.deleteData(" f_id  = ? ", new String[]{tuBanKeyValue.get("f_id")});
                            viewBack();

                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
                dialog.setSize(0.95, 0.28);
                return;
            }
        }

        if(isNeedSave){
            // With no change in any fragment, the plot area or the drawing, the page closes
            // without writing anything.
            if(!(jbxxFragment.checkChange() || photoFragment.checkChange() || situationFragment.checkChange()
                    || (situation2Fragment != null && situation2Fragment.checkChange())) && !plotAreaChange && !drawChange){
                viewBack();
                return;
            }
            // The basic-info form is saved before the situation forms. A failed situation save
            // returns before the record is written, so the page stays open.
            jbxxFragment.save(null);
            jbxxFragment.setOriginPrj(null);
            if(!situationFragment.save(null)){
                return;
            }
            situationFragment.setOrginGallery(null);
            if(situation2Fragment != null ){
                if(!situation2Fragment.save(null)){
                    return;
                }
                situation2Fragment.setOrginGallery(null);
            }

            photoFragment.resetChange();
            //表单必填未填时，则不能更新图版状态
            //影像必拍未满足，则图版状态为未完成，前提是必填项项都是满足的。
            boolean checkPhotoReuqired = true;
            String[] selectionArgs;
            String selections;
            // For zjd, only media of types 201, 204 and 205 in this gallery count towards the
            // photo check. Other kinds count any media in the gallery.
            if("zjd".equals(taskInfo.f_remark)){
                selectionArgs = new String[]{
                        tuBanKeyValue.get("f_id"),
                        String.valueOf(201),
                        String.valueOf(204),
                        String.valueOf(205)
                };
                selections = "f_galleryid=? and (f_typetype=? or f_typetype=? or f_typetype=?)";
            }else{
                selectionArgs = new String[]{
                        tuBanKeyValue.get("f_id")
                };
                selections = "f_galleryid=?";
            }
            //图版必须有至少一张相片防止
            if(!CollectionUtil.isNotEmpty(dataManager.selectMedias(selections,
                    selectionArgs, "order by f_time desc", null, error))){
                checkPhotoReuqired = false;
            }

            boolean checkPosition = false;
            if("zjd".equals(taskInfo.f_remark)){
                // A missing or unparsable coordinate becomes 0.0, which fails the check. Both lon
                // and lat must be strictly positive.
                double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0.0);
                double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0.0);
                if (lon > 0 && lat > 0) {
                    checkPosition = true;
                }
            }else{
                if( !TextUtils.isEmpty(tuBanKeyValue.get("f_shape"))
                        || !TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
                    checkPosition = true;
                }
            }

            //地块、宗地，必须有地理坐标才能认为图斑变为完成态
            if(checkPhotoReuqired && checkPosition){
                // This runs only when there is at least one photo and a position. Otherwise
                // f_status is left as it was. Here 4 becomes 5, 5 and 3 are kept, and any other
                // value becomes 3. The checks below can still lower it to 6.
                if("4".equals(tuBanKeyValue.get("f_status"))){
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_status")){
                            taskField.setValue(5);
                            tuBanKeyValue.put("f_status", String.valueOf(5));
                            break;
                        }
                    }
                }else if("5".equals(tuBanKeyValue.get("f_status"))||"3".equals(tuBanKeyValue.get("f_status"))){

                }
                else{
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_status")){
                            taskField.setValue(3);
                            tuBanKeyValue.put("f_status", String.valueOf(3));
                            break;
                        }
                    }
                }


                //判断必填项
                boolean checkRequired = false;
                for(TaskField taskField : configTaskTuban.getTaskFields()){
                    // f_ismycreate must be present in tuBanKeyValue, because equalsIgnoreCase is
                    // called on it for every field. Records created by the user also check base
                    // fields, not only field-work fields.
                    boolean isAdd = tuBanKeyValue.get("f_ismycreate").equalsIgnoreCase("1");
                    boolean isBase = false;
                    if(!isAdd){
                        //初始数据，只判断外业字段
                        isBase = taskField.f_isoutwork==1;
                    }else{
                        //自定义数据，外业字段和基础字段都要判断
                        isBase = taskField.f_isoutwork==1  ||  taskField.f_isbase==1;
                    }
                    if (taskField.f_nullable == 0 && isBase) {
                        // For these two task kinds, a stored 0 for an int field and 0.0 for a
                        // decimal field count as not filled, the same as an empty value.
                        if(taskInfo.isGdzldj() || taskInfo.isGdhc() ){
                            //空字符串也视为未填
                            if(taskField.isTextInDb()){
                                String value = StringUtil.getString(String.valueOf(taskField.getValue()),"null", "");
                                if(TextUtils.isEmpty(value))
                                {
                                    checkRequired = true;
                                    break;
                                }
                            }
                            else if(taskField.isInt()) {
                                String itemValStr = null;
                                if (taskField.getValue() != null) {
                                    itemValStr = String.valueOf(taskField.getValue());
                                }
                                if (TextUtils.isEmpty(itemValStr) || "0".equals(itemValStr)) {
                                    checkRequired = true;
                                    break;
                                }
                            }
                            else if(taskField.isDecimal()){
                                String itemValStr = null;
                                if (taskField.getValue() != null) {
                                    itemValStr = String.valueOf(taskField.getValue());
                                }
                                if (TextUtils.isEmpty(itemValStr) || "0.0".equals(itemValStr)) {
                                    checkRequired = true;
                                    break;
                                }
                            }

                        }else{
                            // For other task kinds, only varchar and text fields are checked as
                            // required.
                            if(taskField.f_fieldtype.equals("varchar") || taskField.f_fieldtype.equals("text")){
                                String value = StringUtil.getString(String.valueOf(taskField.getValue()),"null", "");
                                if(TextUtils.isEmpty(value))
                                {
                                    checkRequired = true;
                                    break;
                                }
                            }
                        }
                    }
                    else if(taskField.f_fieldname.equals("f_sfydjzl")){
                        // f_sfydjzl is checked here only when the required-field branch above did
                        // not apply to it.
                        String value = StringUtil.getString(String.valueOf(taskField.getValue()),"null", "");
                        if(TextUtils.isEmpty(value))
                        {
                            checkRequired = true;
                            break;
                        }
                    }
                }

                //没填完成表单，状态也降低
                if(checkRequired){
                    // Any missing required field sets status 6, even over a 5 or 3 set above.
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_status")){
                            taskField.setValue(6);
                            tuBanKeyValue.put("f_status", String.valueOf(6));
                            break;
                        }
                    }
                }

                //照片不满足要求时，状态也降低
                if(photoFragment instanceof ConfigTaskGdzldjPhotoFragment){
                    // Status 4 has already been moved to 5 above, so in practice only a 5 keeps
                    // its value when the media limits are not met.
                    if(!((ConfigTaskGdzldjPhotoFragment) photoFragment).isMediaMeetLimitCondition()
                            && !"4".equals(tuBanKeyValue.get("f_status"))
                            && !"5".equals(tuBanKeyValue.get("f_status"))){
                        for(TaskField taskField : configTaskTuban.getTaskFields()){
                            if(taskField.f_fieldname.equals("f_status")){
                                taskField.setValue(6);
                                tuBanKeyValue.put("f_status", String.valueOf(6));
                                break;
                            }
                        }
                    }
                }
                else  if(photoFragment instanceof ConfigTaskGdhcPhotoFragment){
                    if(!((ConfigTaskGdhcPhotoFragment) photoFragment).isMediaMeetLimitCondition()
                            && !"4".equals(tuBanKeyValue.get("f_status"))
                            && !"5".equals(tuBanKeyValue.get("f_status"))){
                        for(TaskField taskField : configTaskTuban.getTaskFields()){
                            if(taskField.f_fieldname.equals("f_status")){
                                taskField.setValue(6);
                                tuBanKeyValue.put("f_status", String.valueOf(6));
                                break;
                            }
                        }
                    }
                }
                //宗地的图斑编号未填完全
                if("zjd".equals(taskInfo.f_remark)){
                    // If the record has no f_tbbh field at all, value stays null and the status
                    // drops to 6.
                    String value = null;
                    for(TaskField taskField : configTaskTuban.getTaskFields()){
                        if(taskField.f_fieldname.equals("f_tbbh")){
                            value = String.valueOf(taskField.getValue());
                            break;
                        }
                    }
                    if(TextUtils.isEmpty(value))
                    {
                        for(TaskField taskField : configTaskTuban.getTaskFields()){
                            if(taskField.f_fieldname.equals("f_status")){
                                taskField.setValue(6);
                                tuBanKeyValue.put("f_status", String.valueOf(6));
                                break;
                            }
                        }
                    }
                }
            }

            if(taskInfo.f_mode == 2){
                //f_ismy 为0时改为1
                for(TaskField taskField : configTaskTuban.getTaskFields()){
                    if("f_ismy".equals(taskField.f_fieldname)){
                        // The cast assumes f_ismy holds an integer value. Only 0 is changed to 1,
                        // and other values are left alone.
                        int f_ismy = (int) taskField.getValue();
                        if(f_ismy == 0){
                            taskField.setValue(1);
                        }
                    }
                }
            }

            if(isNewAdd){
                // A failed insert only shows the error text. The list refresh and the submit
                // prompt below still run.
                boolean result = dataManager.insertData(configTaskTuban, strErr);
                if(!result){
                    ToastUtil.showMsg(mContext ,strErr.toString());
                }
            }
            else
                dataManager.updateData(configTaskTuban, "f_id =? ",
                        new String[]{tuBanKeyValue.get("f_id")});
            refreshListDatas();


            // Only a finished status (5 or 3) triggers the submit prompt. "Later" closes the page.
            // "Submit now" starts the upload instead of closing.
            if("5".equals(tuBanKeyValue.get("f_status")) || "3".equals(tuBanKeyValue.get("f_status"))){
                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "该图斑已调查完毕，是否马上提交？",
                        2);
                dialog.setButtonTexts("稍后提交", "马上提交");
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();
                        uploadData(2, false);

                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog clickedDialog) {
                        dialog.dismiss();
                        viewBack();

                    }
                });
                dialog.show();
                dialog.setSize(0.91, 0.24);
                return;
            }
        }
        viewBack();
    }

    @Permission(value = {Manifest.permission.RECORD_AUDIO}, requestCode = 12)
    public void checkAudioRecordPermission() {
    }

}
