package com.garralin.cloudquery_leader.cloud.util;

import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;

import java.util.List;

/**
 * The tags of the cloud query items and the requests chosen of them (see CloudAnalyseTextFormatter).
 */
public class CloudServiceUtil {
    public static List<CloudTag> getCloudTags(List<CloudNode> nodes) {
        return CloudAnalyseTextFormatter.getCloudTags(nodes);
    }

    public static List<CloudService> getSelectedServices(List<CloudTag> tags) {
        return CloudAnalyseTextFormatter.getSelectedServices(tags);
    }

    /** The request's parameters sent to the server. */
    public static String getRequestParams(CloudService service) {
        return CloudUtil.changeNotArrayDateToJson(service);
    }
}
