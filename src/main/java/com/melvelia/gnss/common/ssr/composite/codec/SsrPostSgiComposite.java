/*
 * Lets callers read any post-assembly composite as its SSRBase data plus the SSRSgi attached after
 * assembly.
 */
package com.melvelia.gnss.common.ssr.composite.codec;

import com.melvelia.gnss.common.sgi.SSRSgi;
import com.melvelia.gnss.common.ssr.SSRBase;

/**
 * 装配后的组合SSR数据
 */
public interface SsrPostSgiComposite {
    SSRSgi getPostSgi();
    SSRBase getSsrBase();
}
