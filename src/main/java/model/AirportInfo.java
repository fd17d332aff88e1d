package model;

/** The flight record of a drone-dock task: where it flew, how far and how long. */
public class AirportInfo implements java.io.Serializable {
    private FlightInfo flightInfo;

    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    public static class FlightInfo implements java.io.Serializable {
        private String location;
        private double flyDistance;
        private String flyTimeLength;
        private String takePhotoTime;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public double getFlyDistance() {
            return flyDistance;
        }

        public void setFlyDistance(double flyDistance) {
            this.flyDistance = flyDistance;
        }

        public String getFlyTimeLength() {
            return flyTimeLength;
        }

        public void setFlyTimeLength(String flyTimeLength) {
            this.flyTimeLength = flyTimeLength;
        }

        public String getTakePhotoTime() {
            return takePhotoTime;
        }

        public void setTakePhotoTime(String takePhotoTime) {
            this.takePhotoTime = takePhotoTime;
        }
    }
}
