/*
 * Serializable endpoint that can render itself as a string source key.
 */
package com.melvelia.gnss.common.sgc;

import java.io.Serializable;

/**
 * 监控端点
 */
public interface EndPoint extends Serializable {

    String getSourceKey(String exCenter);
}
