/*
 * Holds one seminar's details as a mutable bean with a getter and setter per field and no
 * validation, parsing or derived values. Each setter stores exactly what it is given and each
 * getter returns the stored value. Callers fill an instance field by field and read it back. The
 * object enforces no order of calls and no consistency between related fields, such as the start
 * and end dates.
 */
package elnetro.it.issa.models;

public class Seminar {
    /**
     * Plain int with no uniqueness or range check; it is 0 until set.
     */
    private int id;
    private String title;
    /**
     * Kept as an int rather than a boolean, and the class gives no value any meaning, so callers
     * decide what counts as enabled; it is 0 until set.
     */
    private int subscribeEnabled;
    private String imagePath;
    private String calendarName;
    /**
     * The start, end and registration-close dates are plain strings with no format check, so
     * comparing or sorting them needs parsing by the caller; each is null until set.
     */
    private String startDate;
    private String endDate;
    private String endRegister;
    /**
     * Both price blocks and their messages are strings, paired by the suffixes 1 and 2; nothing
     * here parses them as numbers or checks that a message has a matching price.
     */
    private String priceBlock1;
    private String priceBlockMsg1;
    private String priceBlock2;
    private String priceBlockMsg2;
    private String description;
    /**
     * Null rather than an empty array until set, so readers must check for null before iterating.
     */
    private String[] certificationArray;
    private String iec;
    private String availableSit;
    /**
     * The program fields describe a single entry only: one date, one time range, one title,
     * speaker and area, each a separate string with no link enforced between them.
     */
    private String programDate;
    private String programFromTime;
    private String programToTime;
    private String programTitle;
    private String programSpokesman;
    private String programArea;
    /**
     * The location is stored as separate name, city, address, website and map-link strings; none
     * is checked or combined here.
     */
    private String locationName;
    private String locationCity;
    private String locationAddress;
    private String locationWebsite;
    private String locationGoogleMaps;
    /**
     * Both coordinates default to 0.0 when never set, and the getter alone cannot tell that apart
     * from a real 0.0 position.
     */
    private double locationLatitude;
    private double locationLongitude;
    private String calendarRequire;
    private String bibliography;

    /**
     * Read through isOnline() and written through setOnline(); it is false until set.
     */
    private boolean isOnline;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSubscribeEnabled() {
        return subscribeEnabled;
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

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public String getStartDate() {
        return startDate;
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

    public String getPriceBlock1() {
        return priceBlock1;
    }

    public void setPriceBlock1(String priceBlock1) {
        this.priceBlock1 = priceBlock1;
    }

    public String getPriceBlockMsg1() {
        return priceBlockMsg1;
    }

    public void setPriceBlockMsg1(String priceBlockMsg1) {
        this.priceBlockMsg1 = priceBlockMsg1;
    }

    public String getPriceBlock2() {
        return priceBlock2;
    }

    public void setPriceBlock2(String priceBlock2) {
        this.priceBlock2 = priceBlock2;
    }

    public String getPriceBlockMsg2() {
        return priceBlockMsg2;
    }

    public void setPriceBlockMsg2(String priceBlockMsg2) {
        this.priceBlockMsg2 = priceBlockMsg2;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * up in this seminar.
     */
    public String[] getCertificationArray() {
        return certificationArray;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array by the caller also change
     * this seminar.
     */
    public void setCertificationArray(String[] certificationArray) {
        this.certificationArray = certificationArray;
    }

    public String getIec() {
        return iec;
    }

    public void setIec(String iec) {
        this.iec = iec;
    }

    public String getAvailableSit() {
        return availableSit;
    }

    public void setAvailableSit(String availableSit) {
        this.availableSit = availableSit;
    }

    public String getProgramDate() {
        return programDate;
    }

    public void setProgramDate(String programDate) {
        this.programDate = programDate;
    }

    public String getProgramFromTime() {
        return programFromTime;
    }

    public void setProgramFromTime(String programFromTime) {
        this.programFromTime = programFromTime;
    }

    public String getProgramToTime() {
        return programToTime;
    }

    public void setProgramToTime(String programToTime) {
        this.programToTime = programToTime;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getProgramSpokesman() {
        return programSpokesman;
    }

    public void setProgramSpokesman(String programSpokesman) {
        this.programSpokesman = programSpokesman;
    }

    public String getProgramArea() {
        return programArea;
    }

    public void setProgramArea(String programArea) {
        this.programArea = programArea;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationCity() {
        return locationCity;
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

    public String getLocationWebsite() {
        return locationWebsite;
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

    public String getCalendarRequire() {
        return calendarRequire;
    }

    public void setCalendarRequire(String calendarRequire) {
        this.calendarRequire = calendarRequire;
    }

    public String getBibliography() {
        return bibliography;
    }

    public void setBibliography(String bibliography) {
        this.bibliography = bibliography;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }
}
