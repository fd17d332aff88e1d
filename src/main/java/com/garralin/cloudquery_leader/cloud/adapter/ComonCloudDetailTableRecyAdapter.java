package com.garralin.cloudquery_leader.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The pages of a result's analyses: each shows the analysis's table, read from the cloud database,
 * with the fields that its query item names, turned on its side: the field names stand in the first
 * column and each row of the table is a column after it, by area as the analysis's mjSortType says.
 */
public class ComonCloudDetailTableRecyAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void expand(CloudAnalyseEntity entity, List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> datas);
    }

    private List<CloudAnalyseEntity> entities;
    private String cloudId;
    private double mj;
    private final String tag;
    private final List<CloudNode> nodes;
    private final int tableWidth;
    private OnItemClickListener listener;

    public ComonCloudDetailTableRecyAdapter(List<CloudAnalyseEntity> entities, String cloudId, double mj, String tag,
                                            List<CloudNode> nodes, int tableWidth) {
        this.entities = entities;
        this.cloudId = cloudId;
        this.mj = mj;
        this.tag = tag;
        this.nodes = nodes;
        this.tableWidth = tableWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<CloudAnalyseEntity> entities, String cloudId, double mj) {
        this.entities = entities;
        this.cloudId = cloudId;
        this.mj = mj;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final CloudAnalyseEntity entity = entities.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.cloud_service_comon_detail_table_vertical, container, false);
        ((TextView) page.findViewById(R.id.cloud_detail_table_result)).setText(
                CloudAnalyseTextFormatter.format(entity.analyseName, tag, nodes));
        final List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> columns = buildColumns(container.getContext(), entity);
        View none = page.findViewById(R.id.cloud_detail_table_none);
        View expand = page.findViewById(R.id.cloud_detail_table_expand);
        RecyclerView recycler = page.findViewById(R.id.cloud_detail_table_content_recycler);
        boolean empty = columns.size() <= 1;
        none.setVisibility(empty ? View.VISIBLE : View.GONE);
        expand.setVisibility(empty ? View.GONE : View.VISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new CloudVerticalTableRowAdapter(columns, tableWidth));
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.expand(entity, columns);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** The field definitions of the item's table, or the row's own fields when it names none. */
    private static List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> fieldsOf(CloudAnalyseEntity entity,
                                                                                             List<Map<String, String>> rows) {
        CloudQueryItem item = entity.cloudQueryItem;
        CloudQueryItem.TableContentBean content = item == null ? null
                : item.getTableContentApp() != null ? item.getTableContentApp() : item.getTableContent();
        if (content != null && content.getVectorTable() != null && content.getVectorTable().getFields() != null
                && !content.getVectorTable().getFields().isEmpty()) {
            return content.getVectorTable().getFields();
        }
        List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> fields = new ArrayList<>();
        if (!rows.isEmpty()) {
            for (String key : rows.get(0).keySet()) {
                CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean field = new CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean();
                field.setDisplay(key);
                field.setValue(key);
                field.setType(key.contains("面积") ? "double" : "varchar");
                fields.add(field);
            }
        }
        return fields;
    }

    /** One column per field: the header cell, then the rows' cells. */
    private List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> buildColumns(Context context, CloudAnalyseEntity entity) {
        final List<Map<String, String>> rows = new ArrayList<>();
        CloudDbManager.getInstance(context).queryAnalyseRows(cloudId, entity.analyseName, null, rows, new StringBuffer());
        final List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> fields = fieldsOf(entity, rows);
        String areaField = null;
        for (CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean field : fields) {
            if (field.getDisplay() != null && field.getDisplay().contains("面积")) {
                areaField = field.getValue();
                break;
            }
        }
        if (areaField != null && entity.mjSortType != SortType.None) {
            final String key = areaField;
            final boolean asc = entity.mjSortType == SortType.Asc;
            Collections.sort(rows, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> o1, Map<String, String> o2) {
                    int c = Double.compare(StringUtil.getDouble(o1.get(key), 0), StringUtil.getDouble(o2.get(key), 0));
                    return asc ? c : -c;
                }
            });
        }
        List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> columns = new ArrayList<>();
        List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> headers = new ArrayList<>();
        for (CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean field : fields) {
            CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean header = new CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean();
            header.setDisplay(field.getDisplay());
            header.setType("varchar");
            header.setValue(field.getDisplay());
            headers.add(header);
        }
        if (!headers.isEmpty()) {
            columns.add(headers);
        }
        for (Map<String, String> row : rows) {
            List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> cells = new ArrayList<>();
            for (CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean field : fields) {
                CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean cell = new CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean();
                cell.setDisplay(field.getDisplay());
                cell.setType(field.getType());
                cell.setValue(row.get(field.getValue()));
                cells.add(cell);
            }
            columns.add(cells);
        }
        return columns;
    }
}
