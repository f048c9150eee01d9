package elnetro.it.issa.models;

/**
 * Mutable data holder for one event in a list (all events, my subscriptions, my past events, or an
 * order line). Every field keeps Java's default until its setter runs. Product stores one through
 * Gson, so the fields stay plain.
 */
public class Event {
    private int id;
    /**
     * 1 training, 2 seminar, 3 exam, 4 convention, 5 online exam.
     */
    private int type;
    private String title;
    private String imagePath;
    private String startDate;
    private String endDate;
    /**
     * Optional; null when the reply has no StartTime (likewise endTime).
     */
    private String startTime;
    private String endTime;
    private String endRegister;
    /**
     * Day and month separated by a space, for example "12 GEN 2025".
     */
    private String date;
    /**
     * May be the text "null" when the event has no city.
     */
    private String locationCity;
    private String locationName;
    /**
     * -1 for no limit, 0 for sold out, otherwise the seats left.
     */
    private int availableSit;
    /**
     * The subscription id (IscriptionId) used in the check-in QR code.
     */
    private int subscriptionId;
    /**
     * Optional; null when the reply has no DatesString.
     */
    private String datesString;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndRegister(String endRegister) {
        this.endRegister = endRegister;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getAvailableSit() {
        return availableSit;
    }

    public void setAvailableSit(int availableSit) {
        this.availableSit = availableSit;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getDatesString() {
        return datesString;
    }

    public void setDatesString(String datesString) {
        this.datesString = datesString;
    }
}
