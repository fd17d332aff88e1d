/*
 * Lets the user pick a reason for changing a record by comparing the previous submission, given as
 * a JSON string, with the new list of code/area beans. initViews parses the JSON into jsonBeanList
 * and renders both records as text. The "jxlc" handler reuses that list: it merges both lists by
 * code into selectedBeans and checks the merged area against totalArea. The two reason views act
 * as a radio pair. OK reports reason 1 with the new beans or reason 2 with the merged beans to the
 * registered listener, then dismisses. Codes are shown by name when dictionary 300038 has an entry
 * for them.
 */
package com.garralin.cloudquery_leader.configtask.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyReasonDialog extends Dialog {

    private final Context context;

    // 控件
    private TextView lastRecordTextView, thisRecordTextView, finalTextView;
    private View cancelView, okView, wrongView, jxlcView, finalView;
    /**
     * Stays null unless jsonText holds a "bhdl" array. It is filled in initViews and read by the
     * "jxlc" click handler, so that handler merges only what the last record contained.
     */
    private List<BhdlAndMjBean> jsonBeanList = null;
    private final List<BhdlAndMjBean> beanList;
    /**
     * Rebuilt from scratch on each "jxlc" tap and emptied when the merged area exceeds totalArea.
     * It is the list OK returns for reason 2.
     */
    private final List<BhdlAndMjBean> selectedBeans = new ArrayList<>();
    private final String jsonText;

    private OnModifyReasonClickListener clickListener;
    /**
     * Upper bound that the merged sum of bean areas is compared against directly; a sum exactly
     * equal to it is accepted.
     */
    private final double totalArea;
    /**
     * "#.##" gives at most two decimals and drops trailing zeros, so 2.456 shows "2.46" and 3.0
     * shows "3".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public ModifyReasonDialog(@NonNull Context context, double totalArea,
                              String jsonText, List<BhdlAndMjBean> beanList) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.jsonText = jsonText;
        this.beanList = beanList;
        this.totalArea = totalArea;
    }

    private void initViews() {
        lastRecordTextView = findViewById(R.id.modify_reason_lastrecord_tv);
        thisRecordTextView = findViewById(R.id.modify_reason_this_tv);

        finalView = findViewById(R.id.modify_reason_final);
        finalTextView = findViewById(R.id.modify_reason_final_tv);
        // The merged-result panel stays hidden until a "jxlc" tap passes the area check.
        finalView.setVisibility(View.GONE);

        wrongView = findViewById(R.id.modify_reason_wrong);
        jxlcView = findViewById(R.id.modify_reason_jxlc);
        //默认都没选
        wrongView.setSelected(false);
        jxlcView.setSelected(false);
        cancelView = findViewById(R.id.dlg_modify_reason_cancel);
        okView = findViewById(R.id.dlg_modify_reason_ok);

        //上次填写的数据
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                // The old record must be a JSON object with "tjsj" (shown first), "user" (shown
                // last) and "bhdl", an array of beans. A JSONException while reading it is caught
                // and leaves the last-record view with its layout text.
                JSONObject oldJsonObj = new JSONObject(jsonText);
                JsonResponse oldJsonResponse = new JsonResponse(oldJsonObj);
                String time = oldJsonResponse.getString("tjsj");
                String user = oldJsonResponse.getString("user");
                jsonBeanList = JSON.parseArray(oldJsonResponse.getString("bhdl"), BhdlAndMjBean.class);
                StringBuilder sb = new StringBuilder();
                sb.append(time).append("\n");
                if (CollectionUtils2.isNotEmpty(jsonBeanList)) {
                    for (int i = 0; i < jsonBeanList.size(); i++) {
                        BhdlAndMjBean bean = jsonBeanList.get(i);
                        // Each old bean adds the line "变化地类n：name，mj亩\n". Here n counts from 1 and
                        // mj is the raw string, not formatted. A code with no dictionary entry is
                        // shown as the code itself.
                        sb.append("变化地类").append(i + 1).append("：");
                        String code = bean.getCode();
                        if (!TextUtils.isEmpty(bean.getCode())) {
                            EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Long.parseLong("300038"),
                                    bean.getCode());
                            if (enumDomain != null) {
                                code = enumDomain.f_name;
                            }
                        }
                        sb.append(code).append("，");
                        sb.append(bean.getMj());
                        sb.append("亩");
                        sb.append("\n");
                    }
                }
                // Every bean line above ends with a newline, so the user line always starts on its
                // own line.
                sb.append("巡查人：").append(user);
                lastRecordTextView.setText(sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //本次填写的数据
        if (CollectionUtils2.isNotEmpty(beanList)) {
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < beanList.size(); i++) {
                BhdlAndMjBean bean = beanList.get(i);
                sb2.append("变化地类").append(i + 1).append("：");
                String code = bean.getCode();
                if (!TextUtils.isEmpty(bean.getCode())) {
                    EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Long.parseLong("300038"),
                            bean.getCode());
                    if (enumDomain != null) {
                        code = enumDomain.f_name;
                    }
                }
                sb2.append(code).append("，");
                sb2.append(bean.getMj());
                sb2.append("亩");
                // No newline follows the last bean, so the current-record text has no trailing
                // empty line.
                if (i < beanList.size() - 1) {
                    sb2.append("\n");
                }
            }
            thisRecordTextView.setText(sb2.toString());
        }
    }

    private void bindListeners() {
        wrongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择错误，只能修改当前巡查记录
                wrongView.setSelected(true);
                jxlcView.setSelected(false);
                finalView.setVisibility(View.GONE);
            }
        });

        jxlcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sbTemp collects the numbered merged lines, which are shown in the panel on
                // success or in the toast when the sum is too large.
                StringBuilder sbTemp = new StringBuilder();

                //把两个list合并
                List<String> codeList = new ArrayList<>();
                selectedBeans.clear();
                BigDecimal sumArea = new BigDecimal(0);
                //先取json
                if (CollectionUtils2.isNotEmpty(jsonBeanList)) {
                    for (BhdlAndMjBean jsonBean : jsonBeanList) {
                        codeList.add(jsonBean.getCode());
                        String code = jsonBean.getCode();
                        if (!TextUtils.isEmpty(jsonBean.getCode())) {
                            EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Long.parseLong("300038"),
                                    jsonBean.getCode());
                            if (enumDomain != null) {
                                code = enumDomain.f_name;
                            }
                        }
                        if (codeList.size() > 1) {
                            sbTemp.append("\n");
                        }
                        sbTemp.append("变化地类").append(codeList.size()).append("：");
                        sbTemp.append(code).append("，");

                        // A missing or unparsable mj counts as the 0 passed as the parse fallback.
                        double jsonArea = NumberUtils.parseDouble(jsonBean.getMj(), 0);
                        //json面积加上对应的面积
                        boolean isChanged = false;
                        BhdlAndMjBean bhdlAndMjBean = new BhdlAndMjBean();
                        bhdlAndMjBean.setCode(jsonBean.getCode());
                        if (CollectionUtils2.isNotEmpty(beanList)) {
                            for (BhdlAndMjBean bean : beanList) {
                                //地类代码相同
                                if (jsonBean.getCode().equals(bean.getCode())) {
                                    double beanArea = NumberUtils.parseDouble(bean.getMj(), 0);
                                    // Adding through BigDecimal.valueOf keeps the decimal sum
                                    // exact, e.g. 0.1 + 0.2 gives 0.3 rather than
                                    // 0.30000000000000004.
                                    BigDecimal mergedArea = BigDecimal.valueOf(jsonArea).add(BigDecimal.valueOf(beanArea));
                                    double totalBeanArea = mergedArea.doubleValue();
                                    sumArea = sumArea.add(mergedArea);
                                    bhdlAndMjBean.setMj(String.valueOf(totalBeanArea));
                                    bhdlAndMjBean.setGdlcqx(bean.getGdlcqx());
                                    bhdlAndMjBean.setNysc(bean.getNysc());
                                    bhdlAndMjBean.setGdlcqxtx(bean.getGdlcqxtx());
                                    sbTemp.append(decimalFormat.format(totalBeanArea))
                                            .append("亩").append("（")
                                            .append(decimalFormat.format(jsonArea))
                                            .append(" + ")
                                            .append(decimalFormat.format(beanArea))
                                            .append("）");
                                    isChanged = true;
                                    break;
                                }
                            }
                        }
                        if (!isChanged) {
                            sumArea = sumArea.add(BigDecimal.valueOf(jsonArea));
                            sbTemp.append(decimalFormat.format(jsonArea)).append("亩");
                            bhdlAndMjBean.setMj(String.valueOf(jsonArea));
                            bhdlAndMjBean.setGdlcqx(jsonBean.getGdlcqx());
                            bhdlAndMjBean.setNysc(jsonBean.getNysc());
                            bhdlAndMjBean.setGdlcqxtx(jsonBean.getGdlcqxtx());
                        }
                        selectedBeans.add(bhdlAndMjBean);
                    }
                }

                //再取bean
                if (CollectionUtils2.isNotEmpty(beanList)) {
                    for (BhdlAndMjBean bean : beanList) {
                        if (!codeList.contains(bean.getCode())) {
                            codeList.add(bean.getCode());
                            // 代码
                            String code = bean.getCode();
                            if (!TextUtils.isEmpty(bean.getCode())) {
                                EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Long.parseLong("300038"),
                                        bean.getCode());
                                if (enumDomain != null) {
                                    code = enumDomain.f_name;
                                }
                            }
                            if (codeList.size() > 1) {
                                sbTemp.append("\n");
                            }
                            sbTemp.append("变化地类").append(codeList.size()).append("：");
                            sbTemp.append(code).append("，");
                            double areaValue = NumberUtils.parseDouble(bean.getMj(), 0);
                            sumArea = sumArea.add(BigDecimal.valueOf(areaValue));
                            sbTemp.append(decimalFormat.format(areaValue)).append("亩");
                            BhdlAndMjBean bhdlAndMjBean = new BhdlAndMjBean();
                            bhdlAndMjBean.setCode(bean.getCode());
                            bhdlAndMjBean.setMj(String.valueOf(areaValue));
                            bhdlAndMjBean.setGdlcqx(bean.getGdlcqx());
                            bhdlAndMjBean.setNysc(bean.getNysc());
                            bhdlAndMjBean.setGdlcqxtx(bean.getGdlcqxtx());
                            selectedBeans.add(bhdlAndMjBean);
                        }
                    }
                }

                //判断填写面积是否超过图斑总面积
                if (sumArea.doubleValue() > totalArea) {
                    sbTemp.append("\n该图斑填写面积已超过图斑总面积，请重新填写。");
                    ToastUtil.showLongToast(context, sbTemp.toString());
                    selectedBeans.clear();
                    return;
                } else {
                    // On success "jxlc" becomes the selected reason and the panel shows the merged
                    // lines.
                    wrongView.setSelected(false);
                    jxlcView.setSelected(true);
                    finalView.setVisibility(View.VISIBLE);
                    finalTextView.setText(sbTemp.toString());
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK proceeds only when a reason is selected; otherwise a toast asks for one and
                // the dialog stays open.
                if (wrongView.isSelected() || jxlcView.isSelected()) {
                    if (clickListener != null) {
                        int reasonType = 0;
                        // Reason 1 ("wrong") returns beanList as given to the constructor; reason
                        // 2 returns the merged selectedBeans.
                        if (wrongView.isSelected()) {
                            reasonType = 1;
                        } else {
                            reasonType = 2;
                        }
                        List<BhdlAndMjBean> returnList;
                        if (wrongView.isSelected()) {
                            returnList = beanList;
                        } else {
                            returnList = selectedBeans;
                        }
                        clickListener.onModifyReasonClicked(reasonType, returnList);
                    }
                    // The dialog closes whether or not a listener is registered.
                    dismiss();
                } else {
                    ToastUtil.showToast(context, "请先选择修改原因");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, which looks up every view by id and fills the
        // jsonBeanList that the click handlers need.
        setContentView(R.layout.dlg_modify_reason);

        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
        bindListeners();
    }

    /**
     * Register before OK is tapped; without a listener, OK just closes the dialog.
     */
    public void setOnModifyReasonClickListener(OnModifyReasonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the chosen reason code (1 or 2) and the bean list that belongs to it.
     */
    public interface OnModifyReasonClickListener {
        void onModifyReasonClicked(int reason, List<BhdlAndMjBean> list);
    }
}
