/*
 * Lets callers read a pre-assembly composite as its SSRBase data plus the SSRSgi attached before
 * assembly.
 */
package com.melvelia.gnss.common.ssr.composite.codec;

import com.melvelia.gnss.common.sgi.SSRSgi;
import com.melvelia.gnss.common.ssr.SSRBase;

/**
 * 装配前的组合SSR数据
 */
public interface SsrPreSgiComposite {
    SSRSgi getPreSgi();
    SSRBase getSsrBase();
}
