package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.util.Log;

/**
 * The customer-service robot ("智能客服"). The robot is an outside chat service whose SDK is not
 * part of this program, so starting it only records the request; leaving it has nothing to close.
 */
public class RobotUtil {

    private static final String TAG = "RobotUtil";

    public static void startRobot(Context context, String userId, String userName) {
        Log.i(TAG, "customer-service robot requested by " + userId + " (" + userName + "): no robot service in this build");
    }

    public static void exitRobot(Context context) {
        Log.i(TAG, "customer-service robot: nothing to leave");
    }
}
