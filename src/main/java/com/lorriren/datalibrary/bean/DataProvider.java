/*
 * Turns a JSON array of area objects into a list of root TreeNode objects, each holding its
 * descendants. parse handles each top-level object, and parseNode recurses through "children",
 * adding one to the level at each depth and deciding from the code whether a node is a directory
 * or a leaf. Results go into one static list that parse clears first, so each call empties the
 * list that any earlier call returned.
 */
package com.lorriren.datalibrary.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {

    private static ArrayList<TreeNode> treeNodes = new ArrayList();

    private static List countryCitys = new ArrayList() {
        {
            add("441900");//东莞
            add("460200");//三亚
            add("442000");//中山
            add("129900");
        }
    };

    /**
     * On a JSONException the stack trace is printed and the roots parsed before the failure are
     * still returned. For example, if the third object lacks "xzqmc", only the first two roots
     * come back.
     */
    public static ArrayList<TreeNode> parse(String jsonData, String checkId) {
        treeNodes.clear();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject node = jsonArray.getJSONObject(i);
                TreeNode treeNode = parseNode(node, 0, checkId);
                treeNode.setHasParent(false);//标记当前节点为根节点
                treeNodes.add(treeNode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return treeNodes;
    }

    private static TreeNode parseNode(JSONObject node, int level, String checkId) throws JSONException {

        String name = node.getString("xzqmc");
        String code = node.getString("xzqdm");
        TreeNode treeObject = new TreeNode(name, code);
        if (node.has("hasData") && node.getBoolean("hasData"))
            treeObject.setHadData(true);
        treeObject.setLevel(level);
        //六位且不以00结尾的代码为末级节点，不作为目录
        if (code == null || code.length() != 6 || code.endsWith("00")) {
            treeObject.setIsDirectory(true);
            if(countryCitys.contains(code))//不设区的地级市按末级节点处理
                treeObject.setIsDirectory(false);
        } else {
            treeObject.setIsDirectory(false);
            if (checkId.equals(code))
                treeObject.setChecked(true);
        }
        // hasChildren is required: getBoolean throws if the key is absent, and parse then stops at
        // that root.
        Boolean hasChildren = node.getBoolean("hasChildren");
        if (hasChildren) {//判断是否有子节点
            JSONArray jsonArray = node.getJSONArray("children");
            int length = jsonArray.length();
            if (length > 0) {
                List<TreeNode> _childList = new ArrayList();
                for (int i = 0; i < length; i++) {
                    JSONObject _node = jsonArray.getJSONObject(i);
                    //递归添加子节点
                    TreeNode _childNode = parseNode(_node, level + 1, checkId);
                    _childNode.setHasParent(true);//标记当前节点为子节点
                    _childList.add(_childNode);
                }
                treeObject.setHasChild(true);
                treeObject.getChildNodes().addAll(_childList);
            } else {
                treeObject.setHasChild(false);
            }
        }

        return treeObject;
    }
}
