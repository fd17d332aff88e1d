package com.mitavan.landcloud.module;

import com.mitavan.landcloud.module.bean.BizBaseBean;
import com.mitavan.zxjg.h5task.base.BaseConfigBean;

/**
 * Opens a task of a business (bizCode, taskCode, userTag) in the task SDK's H5 screen: the task goes
 * as JSON in the screen's "JUMP" extra.
 */
public class MitavanBizLauncher {

    public static void launch(BizBaseBean bizBaseBean) {
        ModuleManager.openH5(BaseConfigBean.JUMP_TAG, bizBaseBean.toString());
    }
}
