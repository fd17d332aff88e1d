package com.garralin.cloudquery_leader.configtask.mediacheck;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.util.List;

/**
 * 照片检查列表中的一组照片(如重复照片、覆盖率不足的照片)及其展开、全选状态。
 */
public class MediaGroup {
    public String title;
    public List<Media> medias;
    public boolean expanded;
    public boolean allSelected;
    public boolean showCoverage;

    /**
     * 组内所有照片都已选中时，整组标为全选。
     */
    public boolean isAllMediaSelected() {
        if (medias == null || medias.isEmpty()) return false;
        for (Media media : medias) {
            if (!media.isSelected()) return false;
        }
        return true;
    }
}
