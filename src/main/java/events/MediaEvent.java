package events;

import com.mitavan.zxjg.common.business.data.FiveParams;

import java.io.File;
import java.util.List;

/**
 * A finished capture: the key of its take record, the captured file, its five params and whether
 * it is to be handed on at once.
 */
public class MediaEvent {
    private final String key;
    private final File data;
    private final List<FiveParams> fiveParamsList;
    private final boolean upload;

    public MediaEvent(String key, File data, List<FiveParams> fiveParamsList, boolean upload) {
        this.key = key;
        this.data = data;
        this.fiveParamsList = fiveParamsList;
        this.upload = upload;
    }

    public String getKey() {
        return key;
    }

    public File getData() {
        return data;
    }

    public List<FiveParams> getFiveParamsList() {
        return fiveParamsList;
    }

    public boolean needsUpload() {
        return upload;
    }
}
