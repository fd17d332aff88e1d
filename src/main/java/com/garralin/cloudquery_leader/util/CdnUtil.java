/*
 * Rewrites URLs with the CDN substitution rules from BizFlagUtil.getCdnList.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.text.TextUtils;

import com.garralin.base.bean.CdnReplaceBean;
import com.garralin.base.util.CollectionUtils2;

import java.util.List;

import config.BizFlagUtil;

public class CdnUtil {

    public static String getCdnReplace(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        List<CdnReplaceBean> list = BizFlagUtil.getCdnList(context);
        if (CollectionUtils2.isNotEmpty(list)) {
            // Rules apply in list order, each to the previous result, so a->b then b->c turns "a"
            // into "c"; every occurrence is replaced.
            for (CdnReplaceBean cdn : list) {
                url = url.replace(cdn.getSource(), cdn.getTarget());
            }
        }
        return url;
    }
}
