/*
 * Extends ValueEntity with an id, a date, a grade and a label, each defaulting to an empty string.
 */
package com.garralin.base.cloud.bean;

public class LandGradeEntity extends ValueEntity {

        public String id = "";
        public String date = "";
        //耕地等级
        public String landGrade = "";
        public String lable = "";
    
    }
