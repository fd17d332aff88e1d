package model;

/** A drone-dock flight task of the route list; status 1 ready to commit, 2 flying (live video). */
public class AirportTask implements java.io.Serializable {
    private String taskNumber;
    private String location;
    private long time;
    private int status;
    private String statusName;
    private String takeTypes;

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTakeTypes() {
        return takeTypes;
    }

    public void setTakeTypes(String takeTypes) {
        this.takeTypes = takeTypes;
    }
}
