package com.garralin.cloudquery_leader.cloud.util;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of the cloud queries: the groups (tags) of query items that the screens offer, the
 * requests made of them, the parameters sent for a request and the names shown for its analyses.
 * The grouping and the parameters are CloudUtil's.
 */
public class CloudAnalyseTextFormatter {

    /** The tags of the nodes' items (each tag with its items). */
    public static List<CloudTag> getCloudTags(List<CloudNode> nodes) {
        return CloudUtil.getCloudTagsFromNodes(nodes);
    }

    public static List<CloudTag> getTags(List<CloudNode> nodes) {
        return getCloudTags(nodes);
    }

    public static List<CloudTag> filterCloudTags(List<CloudNode> nodes) {
        return getShowNodes(getCloudTags(nodes));
    }

    /** The analysis tags that may be requested, or null when the user may request none. */
    public static List<CloudTag> getAnalyseTags(List<CloudNode> analyseNodes) {
        List<CloudTag> tags = getShowNodes(getCloudTags(analyseNodes));
        return tags.isEmpty() ? null : tags;
    }

    /** The tags that have items, the ones a screen shows. */
    public static List<CloudTag> getShowNodes(List<CloudTag> tags) {
        List<CloudTag> shown = new ArrayList<>();
        if (tags != null) {
            for (CloudTag tag : tags) {
                if (tag.getItems() != null && !tag.getItems().isEmpty()) {
                    shown.add(tag);
                }
            }
        }
        return shown;
    }

    /** The tag (of the nodes' items) named so, else the first containing name, or null. */
    public static CloudTag findCloudTag(String name, List<CloudNode> nodes) {
        return CloudUtil.getCloudTagFromNodes(name, nodes);
    }

    public static String getAnalyzeTypeExchange(CloudTag tag) {
        return CloudUtil.getCloudAnalyzeTypeStrFromTag(tag);
    }

    public static CloudService createCloudService(CloudTag tag) {
        return CloudUtil.getCloudServiceFromTag(tag);
    }

    /**
     * One new request per tag: the tags given (CloudTag) or the tags of the nodes given
     * (CloudNode).
     */
    @SuppressWarnings("unchecked")
    public static List<CloudService> getCloudServices(List<?> tagsOrNodes) {
        List<CloudTag> tags;
        if (tagsOrNodes != null && !tagsOrNodes.isEmpty() && tagsOrNodes.get(0) instanceof CloudNode) {
            tags = CloudUtil.getCloudTagsFromNodes((List<CloudNode>) tagsOrNodes);
        } else {
            tags = (List<CloudTag>) tagsOrNodes;
        }
        List<CloudService> services = new ArrayList<>();
        if (tags != null) {
            for (CloudTag tag : tags) {
                CloudService service = createCloudService(tag);
                if (service != null) {
                    services.add(service);
                }
            }
        }
        return services;
    }

    public static List<CloudService> getServices(List<CloudTag> tags) {
        return getCloudServices(tags);
    }

    /** One new request per tag the user chose. */
    public static List<CloudService> getSelectedServices(List<CloudTag> tags) {
        List<CloudTag> chosen = new ArrayList<>();
        for (CloudTag tag : tags) {
            if (tag.isSel()) {
                chosen.add(tag);
            }
        }
        return getCloudServices(chosen);
    }

    /** The items of the tag. */
    public static List<CloudQueryItem> getQueryItems(String tag, List<CloudNode> nodes) {
        List<CloudQueryItem> items = new ArrayList<>();
        for (CloudTag cloudTag : getCloudTags(nodes)) {
            if (TextUtils.equals(cloudTag.getTag(), tag)) {
                items.addAll(cloudTag.getItems());
            }
        }
        return items;
    }

    /** The items of the tag that the "、"-joined analyzeTypes name. */
    public static List<CloudQueryItem> getQueryItems(String analyzeTypes, String tag, List<CloudNode> nodes) {
        return CloudUtil.getCloudQueryItemsFromAnalyzeTypes(analyzeTypes, tag, nodes);
    }

    /** The item of the tag whose name in requests is analyzeType, or null. */
    public static CloudQueryItem findQueryItem(String analyzeType, String tag, List<CloudNode> nodes) {
        for (CloudQueryItem item : getQueryItems(tag, nodes)) {
            if (TextUtils.equals(item.getExchangeText(), analyzeType)) {
                return item;
            }
        }
        return null;
    }

    /** The name that an analysis's results are stored under: the item's name in requests. */
    public static String getAnalyseName(CloudQueryItem item) {
        return CloudUtil.exchangeText(item);
    }

    /** The title of an analysis: the shown name of its item, else the name itself. */
    public static String format(String analyseName, String tag, List<CloudNode> nodes) {
        CloudQueryItem item = findQueryItem(analyseName, tag, nodes);
        if (item == null || TextUtils.isEmpty(item.getDisplayname())) {
            return analyseName;
        }
        return item.getDisplayname();
    }

    /** The text shown where an analysis has no picture. */
    public static String getEmptyTip(String analyseName) {
        return "暂无" + (analyseName == null ? "" : analyseName) + "结果图";
    }

    /** The request's parameters sent to the server (its shape). */
    public static String getQueryWkt(CloudService service) {
        return CloudUtil.changeNotArrayDateToJson(service);
    }

    public static String getQueryText(CloudService service) {
        return getQueryWkt(service);
    }

    public static String getFillContent(CloudService service) {
        return getQueryWkt(service);
    }

    public static String getQueryWords(CloudService service) {
        return getQueryWkt(service);
    }

    public static String formatAnalyseText(CloudService service) {
        return getQueryWkt(service);
    }

    /** The request's parameters over an administrative area (code and name) when one is given. */
    public static String getQueryWktWithArea(CloudService service, String areaCode, String areaName) {
        return CloudUtil.toJsonWithArea(service, areaCode, areaName);
    }

    public static String buildQueryWkt(CloudService service, String regionName, String regionCode) {
        return getQueryWktWithArea(service, regionCode, regionName);
    }

    public static String getAnalyzeText(CloudService service, String areaCode, String areaName) {
        return getQueryWktWithArea(service, areaCode, areaName);
    }
}
