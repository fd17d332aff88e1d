/*
 * Fills a grid of numbered media slots for one media type and subtype, taking items from a shared
 * MissionMedia list. Each slot's position maps to a 1-based index. onBindViewHolder finds the item
 * with matching type, subtype and index, then shows a placeholder, an image thumbnail, or a video
 * thumbnail with a play icon, and loads the picture with Glide. Binding and the Glide callbacks
 * write each item's hasMedia flag, and the click handler reads it. For a filled slot it chooses
 * preview or play; for an empty slot it chooses capture, import or replace. getItemCount adds one
 * empty slot past the highest used index until the type's maximum is reached.
 */
package com.garralin.cloudquery_leader.adapter2;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.export.util.MissionUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.Md5Util;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.MediaActionDialog;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MissionMediaAdapter extends RecyclerView.Adapter<MissionMediaAdapter.MediaViewHolder> {
    /**
     * Shared with the caller and holds items of every type. ownMedia and onBindViewHolder filter
     * it by mediaType and mediaSubType. Binding changes items in place.
     */
    private List<MissionMedia> mediaList;
    /**
     * The click handler compares this with 3 for video and with 2 for the replace-or-capture
     * dialog.
     */
    private int mediaType;//媒体类型
    private int mediaSubType;//媒体子类型

    /**
     * Null until setListener is called. Slot taps do nothing while it is null.
     */
    private MediaClickListener listener;

    public MissionMediaAdapter(List<MissionMedia> mediaList,int mediaType,int mediaSubType){
        this.mediaList = mediaList;
        this.mediaType = mediaType;
        this.mediaSubType = mediaSubType;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every holder gets a fresh view, and all data is set later in onBindViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media2, viewGroup, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaViewHolder holder, final int position) {
        MissionMedia current = null;
        // Searches for the first item whose type, subtype and 1-based index match this slot, so
        // position 0 looks for index 1. A later item with the same key is never shown.
        for (MissionMedia media:mediaList) {
            if(media.type!=mediaType || media.subType!=mediaSubType || media.index!=position+1){
                continue;
            }
            current = media;
            break;
        }
        // An empty slot gets a throwaway item with hasMedia false that is not added to mediaList.
        // It only lets the click handler treat the slot as empty.
        if(current==null){
            current = new MissionMedia();
            current.hasMedia = false;
            //该位置没有媒体
            holder.placeholderView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setVisibility(View.GONE);
            holder.selectView.setSelected(false);
            holder.playIcon.setVisibility(View.GONE);
        }else{
            // Non-video items need both the full data and the mini data to be non-empty. Glide
            // decodes the full data bytes here, not dataMini.
            if(current.type != 3 && current.data!=null && current.data.length>0
                    && current.dataMini!=null && current.dataMini.length>0){
                //非视频类型，且原图和缩略图数据都不为空
                {
                    holder.placeholderView.setVisibility(View.GONE);
                    holder.thumbnailView.setVisibility(View.VISIBLE);
                    // Selection is set from isSel on every bind, because holders are recycled
                    // between slots.
                    if(current.isSel){
                        holder.selectView.setSelected(true);
                    }else{
                        holder.selectView.setSelected(false);
                    }
                    holder.playIcon.setVisibility(View.GONE);

                    // Kept final so the Glide callbacks can update this item's hasMedia when the
                    // load finishes, which may be after onBindViewHolder returns.
                    final MissionMedia item = current;
                    Glide.with(holder.itemView)
                            .asBitmap()
                            .load(item.data)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // A failed decode marks the item empty, so a later tap offers
                                    // capture instead of preview.
                                    item.hasMedia = false;
                                    //获取缩略图失败
                                    holder.placeholderView.setVisibility(View.VISIBLE);
                                    holder.thumbnailView.setVisibility(View.GONE);
                                    holder.selectView.setSelected(false);
                                    ToastUtil.showMsg(holder.itemView.getContext(),"获取图片缩略图失败！"+e.toString());
                                    // Returning false from these callbacks lets Glide go on with
                                    // its own handling of the failure or the loaded bitmap.
                                    return false;
                                }

                                // On success the item is marked as holding media and the slot
                                // shows the thumbnail, so a slot counts as filled only once its
                                // picture has decoded.
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    //获取缩略图成功
                                    item.hasMedia = true;
                                    holder.placeholderView.setVisibility(View.GONE);
                                    holder.thumbnailView.setVisibility(View.VISIBLE);
                                    if(item.isSel){
                                        holder.selectView.setSelected(true);
                                    }else{
                                        holder.selectView.setSelected(false);
                                    }
                                    return false;
                                }
                            })
                            .into(holder.thumbnailView);
                }
            }else if(mediaType == 3 && !TextUtils.isEmpty(current.videoPath)
                    && current.videoFlag!=null
                    && current.dataMini !=null && current.dataMini.length>0){
                //校验本地视频文件的md5
                byte[] videoMd5 = Md5Util.getFileMD5Byte(current.videoPath);
                // The video counts as unchanged only when the file's MD5 bytes equal the stored
                // videoFlag. A null digest or any difference counts as changed.
                if(videoMd5 == null || (!Arrays.equals(videoMd5, current.videoFlag))){
                    //本地视频文件已变化，清空视频信息
                    current.hasMedia = false;
                    // Clearing the path, flag and mini data on the shared item sends later binds
                    // to the empty-slot branch, so the file check is not repeated.
                    current.videoPath = "";
                    current.videoFlag = null;
                    current.dataMini = null;
                    holder.placeholderView.setVisibility(View.VISIBLE);
                    holder.thumbnailView.setVisibility(View.GONE);
                    holder.selectView.setSelected(false);
                    holder.playIcon.setVisibility(View.GONE);
                    LogUtils.e("haha","获取视频失败，或获取视频md5值失败，或视频md5值发生了变化！");
                }else{
                    //本地文件数据正常
                    {
                        holder.placeholderView.setVisibility(View.GONE);
                        holder.thumbnailView.setVisibility(View.VISIBLE);
                        if(current.isSel){
                            holder.selectView.setSelected(true);
                        }else{
                            holder.selectView.setSelected(false);
                        }
                        // The play icon shows before the thumbnail finishes loading and is hidden
                        // again if the load fails.
                        holder.playIcon.setVisibility(View.VISIBLE);

                        final MissionMedia item = current;
                        // Video slots decode the stored mini data, not the video file itself.
                        Glide.with(holder.itemView.getContext())
                                .asBitmap()
                                .load(item.dataMini)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        item.hasMedia = false;
                                        //获取缩略图失败
                                        holder.placeholderView.setVisibility(View.VISIBLE);
                                        holder.thumbnailView.setVisibility(View.GONE);
                                        holder.selectView.setSelected(false);
                                        holder.playIcon.setVisibility(View.GONE);
                                        ToastUtil.showMsg(holder.itemView.getContext(),"获取视频缩略图失败！"+e.toString());
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        //获取缩略图成功
                                        item.hasMedia = true;
                                        holder.placeholderView.setVisibility(View.GONE);
                                        holder.thumbnailView.setVisibility(View.VISIBLE);
                                        if(item.isSel){
                                            holder.selectView.setSelected(true);
                                        }else{
                                            holder.selectView.setSelected(false);
                                        }
                                        holder.playIcon.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                })
                                .into(holder.thumbnailView);
                    }
                }
            }else{
                // Items that match the slot but fail the checks above, such as a video with no
                // path, are marked empty, so a tap offers capture or import.
                current.hasMedia = false;
                holder.placeholderView.setVisibility(View.VISIBLE);
                holder.thumbnailView.setVisibility(View.GONE);
                holder.selectView.setSelected(false);
                holder.playIcon.setVisibility(View.GONE);
            }
        }

        // Copies the resolved item, real or placeholder, into a final for the listener. The
        // listener reads hasMedia at tap time, so it sees a Glide result that arrived after
        // binding.
        final MissionMedia current2 = current;
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(listener==null){
                    return;
                }
                // Filled slots open their media. Videos (type 3) go to onPlay and other types to
                // onPreview, each with the slot's 1-based index.
                if(current2.hasMedia){
                    //已有媒体文件
                    if (mediaType==3) {
                        listener.onPlay(mediaType,mediaSubType,position+1);
                    }
                    else{
                        listener.onPreview(mediaType,mediaSubType,position+1);
                    }
                }else{
                    // For empty slots, videos go to onImport. Type 2 opens a MediaActionDialog
                    // whose replace and capture choices are passed on to the listener, and other
                    // types go straight to onCapture.
                    if(mediaType==3){
                        listener.onImport(mediaType, mediaSubType, position+1);
                    }
                    else{
                        if (mediaType==2) {
                            MediaActionDialog mediaActionDialog = new MediaActionDialog(holder.itemView.getContext(),
                                    mediaType,mediaSubType,position+1);
                            mediaActionDialog.setMediaActionDialogListener(new MediaActionDialog.MediaActionDialogListener() {
                                @Override
                                public void onReplaceClick(int type, int subType, int index) {
                                    listener.onReplace(type,subType,index);
                                }

                                @Override
                                public void onCaptureClick(int type, int subType, int index) {
                                    listener.onCapture(type,subType,index);
                                }
                            });
                            mediaActionDialog.show();
                        }else{
                            listener.onCapture(mediaType,mediaSubType,position+1);
                        }
                    }
                }
            }
        });
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    public interface MediaClickListener{
        void onPreview(int type,int subType,int index);
        void onPlay(int type,int subType,int index);
        void onCapture(int type,int subType,int index);
        void onImport(int type,int subType,int index);
        void onReplace(int type, int subType, int index);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero slots.
        if(mediaList ==null){
            return 0;
        }

        //未达到最大数量时，多显示一个空位
        if(MissionUtil.getMaxIndex(ownMedia())<Common.maxMediaNum(mediaType, mediaSubType)){
            return MissionUtil.getMaxIndex(ownMedia())+1;
        }else {
            return Common.maxMediaNum(mediaType, mediaSubType);
        }
    }

    /**
     * Builds a new list on each call holding only this adapter's type and subtype. getItemCount
     * calls it twice per count.
     */
    private List<MissionMedia> ownMedia(){
        List<MissionMedia> own = new ArrayList<>();
        for (MissionMedia media:mediaList) {
            if(media.type==mediaType && media.subType==mediaSubType){
                own.add(media);
            }
        }
        return own;
    }

    /**
     * Holds a slot's placeholder, thumbnail, selection marker and play icon. onBindViewHolder
     * decides which of them are visible.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder{
        ImageView placeholderView;
        ImageView thumbnailView;
        View selectView;
        ImageView playIcon;
        public MediaViewHolder(View view){
            super(view);
            selectView = view.findViewById(R.id.ll_selected);
            placeholderView = view.findViewById(R.id.iv_static);
            thumbnailView = view.findViewById(R.id.iv_origin);
            playIcon = view.findViewById(R.id.iv_play);
        }
    }
}
