package garralin.tdtlibrary.offline;

/**
 * A catalogue city in the offline map lists, with its check state and its set.
 */
public class SelfCity {
    private TOfflineMapManager.City city;
    private TOfflineMapInfo.CheckStatus checkStatus = TOfflineMapInfo.CheckStatus.NOTCHECK;
    private SelfMapAdminSet parent;

    public TOfflineMapManager.City getCity() {
        return city;
    }

    public void setCity(TOfflineMapManager.City city) {
        this.city = city;
    }

    public TOfflineMapInfo.CheckStatus getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(TOfflineMapInfo.CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    /** The set that holds this city; null before it is put in one. */
    public SelfMapAdminSet getParent() {
        return parent;
    }

    void setParent(SelfMapAdminSet parent) {
        this.parent = parent;
    }
}
