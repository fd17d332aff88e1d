package com.lorriren.smartdialogmoudle.bean;

/**
 * One entry of a selection dialog: the text shown (value), its key, the caller's object behind it
 * (data), and whether it is ticked (select).
 */
public class SelectDialogListBean<T> {
    private String key;
    private String value;
    private T data;
    private boolean select;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
