package com.garralin.cloudquery_leader.wyjz.bean;

/** Titles of the ChooseLayout choice types (the mission field each type fills). */
public class ChooseType {

	public static String getTypeStrByCode(int type) {
		switch (type) {
			case 1:
				return "实地地类";
			case 2:
				return "未变更原因";
			case 3:
				return "未举证类型";
			case 4:
				return "图斑标记";
			case 5:
				return "耕地细化标注";
			case 6:
				return "外业认定地类";
			case 7:
				return "调查备注";
			case 8:
				return "种植属性";
			case 9:
				return "变更后权属性质";
			default:
				return "";
		}
	}
}
