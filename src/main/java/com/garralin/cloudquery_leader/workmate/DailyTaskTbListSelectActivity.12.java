package com.garralin.cloudquery_leader.workmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import java.util.List;

public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {

    private  TaskBiz mTaskBiz;

    private String WDC;
    private String YDC;
    private String BCDC;
    private String YTJ;
    private String WTJ;

    @Override
    protected void onDestroy() {

        // Receivers are unregistered before the activity goes away so that no reload fires on a
        // destroyed screen. The keyboard is hidden using the decor view's window token.
        unregistBroadcast();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        super.onDestroy();
    }

    public void refreshDatas() {
        initDatas();
    }

    public void showSoftInputFromWindow(EditText editText) {
        // The view must be focusable and focused before showSoftInput, or the keyboard request is
        // ignored.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * 列表查询的 where 条件、参数与排序
     */
    private class SelectCondition {
        private String whereClause;
        private String[] whereArgs;
        private String orderClause;


        /**
         * Filter-only condition, used for the initial data load.
         */
        public SelectCondition(FilterBean bean) {//初始化数据的过滤条件
            buildFilterClause(bean);
        }

        /**
         * Filter plus keyword condition, used for searching.
         */
        public SelectCondition(FilterBean bean, List<TaskGroupInfo> groupinfos, String key) { //搜索数据的过滤条件
            buildSearchClause(bean, groupinfos, key);
        }

        private void buildFilterClause(FilterBean bean) {
            // orderClause is always set, whether or not any filters exist.
            if (bean.getSort() == FilterBean.SortInfo.DESC) {
                orderClause = " order by f_createtime desc";
            } else {
                orderClause = " order by f_createtime asc";
            }

            // Each recognised filter appends one "?" term and one whereArgs entry at the same
            // index, so placeholders and arguments stay in step. For example, filters [WDC, YTJ]
            // give " ( f_status = ?  ) and ( f_status = ?  )" with args ["2", "4"].
            if (!CollectionUtil.isEmpty(bean.getFilters())) {
                whereArgs = new String[bean.getFilters().size()];


                StringBuffer sb = new StringBuffer();
                sb.append(" (");

                boolean isExist = false;
                int index = 0;
                for (int i = 0; i < bean.getFilters().size(); i++) {
                    String filter = bean.getFilters().get(i);
                    if (WDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "2";
                        index++;
                    } else if (YDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "3";
                        index++;
                    } else if(BCDC.equalsIgnoreCase(filter)){
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "5";
                        index++;
                    }
                }

                if (index > 0) {
                    // Drops the trailing "or" of the last status term, then opens the second
                    // bracket so the submission filters are ANDed with the status filters.
                    sb.delete(sb.length()-2,sb.length());
                    sb.append(" )");
                    sb.append(" and");

                    sb.append(" (");
                }


                for(int i = 0;i < bean.getFilters().size();i++){
                    String filter = bean.getFilters().get(i);
                    if (YTJ.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    } else if (WTJ.equalsIgnoreCase(filter)) {
                        // WTJ matches every status except 4, while YTJ matches only 4.
                        sb.append(" f_status <> ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    }
                }

                String data = sb.toString();

                if(isExist) {
                      if (data.endsWith("or")) {
                          sb.delete(sb.length() - 2, sb.length());
                      }

                      sb.append(" )");
                }else {
                   // With no YTJ/WTJ filter, the dangling " and (" (5 chars) opened above is
                   // removed so the first bracket stands alone.
                   if (data.endsWith("and (")) {
                       sb.delete(sb.length() - 5, sb.length());
                   }
                }

                // If no filter was recognised, sb is still just " (", and whereClause stays null
                // so the query runs unfiltered.
                if(!(" ( )".equals(sb.toString())) && !(" (".equals(sb.toString()))){
                    whereClause  = sb.toString();
                }
            }
        }

        /**
         * Builds the same status filter as buildFilterClause, then ANDs a keyword match onto it
         * when key is non-empty.
         */
        private void buildSearchClause(FilterBean bean, List<TaskGroupInfo> groupinfos, String key) {
            if (bean.getSort() == FilterBean.SortInfo.DESC) {
                orderClause = " order by f_createtime desc";
            } else {
                orderClause = " order by f_createtime asc";
            }


            if (!CollectionUtil.isEmpty(bean.getFilters())) {
                whereArgs = new String[bean.getFilters().size()];

                StringBuffer sb = new StringBuffer();
                sb.append(" (");

                boolean isExist = false;
                int index = 0;
                for (int i = 0; i < bean.getFilters().size(); i++) {
                    String filter = bean.getFilters().get(i);
                    if (WDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "2";
                        index++;
                    } else if (YDC.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "3";
                        index++;
                    } else if(BCDC.equalsIgnoreCase(filter)){
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "5";
                        index++;
                    }

                }

                if (index > 0) {
                    sb.delete(sb.length()-2,sb.length());
                    sb.append(" )");
                    sb.append(" and");

                    sb.append(" (");
                }

                for(int i = 0;i < bean.getFilters().size();i++){
                    String filter = bean.getFilters().get(i);
                    if (YTJ.equalsIgnoreCase(filter)) {
                        sb.append(" f_status = ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    } else if (WTJ.equalsIgnoreCase(filter)) {
                        sb.append(" f_status <> ? or");
                        whereArgs[index] = "4";
                        index++;
                        isExist = true;
                    }
                }

                String data = sb.toString();

                if(isExist) {
                    if (data.endsWith("or")) {
                        sb.delete(sb.length() - 2, sb.length());
                    }

                    sb.append(" )");
                }else{
                    if (data.endsWith("and (")) {
                        sb.delete(sb.length() - 5, sb.length());
                    }
                }

                if(!(" ( )".equals(sb.toString())) && !(" (".equals(sb.toString()))){
                    whereClause  = sb.toString();
                }

            }

            if (!TextUtils.isEmpty(key)) {
                // 转义单引号，避免关键字破坏 SQL 字符串
                String likeKey = key.replace("'", "''");
                // With group infos, the keyword is matched against each group's f_filedname
                // column, ORed together inside one bracket. With none, it falls back to matching
                // f_tbmc.
                if (groupinfos != null && groupinfos.size() > 0) {

                    String innerclause = "";
                    for (TaskGroupInfo info : groupinfos) {
                        if (TextUtils.isEmpty(innerclause)) {
                            innerclause = innerclause + " (";
                        } else {
                            innerclause = innerclause + " or ";
                        }
                        innerclause = innerclause + info.f_filedname + " like '%" + likeKey + "%' ";
                    }
                    if (!TextUtils.isEmpty(innerclause)) {
                        innerclause = innerclause + " )";
                    }

                    // The keyword clause becomes the whole where clause when no status filter was
                    // built, and is ANDed on otherwise.
                    if (whereClause == null || whereClause.length() == 0) {
                        whereClause = innerclause;
                    } else {
                        whereClause = whereClause + " and " + innerclause;
                    }


                } else {
                    String clause = " f_tbmc like '%" + likeKey + "%' ";

                    if (whereClause == null || whereClause.length() == 0) {
                        whereClause = clause;
                    } else {
                        whereClause = whereClause + " and" + clause;
                    }

                }
            }


        }
    }


    class AddBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            // Reloads only when the broadcast carries the same biz id as the task on screen. A
            // missing id on either side is ignored.
            if (bizid != null && mTaskBiz != null && mTaskBiz.getId() != null) {
                if (mTaskBiz.getId().equals(bizid)) {
                    initDatas();
                }
            }
        }
    }

    class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            // Same id match as AddBroadcastReceiver, so uploads for other tasks do not refresh
            // this list.
            if (bizid != null && mTaskBiz != null && mTaskBiz.getId() != null) {
                if (mTaskBiz.getId().equals(bizid)) {
                    initDatas();
                }
            }
        }
    }
}
