/*
 * Receives diagnose messages; the default accept ignores them.
 */
package com.melvelia.platform.api;

import com.melvelia.platform.api.entity.DiagnoseMessage;

public interface SystemDiagnoseListener {
    default void accept(DiagnoseMessage diagnoseMessage) {
    }
}
