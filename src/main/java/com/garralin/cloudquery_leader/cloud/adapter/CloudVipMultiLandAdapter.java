/*
 * Shows one RecyclerView row per MultiLandTypeDataEntity: a sized, framed picture area, a title,
 * and a collapsible table built from that entity's CommonValue list. Each bind sizes the image
 * container from the screen width and density. It then restores the table's visibility and sort
 * direction from fields stored on the entity, and rebuilds the table through
 * refreshCommonMjSortView. That method sorts by the last of two or three columns and may replace
 * the mj total with a column sum. Because isShowTable and mjSortType live on the entity, both
 * survive rebinding and scrolling. With no image, the row falls back to a long-shape notice or a
 * no-data text.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CommonValue;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.bean.ImageEntity;
import com.garralin.cloudquery_leader.cloud.bean.LandTypeEntity;
import com.garralin.cloudquery_leader.cloud.bean.MultiLandTypeDataEntity;
import com.garralin.cloudquery_leader.util.BitmapUtils;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  云查询服务-标准版-数据额查询结果-多时相影像
 */
public class CloudVipMultiLandAdapter extends RecyclerView.Adapter<CloudVipMultiLandAdapter.MultiLandViewHolder> {


    class MultiLandViewHolder extends RecyclerView.ViewHolder {

        //土地详情页，多时相影像，项目的布局控件
        TextView titleText;             //影像的标题
        LinearLayout tableToggle;       //表格扩展，收起的父布局
        TextView tableToggleText;       //表格扩展，收起的文本，收起表格，扩展表格
        ImageView tableToggleArrow;     //表格扩展，收起的按钮 箭头
        ImageView pictureView;          //影像图片
        View tableContainer;            //表格
        View sortButton;                //表格数据排序按钮的父布局
        ImageView sortIcon;             //排序的按钮
        ListView tableList;             //表格里面的数据
        TextView totalAreaText;         //汇总之和

        View emptyView;                 //无数据内容时的父布局

        RelativeLayout imageContainer;  //图片的根布局

        //-----------------------------------宗地查询：长图形处理------------------------------------------------------
        TextView noDataText;            //无数据时的提示文本
        View longPolygonView;           //狭长图形的父布局
        TextView longPolygonText;       //狭长图形的提示文本

        View summaryContainer;          //合计的父布局


        public MultiLandViewHolder(View itemView) {
            super(itemView);
            titleText=(TextView)itemView.findViewById(R.id.cloud_image_title);
            tableToggle=(LinearLayout) itemView.findViewById(R.id.table_toggle);
            tableToggleText=(TextView)itemView.findViewById(R.id.table_toggle_text);
            tableToggleArrow=(ImageView) itemView.findViewById(R.id.table_toggle_arrow);
            pictureView=(ImageView)itemView.findViewById(R.id.image_layer);
            tableContainer=itemView.findViewById(R.id.table_container);
            sortButton=itemView.findViewById(R.id.btn_sort);
            sortIcon=(ImageView) itemView.findViewById(R.id.sort_icon);
            tableList=(ListView)itemView.findViewById(R.id.table_list);
            totalAreaText=(TextView) itemView.findViewById(R.id.total_area_text);
            emptyView=itemView.findViewById(R.id.empty_view);

            imageContainer=(RelativeLayout) itemView.findViewById(R.id.image_container);

            noDataText=(TextView)itemView.findViewById(R.id.no_data_Text);

            //长图形
            longPolygonView =itemView.findViewById(R.id.long_polygon);
            longPolygonText=(TextView)itemView.findViewById(R.id.long_polygon_text);


            summaryContainer=itemView.findViewById(R.id.summaryContainer);
        }

    }


    /**
     * The total area shown in a row unless a computed table total replaces it. It is passed in, not summed from the table.
     */
    private  double mj;
    /**
     * Held by reference; clearData empties the caller's list itself.
     */
    private List<MultiLandTypeDataEntity> dataList;
    /**
     * Inserted into the no-data message; when null or empty the message is just 无.
     */
    private String showAnalyseName;
    /**
     * Set only by the four-argument constructor and false otherwise. When false, a row without a
     * picture shows the no-data view instead of the long-shape notice.
     */
    private boolean isLongPolygon;              //是否是狭长型图形

    /**
     * Leaves isLongPolygon false.
     */
    public CloudVipMultiLandAdapter(List<MultiLandTypeDataEntity> ls, double mj, String showAnalyse) {
        this.dataList = ls;
        this.mj=mj;
        this.showAnalyseName=showAnalyse;
    }

    public CloudVipMultiLandAdapter(List<MultiLandTypeDataEntity> ls, double mj, String showAnalyse, boolean isLongPolygon) {
        this.dataList = ls;
        this.mj=mj;
        this.showAnalyseName=showAnalyse;
        this.isLongPolygon=isLongPolygon;
    }

    @Override
    public MultiLandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the same item layout as CloudVipImageDataAdapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_search400_detail_images_item, parent, false);
        MultiLandViewHolder holder = new MultiLandViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MultiLandViewHolder holder, int position) {
        //按屏幕宽度调整图片容器的高度和背景
        int screenWidth= DensityUtil.getScreenWidth(holder.itemView.getContext());
        // Base height in pixels taken from a dimension resource; it is both scaled for the
        // container and passed to the frame builder.
        int oriImageHeight=holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.search400_detail_images_height);
        //改变图片拉伸的效果，
        ViewGroup.LayoutParams imageParam=holder.imageContainer.getLayoutParams();
        // Integer math runs first: oriImageHeight * screenWidth is divided by 1080 and truncated,
        // then scaled by 3 / density. With height 600, width 720 and density 2, 600*720/1080 =
        // 400, and 400 * 1.5 = 600. A 1080-wide screen at density 3 leaves 600 unchanged.
        imageParam.height=(int) (oriImageHeight * screenWidth / 1080 * ((float) 3 /holder.itemView.getContext().getResources().getDisplayMetrics().density));
        holder.imageContainer.setLayoutParams(imageParam);
        //改变背景图片的效果过
        Bitmap background=BitmapUtils.combinateFrame(holder.itemView.getContext(),screenWidth,oriImageHeight,R.drawable.search400_select_en_frame_2dp_org,R.drawable.search400_select_en_frame_0_5dp);
        // BitmapUtils.combinateFrame is called on every bind with the screen width and the
        // unscaled base height, and its bitmap becomes the container background.
        holder.imageContainer.setBackground(new BitmapDrawable(background));



        //通用影像
        final MultiLandTypeDataEntity dataEntity=dataList.get(position);
        //刷新通用影像的表格
        refreshTableShowView(dataEntity.isShowTable,holder);
        //显示面积汇总
        holder.totalAreaText.setText(String.valueOf(Constant.DF_CLOUD_RESULT_DISPLAY.format(mj)));
        //刷新通用影像的客户按照面积，或者其他列的排序
        refreshCommonMjSortView(holder,dataEntity.mjSortType,dataEntity.cloudQueryItem,dataEntity.commonValueList);

        holder.titleText.setText(StringUtil.getString(dataEntity.showtext,""));

        ImageEntity imageEntity=dataEntity.imageEntity;
        // layerPic takes precedence over imgPath. When both are missing, isLongPolygon chooses
        // between the long-shape notice and the no-data view.
        if (imageEntity.layerPic!=null){
            holder.emptyView.setVisibility(View.GONE);
            holder.longPolygonView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.error);
            Glide.with(holder.itemView.getContext()).asBitmap().load(dataEntity.imageEntity.layerPic).apply(options).into(holder.pictureView);
        }else if (TextUtils.isEmpty(imageEntity.imgPath)){
            if (isLongPolygon){
                holder.pictureView.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.GONE);
                holder.longPolygonView.setVisibility(View.VISIBLE);
                holder.longPolygonText.setText("狭长图形，暂不提供截图！");
            }else{
                holder.pictureView.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
                // With a name X the text reads 查询范围内无X信息; a null or empty name gives 无.
                if (TextUtils.isEmpty(showAnalyseName)) {
                    holder.noDataText.setText("无");
                } else {
                    holder.noDataText.setText("查询范围内无"+showAnalyseName+"信息");
                }
            }
        }else{
            holder.emptyView.setVisibility(View.GONE);
            holder.longPolygonView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.error);
            Glide.with(holder.itemView.getContext()).asBitmap().load(dataEntity.imageEntity.imgPath).apply(options).into(holder.pictureView);
        }
        // Flips the flag stored on the entity and redraws from it, so the state survives rebinding
        // and recycling.
        holder.tableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dataEntity.isShowTable=!dataEntity.isShowTable;
                refreshTableShowView(dataEntity.isShowTable,holder);
            }
        });

        // Desc becomes Asc, and any other value, including one showing the plain icon, becomes
        // Desc. The table is then resorted and a new table adapter is set.
        holder.sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataEntity.mjSortType== SortType.Desc){
                    dataEntity.mjSortType=SortType.Asc;
                } else {
                    dataEntity.mjSortType=SortType.Desc;
                }

                //刷新通用影像的客户按照面积，或者其他列的排序
                refreshCommonMjSortView(holder,dataEntity.mjSortType,dataEntity.cloudQueryItem,dataEntity.commonValueList);
            }
        });

    }


    //通用影像的表格额显示和隐藏
    private void refreshTableShowView(boolean isShow,MultiLandViewHolder holder){
        // Called on every bind and every toggle, so the arrow, text and container always match
        // isShowTable.
        if (isShow){
            holder.tableContainer.setVisibility(View.VISIBLE);
            holder.tableToggleArrow.setImageResource(R.drawable.ic_arrow_up_black_24dp);
            holder.tableToggleText.setText(holder.itemView.getContext().getResources().getString(R.string.search400_hide_table));
        }else{
            holder.tableContainer.setVisibility(View.GONE);
            holder.tableToggleArrow.setImageResource(R.drawable.ic_arrow_down_black_24dp);
            holder.tableToggleText.setText(holder.itemView.getContext().getResources().getString(R.string.search400_show_table));
        }
    }




    //刷新排序
    private void refreshMjSortView(MultiLandViewHolder holder, final SortType sortType, List<LandTypeEntity> list){
        //改变排序的logo
        if (sortType==SortType.Desc){
            holder.sortIcon.setImageResource(R.drawable.ic_reverse_sort_black_24dp);
        } else if(sortType==SortType.Asc){
            holder.sortIcon.setImageResource(R.drawable.ic_positive_sort_black_24dp);
        }else{
            holder.sortIcon.setImageResource(R.drawable.ic_sort_black_24dp);
        }
        // Sorts the given LandTypeEntity list in place by mj: Desc turns 5, 2, 8 into 8, 5, 2, and
        // any other value, including one showing the plain icon, gives 2, 5, 8. A new
        // CloudServiceDetailLandAnalyzeAdapter is then set on the table.
        Collections.sort(list, new Comparator<LandTypeEntity>() {
            @Override
            public int compare(LandTypeEntity landTypeEntity1, LandTypeEntity landTypeEntity2) {
                if(sortType==SortType.Desc) {
                    if (landTypeEntity1.mj > landTypeEntity2.mj) return -1;
                    if (landTypeEntity1.mj < landTypeEntity2.mj) return 1;
                    return 0;
                }else{
                    if (landTypeEntity1.mj > landTypeEntity2.mj) return 1;
                    if (landTypeEntity1.mj < landTypeEntity2.mj) return -1;
                    return 0;
                }

            }
        });
        CloudServiceDetailLandAnalyzeAdapter adapter=new CloudServiceDetailLandAnalyzeAdapter(list);
        holder.tableList.setAdapter(adapter);
    }


    //刷新通用影像的客户按照面积，或者其他列的排序
    private void refreshCommonMjSortView(final MultiLandViewHolder holder, final SortType sortType,CloudQueryItem cloudQueryItem,List<CommonValue> list){
        //改变排序的logo
        if (sortType==SortType.Desc){
            // Desc and Asc have their own icons; any other value shows the plain sort icon.
            holder.sortIcon.setImageResource(R.drawable.ic_reverse_sort_black_24dp);
        } else if(sortType==SortType.Asc){
            holder.sortIcon.setImageResource(R.drawable.ic_positive_sort_black_24dp);
        }else{
            holder.sortIcon.setImageResource(R.drawable.ic_sort_black_24dp);
        }
        // cloudQueryItem must be non-null. Without table content or a vector table, this returns
        // before sorting. The list then keeps its order, and the table adapter and summary are
        // cleared.
        CloudQueryItem.TableContentBean tableContentBean= cloudQueryItem.getTableContentApp();
        if(tableContentBean==null||tableContentBean.getVectorTable()==null){
            holder.summaryContainer.setVisibility(View.GONE);
            holder.tableList.setAdapter(null);
            return;
        }
        // The field count picks the sort column: two fields sort by getFieldValue2, three by
        // getFieldValue3.
        final  List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> fields = tableContentBean.getVectorTable().getFields();
        final int size = fields.size();
        //按最后一列的值排序，数值无法解析时按字符串排序
        Collections.sort(list, new Comparator<CommonValue>() {
            @Override
            public int compare(CommonValue commonValue1, CommonValue commonValue2) {
                // Asc compares the first argument to the second, otherwise the arguments are
                // swapped, so any value but Asc sorts descending. Values are parsed as doubles,
                // and if parsing throws, the exception is caught and the raw strings compare
                // instead. For example, 3 sorts before 12.5 as numbers, but "12.5" sorts before
                // "3" as text.
                if(size==2){
                    if(sortType==SortType.Asc) {
                        try {
                            return Double.compare(Double.parseDouble(commonValue1.getFieldValue2().getValue()), Double.parseDouble(commonValue2.getFieldValue2().getValue()));
                        }catch (Exception e){
                            e.printStackTrace();
                            return commonValue1.getFieldValue2().getValue().compareTo(commonValue2.getFieldValue2().getValue());
                        }
                    }else{
                        try {
                            return Double.compare(Double.parseDouble(commonValue2.getFieldValue2().getValue()), Double.parseDouble(commonValue1.getFieldValue2().getValue()));
                        }catch (Exception e){
                            e.printStackTrace();
                            return commonValue2.getFieldValue2().getValue().compareTo(commonValue1.getFieldValue2().getValue());
                        }
                    }
                }else if(size==3){
                    if(sortType==SortType.Asc) {
                        try {
                            return Double.compare(Double.parseDouble(commonValue1.getFieldValue3().getValue()), Double.parseDouble(commonValue2.getFieldValue3().getValue()));
                        }catch (Exception e){
                            e.printStackTrace();
                            return commonValue1.getFieldValue3().getValue().compareTo(commonValue2.getFieldValue3().getValue());
                        }
                    }else{

                        try {
                            return Double.compare(Double.parseDouble(commonValue2.getFieldValue3().getValue()), Double.parseDouble(commonValue1.getFieldValue3().getValue()));
                        }catch (Exception e){
                            e.printStackTrace();
                            return commonValue2.getFieldValue3().getValue().compareTo(commonValue1.getFieldValue3().getValue());
                        }

                    }}
                // Any other field count returns 0 for every pair, so the stable sort leaves the
                // list in its given order.
                return 0;
            }
        });

        // The total set from mj during the bind stays unless the last field's type is int, in
        // which case the last column's sum replaces it. When summaries are off, the container is
        // hidden but its text is left as it was.
        if(tableContentBean.getVectorTable().isSummery()){
            holder.summaryContainer.setVisibility(View.VISIBLE);
            boolean isInt=false;
            // Only index size-1 can set isInt, so this checks just the last field's type. With no
            // fields the loop does not run and isInt stays false.
            for (int i=0;i<fields.size();i++){
                if(i==size-1&&fields.get(i).getType().equals("int")){
                    isInt=true;
                    break;
                }
            }
            if(isInt){
                //计算最后一列的汇总
                long total=0;
                // Each value must parse as an int, because parseInt throws otherwise and nothing
                // here catches it. The sum is kept in a long; values 40, 25 and 10 give 75.
                for (CommonValue data:list){
                    if(size==2){
                        total +=Integer.parseInt(data.getFieldValue2().getValue());
                    }else if(size==3){
                        total +=Integer.parseInt(data.getFieldValue3().getValue());
                    }
                }
                holder.totalAreaText.setText(total+"");
            }


        }else{
            holder.summaryContainer.setVisibility(View.GONE);
        }
        // A new table adapter built from the freshly sorted list is set each time, replacing any
        // earlier one.
        CloudServiceDetailCommonAnalyzeAdapter adapter=new CloudServiceDetailCommonAnalyzeAdapter(list);
        holder.tableList.setAdapter(adapter);
    }










    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    //清空影像的内容
    public void clearData(){
        // Empties the list object passed to the constructor, so the caller's list is cleared too;
        // the list must not be null here.
        dataList.clear();
        notifyDataSetChanged();
    }




}
