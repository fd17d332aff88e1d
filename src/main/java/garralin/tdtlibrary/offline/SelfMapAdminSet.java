package garralin.tdtlibrary.offline;

import java.util.ArrayList;

/**
 * A set of cities (a province) in the offline map lists, with its check state.
 */
public class SelfMapAdminSet {
    private String name;
    private int type;
    private TOfflineMapInfo.CheckStatus checkStatus = TOfflineMapInfo.CheckStatus.NOTCHECK;
    private ArrayList<SelfCity> selfCities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TOfflineMapInfo.CheckStatus getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(TOfflineMapInfo.CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    /** Wraps each catalogue city into this set. */
    public void setCities(ArrayList<TOfflineMapManager.City> cities) {
        ArrayList<SelfCity> list = new ArrayList<>();
        if (cities != null) {
            for (TOfflineMapManager.City c : cities) {
                SelfCity s = new SelfCity();
                s.setCity(c);
                list.add(s);
            }
        }
        setSelfCities(list);
    }

    public ArrayList<SelfCity> getSelfCities() {
        return selfCities;
    }

    public void setSelfCities(ArrayList<SelfCity> selfCities) {
        this.selfCities = selfCities;
        for (SelfCity s : selfCities) {
            s.setParent(this);
        }
    }
}
