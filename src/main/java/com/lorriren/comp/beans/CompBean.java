package com.lorriren.comp.beans;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// 组件实体类
public class CompBean {
    // 是否多选控件
    private boolean multiple = false;
    // 控件唯一代码
    private String appId = "C100001";
    // 控件名称
    private String label = "";
    // 控件提示信息
    private String placeholder = "";
    // 控件图标
    private String tagIcon = "";
    // 包含子组件
    private List<CompBean> fields = new ArrayList<>();
    // 选框组类型控件,/流程信息/摘要信息 的 children
    private List<CompBean> children = new ArrayList<>();
    private List<CompBean> options = new ArrayList<>();
    // 控件v_model
    private String vModel = "";
    // 控件VIEW值,单值
    private String value = "";
    // 复杂控件VIEW值(列表),多值
    private String compData = "";
    // 加载数据的区域编码
    private String qhdm = "";
    // 加载数据的区域名称
    private String qhmc = "";
    // 加载数据的区域级别
    private String qhlevel = "";
    // 隐患排查表 录入后的隐患条数
    private String resultData = "";
    // 当前控件可编辑条件，包含当前控件代码时可编辑
    private List<String> edit = new ArrayList<>();
    // 当前控件必填条件，包含当前控件代码时必须填写
    private List<String> must = new ArrayList<>();
    // 当前控件可见条件，包含当前控件代码时隐藏
    private List<String> hide = new ArrayList<>();
    // 数据字典
    private String dictionary = "";
    // 默认值
    private Object defaultValue = new Object();

    public boolean getMultiple() { return multiple; }
    public void setMultiple(boolean multiple) { this.multiple = multiple; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getPlaceholder() { return placeholder; }
    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }
    public String getTagIcon() { return tagIcon; }
    public void setTagIcon(String tagIcon) { this.tagIcon = tagIcon; }
    public List<CompBean> getFields() { return fields; }
    public void setFields(List<CompBean> fields) { this.fields = fields; }
    public List<CompBean> getChildren() { return children; }
    public void setChildren(List<CompBean> children) { this.children = children; }
    public List<CompBean> getOptions() { return options; }
    public void setOptions(List<CompBean> options) { this.options = options; }
    public String getVModel() { return vModel; }
    public void setVModel(String vModel) { this.vModel = vModel; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getCompData() { return compData; }
    public void setCompData(String compData) { this.compData = compData; }
    public String getQhdm() { return qhdm; }
    public void setQhdm(String qhdm) { this.qhdm = qhdm; }
    public String getQhmc() { return qhmc; }
    public void setQhmc(String qhmc) { this.qhmc = qhmc; }
    public String getQhlevel() { return qhlevel; }
    public void setQhlevel(String qhlevel) { this.qhlevel = qhlevel; }
    public String getResultData() { return resultData; }
    public void setResultData(String resultData) { this.resultData = resultData; }
    public List<String> getEdit() { return edit; }
    public void setEdit(List<String> edit) { this.edit = edit; }
    public List<String> getMust() { return must; }
    public void setMust(List<String> must) { this.must = must; }
    public List<String> getHide() { return hide; }
    public void setHide(List<String> hide) { this.hide = hide; }
    public String getDictionary() { return dictionary; }
    public void setDictionary(String dictionary) { this.dictionary = dictionary; }
    public Object getDefaultValue() { return defaultValue; }
    public void setDefaultValue(Object defaultValue) { this.defaultValue = defaultValue; }

    /**
     * True only when edit holds this appId; blank entries are skipped, and an empty list means not
     * editable.
     */
    public boolean isEdit() { return holdsAppId(edit); }

    /**
     * Same match against hide; true means the control is hidden.
     */
    public boolean isHide() { return holdsAppId(hide); }

    /**
     * Same match against must; true means a value is required.
     */
    public boolean isMust() { return holdsAppId(must); }

    private boolean holdsAppId(List<String> list) {
        for (String it : list) {
            if (!TextUtils.isEmpty(it))
                if (it.equals(appId)) return true;
        }
        return false;
    }
}
