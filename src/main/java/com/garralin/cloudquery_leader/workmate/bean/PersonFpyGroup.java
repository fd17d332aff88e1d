/*
 * Pairs a string key, fpy, with the list of Personal entries grouped under it.
 */
package com.garralin.cloudquery_leader.workmate.bean;

import java.util.List;

public class PersonFpyGroup {
	public String getFpy() {
		return fpy;
	}

	public List<Personal> getPersonals() {
		return personals;
	}

	public void setFpy(String fpy) {
		this.fpy = fpy;
	}

	public void setPersonals(List<Personal> personals) {
		this.personals = personals;
	}

	private String fpy;
	/**
	 * No initializer, so getPersonals returns null until setPersonals is called.
	 */
	private List<Personal> personals;

}
