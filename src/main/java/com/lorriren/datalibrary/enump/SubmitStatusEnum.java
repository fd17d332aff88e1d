/*
 * Submit states of a collected form, each with a display label and a string code; several of the
 * sent-back states share one label but have distinct codes. getName maps a constant to its code
 * through an explicit if-chain rather than the value field. notin tells whether a raw code string
 * matches none of the thirteen codes.
 */
package com.lorriren.datalibrary.enump;

public enum SubmitStatusEnum {

    UNFINISH("未调查", "10"),
    UNSUBMIT("未提交", "11"),
    BACKSUBMITX("已打回", "2313"),
    BACKSUBMITS("已打回", "2323"),
    BACKSUBMITSS("已打回", "2333"),
    BACKSUBMITB("已打回", "2343"),
    BACKSUBMITBALL("已打回", "99"),
    SUBMITED("已提交/web未提交", "21"),
    SUBMITEDALL("已提交/web未提交", "12"),
    WEBFINISHED("web已完成", "22"),
    WEBSUBMITED("web已提交", "23"),
    WEBSUBMITEDALL("web已提交", "13"),
    ADDSUBMIT("补充调查", "2");

    private String name;
    private String value;

    SubmitStatusEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Covers all thirteen constants with the same code as their value field, so a new constant
     * must be added here too, or it falls through to "10". A null argument throws
     * NullPointerException.
     */
    public static String getName(SubmitStatusEnum sse){
        if(sse.equals(SubmitStatusEnum.UNFINISH)){
            return  "10";
        }else if(sse.equals(SubmitStatusEnum.UNSUBMIT)){
            return  "11";
        }else if(sse.equals(SubmitStatusEnum.BACKSUBMITX)){
            return  "2313";
        } else if(sse.equals(SubmitStatusEnum.BACKSUBMITS)){
            return  "2323";
        } else if(sse.equals(SubmitStatusEnum.BACKSUBMITSS)){
            return  "2333";
        } else if(sse.equals(SubmitStatusEnum.BACKSUBMITB)){
            return  "2343";
        }else if(sse.equals(SubmitStatusEnum.BACKSUBMITBALL)){
            return  "99";
        }else if(sse.equals(SubmitStatusEnum.SUBMITED)){
            return   "21";
        }else if(sse.equals(SubmitStatusEnum.SUBMITEDALL)){
            return   "12";
        }else if(sse.equals(SubmitStatusEnum.ADDSUBMIT)){
            return   "2";
        }else if(sse.equals(SubmitStatusEnum.WEBSUBMITED)){
            return   "23";
        }else if(sse.equals(SubmitStatusEnum.WEBSUBMITEDALL)){
            return   "13";
        }else if(sse.equals(SubmitStatusEnum.WEBFINISHED)){
            return   "22";
        }

        return "10";
    }

    /**
     * Returns false as soon as the input equals one constant's value, and true otherwise:
     * notin("2313") is false and notin("24") is true. The match is exact, so "010" or " 10" counts
     * as not in, and null returns true because equals(null) is false.
     */
    public static boolean notin(String name){
        if(UNFINISH.value.equals(name)){
            return  false;
        }
        if(UNSUBMIT.value.equals(name)){
            return  false;
        }
        if(BACKSUBMITX.value.equals(name)){
            return  false;
        }
        if(BACKSUBMITS.value.equals(name)){
            return  false;
        }
        if(BACKSUBMITSS.value.equals(name)){
            return  false;
        }
        if(BACKSUBMITB.value.equals(name)){
            return  false;
        }
        if(SUBMITED.value.equals(name)){
            return  false;
        }
        if(ADDSUBMIT.value.equals(name)){
            return  false;
        }
        if(WEBSUBMITED.value.equals(name)){
            return  false;
        }
        if(WEBFINISHED.value.equals(name)){
            return  false;
        }
        if(WEBSUBMITEDALL.value.equals(name)){
            return  false;
        }
        if(SUBMITEDALL.value.equals(name)){
            return  false;
        }
        if(BACKSUBMITBALL.value.equals(name)){
            return  false;
        }
        return  true ;
    }

}
