package com.garralin.cloudquery_leader.util;

import android.text.TextUtils;

/**
 * Checks of mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9.
 */
public class PhoneNumUtil {

    public static boolean isMobileNO(String number) {
        return !TextUtils.isEmpty(number) && number.matches("1[3-9]\\d{9}");
    }
}
