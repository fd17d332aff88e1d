/*
 * Mutable holder for one integer setting, addressed by section and key in an INI file. The
 * constructor takes the value before the key, unlike the field order, so argument order matters
 * when building one.
 */
package com.melvelia.platform.api;

public class IniConfig {
    private String section;
    private String key;
    private int value;

    public IniConfig(String section, int value,String key) {
        this.section = section;
        this.key = key;
        this.value = value;
    }

    // Getters and Setters
    public String getSection() {
        return section;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
