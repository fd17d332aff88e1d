package com.garralin.cloudquery_leader.configtask.db.bean;

/**
 * 自动表单的控件类型，对应任务组表(tbtsk_group)的 f_controltype。
 */
public class AutoUICommom {
    /**
     * 输入框
     */
    public static final int EDITE_TYPE = 1;
    /**
     * 只读文本
     */
    public static final int TEXT_TYPE = 2;
    /**
     * 单选按钮
     */
    public static final int RADIO_TYPE = 3;
    /**
     * 一级码表单选
     */
    public static final int SING_ONE_LEVEL = 4;
    /**
     * 二级码表单选
     */
    public static final int SING_TWO_LEVEL = 5;
    /**
     * 一级码表多选
     */
    public static final int MULTI_ONE_LEVEL = 6;
    /**
     * 二级码表多选
     */
    public static final int MULTI_TWO_LEVEL = 7;
    /**
     * 日期
     */
    public static final int DATE_TYPE = 8;
    /**
     * 时间
     */
    public static final int TIME_TYPE = 9;
    /**
     * 签名
     */
    public static final int SIGN_TYPE = 10;
    /**
     * 底部弹出单选
     */
    public static final int BOTTOM_DIGLOG_TYPE = 11;
    /**
     * 底部弹出多选
     */
    public static final int MULTI_BOTTOM_DIGLOG_TYPE = 12;
    /**
     * 多级复选
     */
    public static final int MULTI_CHECK_BOX_LEVEL = 13;

    public static boolean isEditType(int type) {
        return type == EDITE_TYPE;
    }

    public static boolean isTextType(int type) {
        return type == TEXT_TYPE;
    }

    public static boolean isRadioType(int type) {
        return type == RADIO_TYPE;
    }

    public static boolean isSignType(int type) {
        return type == SIGN_TYPE;
    }

    /**
     * 从码表或日期中选取值的控件。
     */
    public static boolean isChooseType(int type) {
        return type == SING_ONE_LEVEL || type == SING_TWO_LEVEL || type == MULTI_ONE_LEVEL
                || type == MULTI_TWO_LEVEL || type == DATE_TYPE || type == TIME_TYPE
                || type == BOTTOM_DIGLOG_TYPE || type == MULTI_BOTTOM_DIGLOG_TYPE || type == MULTI_CHECK_BOX_LEVEL;
    }
}
