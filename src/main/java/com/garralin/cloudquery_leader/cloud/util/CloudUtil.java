package com.garralin.cloudquery_leader.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.cloud.bean.AnalyzeTypeTemporal;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The query items that the server offers (nodes of items, grouped by tag: 基础查询, 高级查询, 专题,
 * 时序 ...) and the requests made of them: one CloudService per tag, whose analyzeType_exchange
 * names the tag's items, joined by "、", and whose parameters go to the server as one JSON object.
 */
public class CloudUtil {
    public static final String SEPARATOR = "、";

    /** The item's name in requests: its name, with the data year for a multi-temporal item. */
    static String exchangeText(CloudQueryItem item) {
        if (item.getExchangeText() == null) {
            item.setExchangetext();
        }
        return item.getExchangeText();
    }

    /** The nodes' items grouped by node and tag, in the order they come. */
    public static List<CloudTag> getCloudTagsFromNodes(List<CloudNode> nodes) {
        List<CloudTag> tags = new ArrayList<>();
        if (nodes == null) {
            return tags;
        }
        for (CloudNode node : nodes) {
            if (node.getItems() == null) {
                continue;
            }
            for (CloudQueryItem item : node.getItems()) {
                exchangeText(item);
                String tagName = TextUtils.isEmpty(item.getTag()) ? node.getName() : item.getTag();
                CloudTag tag = null;
                for (CloudTag t : tags) {
                    if (TextUtils.equals(t.getNodeId(), node.getId()) && TextUtils.equals(t.getTag(), tagName)) {
                        tag = t;
                        break;
                    }
                }
                if (tag == null) {
                    tag = new CloudTag();
                    tag.setNodeId(node.getId());
                    tag.setTag(tagName);
                    tag.setItems(new ArrayList<CloudQueryItem>());
                    tags.add(tag);
                }
                tag.getItems().add(item);
            }
        }
        return tags;
    }

    /** The group named so, else the first group whose tag holds the name, or null. */
    public static CloudTag getCloudTagFromNodes(String tagName, List<CloudNode> nodes) {
        if (TextUtils.isEmpty(tagName)) {
            return null;
        }
        CloudTag holding = null;
        for (CloudTag tag : getCloudTagsFromNodes(nodes)) {
            if (tag.getTag() != null && tag.getTag().equals(tagName)) {
                return tag;
            }
            if (holding == null && tag.getTag() != null && tag.getTag().contains(tagName)) {
                holding = tag;
            }
        }
        return holding;
    }

    /** The names in requests of the group's items, joined by "、". */
    public static String getCloudAnalyzeTypeStrFromTag(CloudTag tag) {
        StringBuilder sb = new StringBuilder();
        if (tag != null && tag.getItems() != null) {
            for (CloudQueryItem item : tag.getItems()) {
                if (sb.length() > 0) {
                    sb.append(SEPARATOR);
                }
                sb.append(exchangeText(item));
            }
        }
        return sb.toString();
    }

    /** A new request of the group's items, or null for a group without items. */
    public static CloudService getCloudServiceFromTag(CloudTag tag) {
        if (tag == null || tag.getItems() == null || tag.getItems().isEmpty()) {
            return null;
        }
        CloudService service = new CloudService();
        service.tag = tag.getTag();
        service.nodeId = tag.getNodeId();
        service.analyzeType_exchange = getCloudAnalyzeTypeStrFromTag(tag);
        StringBuilder display = new StringBuilder();
        for (CloudQueryItem item : tag.getItems()) {
            if (display.length() > 0) {
                display.append(SEPARATOR);
            }
            display.append(TextUtils.isEmpty(item.getDisplayname()) ? item.getName() : item.getDisplayname());
        }
        service.analyzeType_choose = display.toString();
        return service;
    }

    /** One new request per tag of the nodes. */
    public static List<CloudService> getCloudServicesFromNodes(List<CloudNode> nodes) {
        List<CloudService> services = new ArrayList<>();
        for (CloudTag tag : getCloudTagsFromNodes(nodes)) {
            CloudService service = getCloudServiceFromTag(tag);
            if (service != null) {
                services.add(service);
            }
        }
        return services;
    }

    /** The node that offers the tag, or "" when none does. */
    public static String getNodeIdByTag(String tag, List<CloudNode> nodes) {
        CloudTag cloudTag = getCloudTagFromNodes(tag, nodes);
        return cloudTag == null ? "" : cloudTag.getNodeId();
    }

    /** The items of the tag whose names in requests are among the "、"-joined analyzeTypes. */
    public static List<CloudQueryItem> getCloudQueryItemsFromAnalyzeTypes(String analyzeTypes, String tag, List<CloudNode> nodes) {
        List<CloudQueryItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(analyzeTypes)) {
            return items;
        }
        List<String> types = new ArrayList<>();
        for (String type : analyzeTypes.split(SEPARATOR)) {
            if (!type.isEmpty()) {
                types.add(type);
            }
        }
        for (CloudTag cloudTag : getCloudTagsFromNodes(nodes)) {
            if (tag != null && !TextUtils.equals(cloudTag.getTag(), tag)) {
                continue;
            }
            for (CloudQueryItem item : cloudTag.getItems()) {
                if (types.contains(item.getExchangeText()) && !items.contains(item)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** The item named analyzeType (a name in requests, e.g. 地类分析), or null. */
    public static CloudQueryItem getCloudQueryItemFromAnalyzeType(String analyzeType, List<CloudNode> nodes) {
        for (CloudTag tag : getCloudTagsFromNodes(nodes)) {
            for (CloudQueryItem item : tag.getItems()) {
                if (TextUtils.equals(item.getExchangeText(), analyzeType)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The request's parameters as the server takes them (param of addOne.action). */
    public static String changeNotArrayDateToJson(CloudService service) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", service.id);
            json.put("type", service.type);
            json.put("mj", service.mj);
            json.put("width", service.picWidth);
            json.put("height", service.picHeight);
            json.put("analyzetype", service.analyzeType_exchange);
            json.put("anlysedisplay", service.analyzeType_choose);
            json.put("range", service.wkt == null ? "" : service.wkt);
            json.put("radius", service.radius);
            json.put("lat", service.centerLat);
            json.put("lon", service.centerLon);
            if (!TextUtils.isEmpty(service.missionId)) {
                json.put("missionId", service.missionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The parameters of a request over an administrative area instead of a shape. */
    static String toJsonWithArea(CloudService service, String areaCode, String areaName) {
        try {
            JSONObject json = new JSONObject(changeNotArrayDateToJson(service));
            if (!TextUtils.isEmpty(areaCode)) {
                json.put("xzqdm", areaCode);
                json.put("xzqmc", areaName == null ? "" : areaName);
            }
            return json.toString();
        } catch (JSONException e) {
            return changeNotArrayDateToJson(service);
        }
    }

    /**
     * The seconds that a request usually takes by its kind: 1 basic query, 2 thematic analysis,
     * 3 one time of a multi-temporal analysis, 4 an aggregate analysis.
     */
    public static int getQueryTime(int kind) {
        switch (kind) {
            case 1:
                return 5;
            case 2:
                return 10;
            case 3:
                return 15;
            case 4:
                return 20;
            default:
                return 10;
        }
    }

    /** The multi-temporal analysis at each offered time, as in 地类分析_2019、地类分析_2020. */
    public static String getAnalyzeTypeTemporalStr(String analyzeType, List<AnalyzeTypeTemporal> temporals) {
        StringBuilder sb = new StringBuilder();
        if (temporals == null) {
            return "";
        }
        for (AnalyzeTypeTemporal temporal : temporals) {
            if (TextUtils.isEmpty(temporal.time)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(analyzeType).append("_").append(temporal.time.length() >= 4 ? temporal.time.substring(0, 4) : temporal.time);
        }
        return sb.toString();
    }

    /**
     * The chosen analyses as kept in analyzeType_choose: the single analyses, the multi-temporal
     * ones and the combined ones ("a|b|c": a made of b and c).
     */
    public static String getDisplayAnalyzeTypeJson(Context context, String tag, String chosen, String temporal, String combined) {
        JSONObject json = new JSONObject();
        try {
            json.put("tag", tag == null ? "" : tag);
            json.put("choose", chosen == null ? "" : chosen);
            json.put("temporal", temporal == null ? "" : temporal);
            json.put("combined", combined == null ? "" : combined);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The analyses that the request names (analyzeType_exchange): the chosen and multi-temporal
     * ones and the name of each combined one, joined by "、"; request receives the same text.
     */
    public static String getExchangeAnalyzeType(String tag, String chosen, String temporal, String combined, StringBuilder request) {
        List<String> parts = new ArrayList<>();
        for (String text : new String[]{chosen, temporal}) {
            if (!TextUtils.isEmpty(text)) {
                parts.add(text);
            }
        }
        if (!TextUtils.isEmpty(combined)) {
            for (String one : combined.split(SEPARATOR)) {
                if (!one.isEmpty()) {
                    parts.add(one.split("\\|")[0]);
                }
            }
        }
        String result = TextUtils.join(SEPARATOR, parts);
        if (request != null) {
            request.setLength(0);
            request.append(result);
        }
        return result;
    }
}
