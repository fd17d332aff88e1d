/*
 * Backs a three-column photo grid: getView turns each Photo into a square cell sized from the
 * screen width, optionally preceded by a camera cell, and in multi-select mode adds a checkmark
 * that toggles the photo's select flag. Selection state lives both on each Photo and in the
 * selectedPhotos list, which setSelectMode(1) builds from the flags and each checkmark click then
 * updates together with the cell's mask and checkmark. Callers must supply the list through the
 * constructor or setPhotos before setShowCamera, and must call setSelectMode(1) before any
 * checkmark click, since the click handler reads selectedPhotos.
 */
package com.garralin.cloudquery_leader.photopicker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.photopicker.beans.Photo;
import com.garralin.cloudquery_leader.photopicker.utils.DisplayUtils;
import com.garralin.cloudquery_leader.photopicker.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private boolean showCamera = false;
    // 1 = multi-select mode
    private int selectMode = 0;
    /**
     * Upper bound for selectedPhotos; a checkmark click that would go past it shows a toast
     * instead.
     */
    private int maxSelectCount = 9;
    /**
     * Side length in pixels of every cell, fixed at construction.
     */
    private final int itemSize;
    private List<Photo> photos;
    /**
     * Null until setSelectMode(1) runs; it holds the same Photo objects as photos, not copies.
     */
    private List<Photo> selectedPhotos;
    private final Context context;
    /**
     * Notified after every accepted select or deselect, never when the limit toast is shown.
     */
    private PhotoClickCallBack clickCallBack;
    private View.OnClickListener clickListener;

    public PhotoAdapter(Context context, List<Photo> photos) {
        this.photos = photos;
        this.context = context;
        // Screen width minus 4dp, split in three; e.g. a 1080px screen where dp2px gives 12 yields
        // (1080 - 12) / 3 = 356px, and integer division drops any remainder.
        itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 4.0f)) / 3;
    }

    /**
     * Rebuilds selectedPhotos from each Photo's isSelect flag in list order; a null or empty list
     * yields an empty list rather than null.
     */
    private void collectSelectedPhotos() {
        selectedPhotos = new ArrayList<>();
        if (photos != null && photos.size() > 0) {
            for (Photo photo : photos) {
                if (photo.isSelect()) {
                    selectedPhotos.add(photo);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        // Returns null for a null or empty list, which getItemViewType then treats as a photo
        // cell.
        if (photos == null || photos.size() == 0) {
            return null;
        }
        return photos.get(position);
    }

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // A Photo flagged isCamera, as inserted by setShowCamera, gets the camera layout; every
        // other item gets the photo layout.
        if (getItem(position) != null && getItem(position).isCamera()) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PHOTO;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The camera cell is inflated fresh on every call; convertView is not reused for it.
            view = LayoutInflater.from(context).inflate(R.layout.item_camera_layout,
                    null);
            view.setTag(null);
            // AbsListView layout params give the cell itemSize on both sides.
            view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        } else {
            ViewHolder2 holder;
            // Only photo cells keep a ViewHolder2 in their tag, so a recycled view finds its child
            // views through it without findViewById.
            if (convertView == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.item_photo_layout, null);
                holder.photoImage = (ImageView) view.findViewById(R.id.imageview_photo);
                holder.checkmark = (ImageView)view.findViewById(R.id.checkmark);
                holder.mask = view.findViewById(R.id.mask);
                holder.wrapLayout = (FrameLayout)view.findViewById(R.id.wrap_layout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }
            // Resets the image to the loading placeholder so a recycled cell does not keep the
            // previous photo before ImageLoader fills it.
            holder.photoImage.setImageResource(R.drawable.ic_photo_loading);
            final Photo photo = getItem(position);
            // In multi-select mode the mask and checkmark mirror photo.isSelect() each time the
            // cell is bound; otherwise the checkmark is hidden.
            if (selectMode == 1) {
                holder.checkmark.setVisibility(View.VISIBLE);
                holder.photoImage.setTag(photo.getPath());
                if (photo.isSelect() == true) {
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.checkmark.setSelected(true);
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.checkmark.setSelected(false);
                }
                final ViewHolder2 finalHolder = holder;
                // The listener is replaced on each bind and captures this position's Photo and
                // holder, so a recycled cell toggles the photo it now shows.
                holder.checkmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Membership in selectedPhotos, not the flag, decides the toggle; e.g.
                        // with maxSelectCount 9 and nine photos selected, tapping a tenth shows
                        // the toast and returns before the callback.
                        if (selectedPhotos.contains(photo)) {
                            photo.setSelect(false);
                            finalHolder.mask.setVisibility(View.GONE);
                            finalHolder.checkmark.setSelected(false);
                            selectedPhotos.remove(photo);
                        } else if (selectedPhotos.size() < maxSelectCount){
                            photo.setSelect(true);
                            selectedPhotos.add(photo);
                            finalHolder.mask.setVisibility(View.VISIBLE);
                            finalHolder.checkmark.setSelected(true);
                        } else {
                            Toast.makeText(context, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (clickCallBack != null) {
                            clickCallBack.onPhotoClick();
                        }
                    }
                });
            } else {
                holder.checkmark.setVisibility(View.GONE);
            }
            ImageLoader.with(context).load(photo.getPath(), holder.photoImage, itemSize, itemSize);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two view types, TYPE_CAMERA and TYPE_PHOTO, so the list recycles each kind
        // separately.
        return 2;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Replaces the list reference only; it neither rebuilds selectedPhotos nor notifies the view.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setShowCamera(boolean showCamera) {
        // Inserts a camera Photo at index 0 of the current list in place, shifting every photo one
        // position; passing false removes nothing.
        this.showCamera = showCamera;

        if (showCamera) {
            Photo photo = new Photo("");
            photo.setIsCamera(true);
            photos.add(0, photo);
        }
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setPhotoClickCallBack(PhotoClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    /**
     * Only mode 1 snapshots the selected photos; any other value leaves selectedPhotos as it was.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        if (selectMode == 1) {
            collectSelectedPhotos();
        }
    }

    private class ViewHolder2 {
        private ImageView photoImage;
        private ImageView checkmark;
        private View mask;
        private FrameLayout wrapLayout;
    }

    public interface PhotoClickCallBack {
        void onPhotoClick();
    }
}
