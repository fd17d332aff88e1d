/*
 * A map click listener that turns a tap on an angle label into an edit. It reads the label index
 * from the element's key_angle metadata, takes that label's current text from m_texts_angle, and
 * posts AngleInputDialogTask to the UI thread.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;

class PlotAngleClickListener
  extends VectorElementEventListener
{
  final ConfigZjdCompPlotAreaMgr mgr;
  
  PlotAngleClickListener(ConfigZjdCompPlotAreaMgr mgr)
  {
    this.mgr = mgr;
  }
  
  @Override
  public boolean onVectorElementClicked(VectorElementClickInfo clickInfo)
  {
    VectorElement element = clickInfo.getVectorElement();
    Variant angleKey = element.getMetaDataElement("key_angle");
    if (((element instanceof Text)) && (angleKey != null))
    {
      // Text that is not a number yields -1, which skips the dialog and falls through.
      int i = StringUtil.getInt(angleKey.getString(), -1);
      if (i >= 0)
      {
        String angleText = ((Text)this.mgr.m_texts_angle.get(i)).getText();
        ThreadUtil.runOnUiThread(new AngleInputDialogTask(this, i, angleText));
        // Returning true marks the click as handled once the dialog is scheduled.
        return true;
      }
    }
    // Other taps return true only when no further elements are selected; XOR with true negates
    // haveMoreSelected().
    return clickInfo.haveMoreSelected() ^ true;
  }
}
