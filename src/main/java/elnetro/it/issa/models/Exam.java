/*
 * Gathers the values of one exam behind getters and setters, so a caller can create it with the
 * implicit no-argument constructor, set fields in any order and read them back later. Seat count,
 * certification, level and frequenceMand are all strings whose meaning is left to the reader; only
 * the two coordinates and the int fields are not text. Nothing is validated or derived, so each
 * getter returns exactly what its setter last received.
 */
package elnetro.it.issa.models;

/**
 * Mutable data holder for one exam (detail types 3 and 5). Every field keeps Java's default (null,
 * 0 or 0.0) until its setter runs, and no setter checks its argument.
 */
public class Exam {
    private int id;
    private String title;
    private int subscribeEnabled;
    private String imagePath;
    private String calendarName;
    /**
     * Dates are kept as text; nothing here parses them or checks that endDate is not before
     * startDate.
     */
    private String startDate;
    private String endDate;
    private String endRegister;
    /**
     * Certification and level are free text; no fixed set of values is enforced here.
     */
    private String certification;
    private String level;
    private String frequenceMand;
    /**
     * Text: "0" means no seats, "" hides the row.
     */
    private String availableSit;
    private String note;
    private String locationName;
    private String locationCity;
    private String locationAddress;
    private String locationWebsite;
    private String locationGoogleMaps;
    /**
     * Coordinates default to 0.0 when never set.
     */
    private double locationLatitude;
    /**
     * Like latitude, 0.0 until set, so an unset pair reads as the point 0, 0.
     */
    private double locationLongitude;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubscribeEnabled(int subscribeEnabled) {
        this.subscribeEnabled = subscribeEnabled;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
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

    public String getEndRegister() {
        return endRegister;
    }

    public void setEndRegister(String endRegister) {
        this.endRegister = endRegister;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFrequenceMand() {
        return frequenceMand;
    }

    public void setFrequenceMand(String frequenceMand) {
        this.frequenceMand = frequenceMand;
    }

    /**
     * Returns the raw text, so a caller must test for "0" and "" itself; null also comes back when
     * the setter never ran.
     */
    public String getAvailableSit() {
        return availableSit;
    }

    public void setAvailableSit(String availableSit) {
        this.availableSit = availableSit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setLocationWebsite(String locationWebsite) {
        this.locationWebsite = locationWebsite;
    }

    public String getLocationGoogleMaps() {
        return locationGoogleMaps;
    }

    public void setLocationGoogleMaps(String locationGoogleMaps) {
        this.locationGoogleMaps = locationGoogleMaps;
    }

    /**
     * A primitive double, so it is never null; a caller cannot learn from this value alone whether
     * a location was given.
     */
    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }
}
