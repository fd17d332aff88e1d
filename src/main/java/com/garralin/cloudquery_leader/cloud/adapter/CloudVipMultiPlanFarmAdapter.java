/*
 * Shows a list of land-analysis results, one card per MultiPlanFarmDataEntity, each with a map
 * image or a no-data message, a collapsible result table and a sum line. onBindViewHolder sizes
 * the picture frame, applies the row's table visibility, fills the table through one of two paths
 * chosen by isFARM, then sets the title and image. The farm path sorts PlanFarmEntity rows by area
 * and may add a remainder row. The other path sorts CommonValue rows by their last field and can
 * total an int column. The show-table flag and sort order live on each data entity, so they
 * survive view recycling, and the click listeners re-run the same refresh methods.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CommonValue;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.bean.MultiPlanFarmDataEntity;
import com.garralin.cloudquery_leader.cloud.bean.PlanFarmEntity;
import com.garralin.cloudquery_leader.util.BitmapUtils;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list reference passed in is stored as is, so clearData empties the caller's list too. mj is
 * the total area: the sum line shows it, and the farm path uses it to work out the area left over.
 */
public class CloudVipMultiPlanFarmAdapter extends RecyclerView.Adapter<CloudVipMultiPlanFarmAdapter.ItemViewHolder> {

    private List<MultiPlanFarmDataEntity> dataList;
    private double mj;
    private String showAnalyseName;
    private boolean isLongPolygon;
    /**
     * Picks the table path for every row: true sorts planFarmEntities by area, false sorts
     * commonValueList by field value.
     */
    private boolean isFARM=false;

    public CloudVipMultiPlanFarmAdapter(List<MultiPlanFarmDataEntity> dataList, double mj, String showAnalyseName) {
        this.dataList = dataList;
        this.mj = mj;
        this.showAnalyseName = showAnalyseName;
    }

    public CloudVipMultiPlanFarmAdapter(List<MultiPlanFarmDataEntity> dataList, double mj, String showAnalyseName, boolean isLongPolygon) {
        this.dataList = dataList;
        this.mj = mj;
        this.showAnalyseName = showAnalyseName;
        this.isLongPolygon = isLongPolygon;
    }

    /**
     * The only constructor that can set isFARM; the other two leave it false, so their rows always
     * take the common-value path.
     */
    public CloudVipMultiPlanFarmAdapter(List<MultiPlanFarmDataEntity> dataList, double mj, String showAnalyseName,
                                        boolean isLongPolygon, boolean isFARM) {
        this.isFARM = isFARM;
        this.dataList = dataList;
        this.mj = mj;
        this.showAnalyseName = showAnalyseName;
        this.isLongPolygon = isLongPolygon;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_vip_multi_plan_farm_v, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Sets the sort icon, sorts commonValueList in place and hands it to a new list adapter. The
     * sort key is field 2 when the vector table has two fields and field 3 when it has three. Any
     * other count makes every comparison 0, so the stable Collections.sort keeps the list order.
     * Without table content or a vector table, it returns after setting the icon, leaving the list
     * adapter and summary as they were.
     */
    private void refreshCommonMjSortView(final ItemViewHolder holder, final SortType sortType,
                                         CloudQueryItem cloudQueryItem,
                                         List<CommonValue> commonValueList) {
        if (sortType == SortType.Desc)
        holder.sortIcon.setImageResource(R.mipmap.drop);
        else {
            if (sortType==SortType.Asc) {
                holder.sortIcon.setImageResource(R.mipmap.rise);
            } else {
                holder.sortIcon.setImageResource(R.mipmap.sort);
            }
        }

        CloudQueryItem.TableContentBean tableContentBean = cloudQueryItem.getTableContentApp();
        if (tableContentBean == null)
            return;
        if (tableContentBean.getVectorTable() == null)
            return;
        List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> fieldsBeanList = tableContentBean.getVectorTable().getFields();
        final int fieldsCount= fieldsBeanList.size();
        Collections.sort(commonValueList, new Comparator<CommonValue>() {
            @Override
            public int compare(CommonValue commonValue, CommonValue t1) {
                // Each comparison tries a numeric compare first, so "10" sorts after "9". If
                // either value fails to parse, both are compared as strings, where "10" sorts
                // before "9".
                if(fieldsCount == 2) {
                    if(sortType==SortType.Asc){
                        String v1 = commonValue.getFieldValue2().getValue();
                        String v2 = t1.getFieldValue2().getValue();
                        try{
                            double v11 = Double.parseDouble(v1);
                            double v21 = Double.parseDouble(v2);
                            //升序排列
                            return Double.compare(v11, v21);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            //非数值时按字符串升序排列
                            return commonValue.getFieldValue2().getValue().compareTo(t1.getFieldValue2().getValue());
                        }
                    }else {
                        String v1 = commonValue.getFieldValue2().getValue();
                        String v2 = t1.getFieldValue2().getValue();
                        try{
                            double v11 = Double.parseDouble(v1);
                            double v21 = Double.parseDouble(v2);
                            //降序排列
                            return Double.compare(v21, v11);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            //非数值时按字符串降序排列
                            return t1.getFieldValue2().getValue().compareTo(commonValue.getFieldValue2().getValue());
                        }
                    }
                }else if(fieldsCount==3) {
                    if (sortType == SortType.Asc) {
                        String v1 = commonValue.getFieldValue3().getValue();
                        String v2 = t1.getFieldValue3().getValue();
                        try {
                            double v11 = Double.parseDouble(v1);
                            double v21 = Double.parseDouble(v2);
                            //升序排列
                            return Double.compare(v11, v21);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            //非数值时按字符串升序排列
                            return commonValue.getFieldValue3().getValue().compareTo(t1.getFieldValue3().getValue());
                        }
                    } else {
                        String v1 = commonValue.getFieldValue3().getValue();
                        String v2 = t1.getFieldValue3().getValue();
                        try {
                            double v11 = Double.parseDouble(v1);
                            double v21 = Double.parseDouble(v2);
                            //降序排列
                            return Double.compare(v21, v11);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            //非数值时按字符串降序排列
                            return t1.getFieldValue3().getValue().compareTo(commonValue.getFieldValue3().getValue());
                        }
                    }
                }else
                    return 0;
            }
        });

        // Only summarised tables show the summary row. Its total replaces the area text only when
        // the last field has type "int"; otherwise sumText keeps what it already shows.
        if(tableContentBean.getVectorTable().isSummery()) {
            holder.summaryView.setVisibility(View.VISIBLE);
            //计算下整型字段的值
            boolean hasIntField = false;
            // Only the last index can set the flag, so this tests whether the final field is
            // declared "int".
            for (int i = 0; i < fieldsBeanList.size(); i++) {
                if (i == fieldsCount - 1 && fieldsBeanList.get(i).getType().equals("int")) {
                    hasIntField = true;
                    break;
                }
            }
            if (hasIntField) {
                long sumTicket = 0;
                for (CommonValue commonValue : commonValueList) {
                    CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean fieldsBean = null;
                    if (fieldsCount == 2) {
                        fieldsBean = commonValue.getFieldValue2();
                    } else if (fieldsCount == 3) {
                        fieldsBean = commonValue.getFieldValue3();
                    }else{
                        continue;
                    }
                    // Each value must be an integer string, or parseInt throws. Sums go into a
                    // long, so many large counts don't overflow an int total.
                    sumTicket += Integer.parseInt(fieldsBean.getValue());
                }
                holder.sumText.setText(sumTicket+"");
            }
        }else {
            holder.summaryView.setVisibility(View.GONE);
        }
        CloudServiceDetailCommonAnalyzeAdapter adapter = new CloudServiceDetailCommonAnalyzeAdapter(commonValueList);
        holder.resultList.setAdapter(adapter);
    }

    /**
     * Sorts PlanFarmEntity rows by mj and shows them in a new list adapter. The dataType check
     * reads the first entry of dataList, not the bound row, so one list-wide value decides for
     * every card.
     */
    private void refreshMjSortView(final ItemViewHolder holder, final SortType sortType, List<PlanFarmEntity> results) {
        if (dataList.get(0).dataType == 1) {
            //只有一种类型时，补充另一种类型的剩余面积
            double sumMj = 0;
            for (PlanFarmEntity planFarmEntity : results) {
                sumMj += planFarmEntity.mj;
            }
            // With exactly one result, a row of the other farmland type is added with the rest of
            // the total. Example: mj 10 and a single row of area 4 adds a row with area 6, percent
            // 0 and an empty date. Once added, the list has two entries, so later refreshes add
            // nothing.
            if (results.size() == 1) {
                String type = results.get(0).type;
                //判断已有类型
                switch (type) {
                    case "基本农田":
                        PlanFarmEntity farmEntity = new PlanFarmEntity();
                        farmEntity.type = "非基本农田";
                        farmEntity.mj = mj - sumMj;
                        farmEntity.percent = 0;
                        farmEntity.date = "";
                        results.add(farmEntity);
                        break;
                    case "非基本农田":
                        PlanFarmEntity farmEntity2 = new PlanFarmEntity();
                        farmEntity2.type = "基本农田";
                        farmEntity2.mj = mj - sumMj;
                        farmEntity2.percent = 0;
                        farmEntity2.date = "";
                        results.add(farmEntity2);
                        break;
                }

            }
        }

        if (sortType == SortType.Desc)
            holder.sortIcon.setImageResource(R.mipmap.drop);
        else {
            if (sortType==SortType.Asc) {
                holder.sortIcon.setImageResource(R.mipmap.rise);
            } else {
                holder.sortIcon.setImageResource(R.mipmap.sort);
            }
        }
        // Desc sorts largest area first; every other sort type, including one with no direction,
        // sorts smallest first.
        Collections.sort(results, new Comparator<PlanFarmEntity>() {
            @Override
            public int compare(PlanFarmEntity planFarmEntity, PlanFarmEntity t1) {
                if (sortType == SortType.Desc) {
                    //面积降序排列
                    if (planFarmEntity.mj > t1.mj)
                        return -1;
                    else if (planFarmEntity.mj < t1.mj)
                        return 1;
                    else
                        return 0;
                } else {
                    //面积升序排列
                    if (planFarmEntity.mj > t1.mj)
                        return 1;
                    else if (planFarmEntity.mj < t1.mj)
                        return -1;
                    else
                        return 0;
                }
            }
        });
        CloudServiceDetailPlanFarmAdapter adapter = new CloudServiceDetailPlanFarmAdapter(results);
        holder.resultList.setAdapter(adapter);
    }

    /**
     * Shows or hides the table container and sets the matching toggle icon and caption from string
     * resources. It runs on every bind and tap, so a recycled view always shows the flag of the
     * row it now holds.
     */
    private void refreshTableShowView(boolean isShow, ItemViewHolder holder) {
        if (isShow) {
            holder.tableContainer.setVisibility(View.VISIBLE);
            holder.toggleIcon.setImageResource(2131166228);
            holder.tableTitle.setText(holder.itemView.getContext().getResources().getString(R.string.hide_table));
        } else {
            holder.tableContainer.setVisibility(View.GONE);
            holder.toggleIcon.setImageResource(2131165916);
            holder.tableTitle.setText(holder.itemView.getContext().getResources().getString(R.string.show_table));
        }
    }

    /**
     * Empties the shared list in place and redraws everything, so getItemCount then returns 0.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        final int width = DensityUtil.getScreenWidth(holder.itemView.getContext());
        int geoFrameHeight = holder.itemView.getContext().getResources().getDimensionPixelSize(2131099909);
        ViewGroup.LayoutParams frameParams = holder.imageFrame.getLayoutParams();
        float density = holder.itemView.getContext().getResources().getDisplayMetrics().density;
        // 按屏幕宽度和像素密度缩放图框高度
        frameParams.height = (int) (geoFrameHeight * width / 1080 * (3.0f / density));
        holder.imageFrame.setLayoutParams(frameParams);
        Bitmap bitmap = BitmapUtils.combinateFrame(holder.itemView.getContext(), width, geoFrameHeight,
                2131165410, 2131165409);
        holder.imageFrame.setBackground(new BitmapDrawable(bitmap));

        // data is captured by the click listeners below, so their state changes are stored on the
        // entity and kept for later binds.
        final MultiPlanFarmDataEntity data = dataList.get(position);
        refreshTableShowView(data.isShowTable, holder);

        // Written before the table refresh, so the sum shows the formatted total area mj unless
        // the refresh writes the integer total of a summarised int field, as a sort tap does.
        holder.sumText.setText(String.valueOf(Constant.DF_CLOUD_RESULT_DISPLAY.format(mj)));
        if(isFARM){
            refreshMjSortView(holder, data.mjSortType, data.planFarmEntities);
        }else {
            refreshCommonMjSortView(holder, data.mjSortType, data.cloudQueryItem, data.commonValueList);
        }

        if (data.dataType == 0) {
            // Takes the first four characters of imageEntity.date, so the date must be at least
            // four characters long or substring throws.
            holder.titleView.setText("土地规划(" + data.imageEntity.date.substring(0, 4) + ")");
        } else {
            if (position == 0) {
                holder.titleView.setText("永久基本农田");
            } else if (position == 1) {
                holder.titleView.setText("基本农田");
            } else {
                holder.titleView.setText(data.imageEntity.date.substring(0, 4) + "年末基本农田");
            }
        }
        // Replaces whatever title the branches above set, so the visible title is the result of
        // StringUtil.getString for showtext.
        holder.titleView.setText(StringUtil.getString(data.showtext, ""));

        // Image source in order of priority: a non-null layerPic, then a non-empty imgPath,
        // otherwise a message view. Exactly one of mapImage, emptyView and longPolygonView is made
        // visible in each case, so recycled views don't show a stale state.
        if (data.imageEntity.layerPic != null) {
            holder.emptyView.setVisibility(View.GONE);
            holder.longPolygonView.setVisibility(View.GONE);
            holder.mapImage.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(2131165982);
            Glide.with(holder.itemView.getContext()).asBitmap()
                    .load(data.imageEntity.layerPic)
                    .apply(options)
                    .into(holder.mapImage);
        } else if (TextUtils.isEmpty(data.imageEntity.imgPath)) {
            if (isLongPolygon) {
                holder.mapImage.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.GONE);
                holder.longPolygonView.setVisibility(View.VISIBLE);
                holder.longPolygonText.setText("狭长图形，暂不提供截图！");
            } else {
                holder.mapImage.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.longPolygonView.setVisibility(View.GONE);
                // Only an empty name and the two analysis names checked here set noDataText. Any
                // other name leaves the text a recycled view already had.
                if (TextUtils.isEmpty(showAnalyseName)) {
                    holder.noDataText.setText("无");
                } else if ("多年规划".equals(showAnalyseName)) {
                    holder.noDataText.setText("查询范围内无" + showAnalyseName.replace("多年", "当年") + "信息");

                } else if ("多年基本农田".equals(showAnalyseName)) {
                    // Positions 0 and 1 get fixed messages. Later positions build the text from
                    // the analysis name with its prefix replaced.
                    if (position == 0) {
                        holder.noDataText.setText("查询范围内不涉及永久基本农田");
                    } else if (position == 1) {
                        holder.noDataText.setText("查询范围内不涉及基本农田");
                    } else {
                        holder.noDataText.setText("查询范围内不涉及" + showAnalyseName.replace("多年", "当年") + "信息");
                    }
                }
            }
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.longPolygonView.setVisibility(View.GONE);
            holder.mapImage.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(2131165982);
            Glide.with(holder.itemView.getContext()).asBitmap()
                    .load(data.imageEntity.imgPath)
                    .apply(options)
                    .into(holder.mapImage);
        }

        // Flipping isShowTable on the entity and not in the holder keeps the choice when the row
        // scrolls away and is bound again.
        holder.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.isShowTable = !data.isShowTable;
                refreshTableShowView(data.isShowTable, holder);
            }
        });

        // Desc switches to Asc, and any other value, including the initial one, switches to Desc.
        // The first tap on an unsorted row therefore sorts largest first. It calls the same
        // refresh path as onBindViewHolder, picked by isFARM.
        holder.sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.mjSortType == SortType.Desc)
                    data.mjSortType = SortType.Asc;
                else
                    data.mjSortType = SortType.Desc;
                if(isFARM)
                    refreshMjSortView(holder, data.mjSortType, data.planFarmEntities);
                else
                    refreshCommonMjSortView(holder, data.mjSortType, data.cloudQueryItem, data.commonValueList);
            }
        });
    }

    /**
     * Looks up every child view once per inflated card, so binds only set values on the cached
     * views.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView mapImage;
        LinearLayout toggleLayout;
        TextView tableTitle;
        ImageView toggleIcon;
        View tableContainer;
        TextView typeLabel;
        View sortButton;
        ImageView sortIcon;
        ListView resultList;
        TextView sumText;
        View emptyView;
        View longPolygonView;
        TextView longPolygonText;
        View imageFrame;
        TextView noDataText;
        View summaryView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView_title);
            toggleLayout = itemView.findViewById(R.id.layout_toggle);
            tableTitle = itemView.findViewById(R.id.textView_toggle_title);
            toggleIcon = itemView.findViewById(R.id.imageView_toggle);
            mapImage = itemView.findViewById(R.id.imageView_map);
            emptyView = itemView.findViewById(R.id.layout_empty);
            tableContainer = itemView.findViewById(R.id.layout_table);
            typeLabel = itemView.findViewById(R.id.textView_type);
            sortButton = itemView.findViewById(R.id.layout_sort);
            sortIcon = itemView.findViewById(R.id.imageView_sort);
            resultList = itemView.findViewById(R.id.listView_result);
            sumText = itemView.findViewById(R.id.textView_sum);
            imageFrame = itemView.findViewById(R.id.layout_picture_frame);
            longPolygonView = itemView.findViewById(R.id.layout_looooong);
            longPolygonText = itemView.findViewById(R.id.textView_no_picture);
            noDataText = itemView.findViewById(R.id.textView_no_data);
            summaryView=itemView.findViewById(R.id.ll_summery);

            // The type column header is fixed, so it is set once here and not on each bind.
            typeLabel.setText("类型");
        }
    }
}
