/*
 * Shows one RecyclerView row per ImageEntity: a year title from the entity's date, its picture
 * loaded with Glide, and a collapsible table of LandTypeEntity rows with their summed mj. Each
 * bind asks CloudDbManager for the row's table data. It then sorts that data by mj in the
 * direction stored in sortTypeMap under the entity's cloudId, and hands it to a new
 * CloudServiceDetailLandAnalyzeAdapter. The sort direction survives a rebind because it is kept
 * per cloudId, while the table's expanded state lives only on the views. sortTableData works on
 * the landTypeEntities field, so callers point that field at the right list before calling it.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.content.Context;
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
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.bean.ImageEntity;
import com.garralin.cloudquery_leader.cloud.bean.LandTypeEntity;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云查询服务-标准版-查询结果-土地详情页的多时相影像 ，对应的RecyclerView的适配器
 */
public class CloudVipImageDataAdapter extends RecyclerView.Adapter<CloudVipImageDataAdapter.ImageViewHolder> {


    /**
     * Held by reference: clearData empties this same list object, and updateData replaces it.
     */
    private List<ImageEntity> imageList=new ArrayList<>();
    /**
     * The list most recently bound or sorted. Each bind fills a new list for its row, and each
     * row's table adapter holds its own list.
     */
    private List<LandTypeEntity> landTypeEntities=new ArrayList<>();
    private Context mContext;

    //每个影像的表格排序方式
    private Map<String, SortType> sortTypeMap=new HashMap<>();


    /**
     * Every entity starts in descending order. The list must not be null here, even though
     * getItemCount treats null as zero rows.
     */
    public CloudVipImageDataAdapter(Context ctx, List<ImageEntity> list) {
        this.imageList = list;
        this.mContext=ctx;
        for (ImageEntity entity:imageList){
            sortTypeMap.put(entity.cloudId,SortType.Desc);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

       //云查询服务-标准版-查询结果-土地详情页，项目的布局控件
        TextView yearTitle;             //影像的时间，例如：2016 年度土地利用现状
        LinearLayout tableToggle;       //表格扩展，收起的父布局
        TextView tableToggleText;       //表格扩展，收起的文本，收起表格，扩展表格
        ImageView tableToggleArrow;     //表格扩展，收起的按钮 箭头
        ImageView pictureView;          //影像图片
        View tableContainer;            //表格
        View sortButton;                //表格数据排序按钮的父布局
        ImageView sortIcon;             //表格排序的按钮
        ListView    tableList;          //表格里面的数据
        TextView totalAreaText;         //面积汇总之和

        View emptyView;                 //无影像内容时的父布局


        public ImageViewHolder(View itemView) {
            super(itemView);
            yearTitle=(TextView)itemView.findViewById(R.id.cloud_image_title);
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

        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_search400_detail_images_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);



        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageEntity imageEntity = imageList.get(position);

        StringBuffer stringBuffer=new StringBuffer();
        // A fresh list for each bind, so each row's table adapter and its sort click keep their
        // own data even after the shared field moves on to another row.
        final List<LandTypeEntity> rowData=new ArrayList<>();
        landTypeEntities=rowData;
        // rowData, through the field, is passed to the call along with stringBuffer, and whatever
        // the list holds afterwards becomes this row's table. The query runs on every bind,
        // including rebinds after scrolling.
        boolean hasData=CloudDbManager.getInstance(mContext).getMultiTemporalLandTableDataFromCloud(imageEntity.cloudId,imageEntity.date,landTypeEntities,stringBuffer);
        // When the call reports no data the list is emptied, so the table is blank and the total
        // below comes out as 0.
        if (!hasData){
            landTypeEntities.clear();
        }
        //按当前排序方式排序（默认降序）
        sortTableData(imageEntity);
        // The icon follows the stored direction: Desc shows the reverse icon, and any other value
        // shows the positive one.
        if (sortTypeMap.get(imageEntity.cloudId)==SortType.Desc) {
            holder.sortIcon.setImageResource(R.drawable.ic_reverse_sort_black_24dp);
        } else {
            holder.sortIcon.setImageResource(R.drawable.ic_positive_sort_black_24dp);
        }

        // The table adapter is built from this row's list; the sort click below reorders that same
        // list and notifies this adapter.
        final CloudServiceDetailLandAnalyzeAdapter landAdapter=new CloudServiceDetailLandAnalyzeAdapter(landTypeEntities);
        holder.tableList.setAdapter(landAdapter);

        // substring(0,4) throws if date has fewer than four characters; the title is those first
        // four characters followed by a fixed suffix.
        holder.yearTitle.setText(imageEntity.date.substring(0,4)+"年度土地利用现状");
        // layerPic takes precedence over imgPath. The empty view replaces the picture only when
        // layerPic is null and imgPath is null or empty.
        if (imageEntity.layerPic!=null){
            holder.emptyView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.VISIBLE);
            // The error drawable is set as the placeholder, so it shows until Glide finishes
            // loading.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.error);
            Glide.with(holder.itemView.getContext()).asBitmap().load(imageEntity.layerPic).apply(options).into(holder.pictureView);
        }else if (TextUtils.isEmpty(imageEntity.imgPath)){
            holder.pictureView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
        } else{
            holder.emptyView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.drawable.error);
            Glide.with(holder.itemView.getContext()).asBitmap().load(imageEntity.imgPath).apply(options).into(holder.pictureView);
        }

        //计算面积汇总
        double total=0;
        // For example, mj values 1.5, 2.25 and 0 give 3.75, and an empty list gives 0, before the
        // shared display format is applied.
        for (LandTypeEntity data:landTypeEntities){
            total +=data.mj;
        }
        holder.totalAreaText.setText(String.valueOf(Constant.DF_CLOUD_RESULT_DISPLAY.format(total)));

        // The expanded state is read from and written to the container's visibility only, so a
        // recycled holder keeps whatever state its previous row left.
        holder.tableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.tableContainer.getVisibility() == View.GONE) {
                    holder.tableContainer.setVisibility(View.VISIBLE);
                    holder.tableToggleArrow.setImageResource(R.drawable.ic_arrow_down_black_24dp);
                    holder.tableToggleText.setText(mContext.getResources().getString(R.string.search400_hide_table));
                } else {
                    holder.tableContainer.setVisibility(View.GONE);
                    holder.tableToggleArrow.setImageResource(R.drawable.ic_arrow_up_black_24dp);
                    holder.tableToggleText.setText(mContext.getResources().getString(R.string.search400_show_table));
                }

            }
        });

        // Flips this cloudId's direction in the shared map, so the choice also applies when this
        // row is bound again.
        holder.sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sortTypeMap.get(imageEntity.cloudId)==SortType.Desc) {
                    holder.sortIcon.setImageResource(R.drawable.ic_positive_sort_black_24dp);
                    sortTypeMap.put(imageEntity.cloudId,SortType.Asc);
                } else {
                    holder.sortIcon.setImageResource(R.drawable.ic_reverse_sort_black_24dp);
                    sortTypeMap.put(imageEntity.cloudId,SortType.Desc);
                }
                // Points the shared field back at this row's list, because later binds of other
                // rows reassign it; without this the sort would reorder another row's data.
                landTypeEntities=rowData;
                sortTableData(imageEntity);
                landAdapter.notifyDataSetChanged();
            }
        });

    }





    @Override
    public int getItemCount() {
        return imageList == null ? 0 : imageList.size();
    }

    //清空影像的内容
    public void clearData(){
        // Clears the list object the adapter holds, which is the one passed in by the caller;
        // sortTypeMap entries are kept.
        imageList.clear();
        notifyDataSetChanged();
    }


    //土地分类数据表的排序
    private void sortTableData(final ImageEntity imageEntity){
        // Sorts the landTypeEntities field in place by mj, reading the direction for the entity's
        // cloudId on each comparison. Desc turns 5, 2, 8 into 8, 5, 2, and any other value gives
        // 2, 5, 8. Equal mj values keep their relative order because Collections.sort is stable.
        Collections.sort(landTypeEntities, new Comparator<LandTypeEntity>() {
            @Override
            public int compare(LandTypeEntity landTypeEntity1, LandTypeEntity landTypeEntity2) {
                if(sortTypeMap.get(imageEntity.cloudId)==SortType.Desc) {
                    if(landTypeEntity1.mj>landTypeEntity2.mj) return -1;
                    if(landTypeEntity1.mj<landTypeEntity2.mj) return 1;
                    return 0;
                }else{

                    if(landTypeEntity1.mj<landTypeEntity2.mj) return -1;
                    if(landTypeEntity1.mj>landTypeEntity2.mj) return 1;
                    return 0;
                }
            }
        });
    }


    /**
     * Replaces the list reference and resets every cloudId in it to Desc. Ids found only in the
     * old list keep their map entries.
     */
    public void updateData(List<ImageEntity> list) {
        this.imageList = list;
        for (ImageEntity entity:imageList){
            sortTypeMap.put(entity.cloudId,SortType.Desc);
        }
        notifyDataSetChanged();
    }




}
