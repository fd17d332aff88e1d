/*
 * Handles clicks on map vector elements. A Text element whose "key_angle" metadata holds a valid
 * index opens the angle editor for that index on the UI thread. Any other click, or a bad index,
 * returns true only when no further elements are selected.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;

/**
 * 点击夹角弹窗
 */
 class ConfigZjdCompPlotAreaMgr$AngleLabelClickListener extends VectorElementEventListener {
    final ConfigZjdCompPlotAreaMgr mgr;
    ConfigZjdCompPlotAreaMgr$AngleLabelClickListener(ConfigZjdCompPlotAreaMgr mgr) {
        this.mgr = mgr;
    }
    @Override
    public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
        VectorElement element = clickInfo.getVectorElement();
        Variant varIndex = element.getMetaDataElement("key_angle");
        if(element instanceof Text && varIndex != null){
            // A non-numeric index becomes -1 and is handled like a click on a non-angle element.
            int index = NumberUtils.parseInt(varIndex.getString(),-1);
            if(index<0){
                return !clickInfo.haveMoreSelected();
            }
            // The index must also be in range for vertexLabels2, since the current text is read
            // from it.
            String text = mgr.vertexLabels2.get(index).getText();
            ThreadUtil2.runOnUiThread(new ConfigZjdCompPlotAreaMgr$AngleEditRunnable(this,index,text));
            // The click is reported as handled whether or not other elements were selected.
            return true;
        }else{
            return !clickInfo.haveMoreSelected();
        }
    }
}
