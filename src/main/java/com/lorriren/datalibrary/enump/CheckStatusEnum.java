/*
 * Two survey check states, each with a display label and an int code: UNCHECK is 1 and CHECK is 2.
 */
package com.lorriren.datalibrary.enump;

public enum CheckStatusEnum {

    UNCHECK("未调查", 1),
    CHECK("已完成", 2),
    ;

    private String name;
    private int value ;

    CheckStatusEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the int code, not the label; a null argument throws NullPointerException.
     */
    public static int getName(CheckStatusEnum cse){
        if(cse.equals(CheckStatusEnum.UNCHECK)){
            return  1;
        }else if(cse.equals(CheckStatusEnum.CHECK)){
            return   2;
        }
        return 1;
    }

}
