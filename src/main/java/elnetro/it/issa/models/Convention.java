/*
 * Gathers every value of one convention behind getters and setters, so a caller can create it with
 * the implicit no-argument constructor, set fields in any order and read them back later. No field
 * depends on another, so setting one never changes or checks the rest, and nothing is derived. The
 * certification array and the program JSONArray are held by reference, so later changes to either
 * object show through the getters.
 */
package elnetro.it.issa.models;

import org.json.JSONArray;

/**
 * Mutable data holder for one convention (detail type 4). Every field keeps Java's default (null, 0
 * or 0.0) until its setter runs, and no setter checks its argument.
 */
public class Convention {
    private int id;
    private String title;
    /**
     * An int rather than a boolean, so any number passed to the setter is stored unchanged; no
     * meaning for particular values is enforced here.
     */
    private int subscribeEnabled;
    private String imagePath;
    private String calendarName;
    /**
     * Start, end and endRegister are separate strings; nothing here compares them, so an end
     * earlier than the start is stored as given.
     */
    private String startDate;
    private String endDate;
    private String endRegister;
    /**
     * Each price block pairs a value with its message (priceBlock1 with priceBlockMsg1,
     * priceBlock2 with priceBlockMsg2); the halves are set separately, so one can be non-null
     * while the other is still null. Prices stay text, so no parsing or rounding happens here.
     */
    private String priceBlock1;
    private String priceBlockMsg1;
    private String priceBlock2;
    private String priceBlockMsg2;
    private String description;
    /**
     * Null until setCertificationArray is called.
     */
    private String[] certificationArray;
    private String iec;
    private String note;
    /**
     * The Programs array as received: items {Date, Subprogram[{Time, Program}]}, read by the detail
     * screen.
     */
    private JSONArray programArr;
    /**
     * The location is split into independent text fields; any of them may be set without the
     * others, so a reader must null-check each one on its own.
     */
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
     * Like latitude, a primitive that reads 0.0 until set, so an unset pair cannot be told apart
     * from a real point at 0, 0.
     */
    private double locationLongitude;
    private String calendarRequire;
    private String bibliography;
    /**
     * Optional; null when the reply has no DatesString.
     */
    private String datesString;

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
     * Returns the stored array itself, not a copy, so writing into its slots changes this object's
     * state.
     */
    public String[] getCertificationArray() {
        return certificationArray;
    }

    /**
     * Keeps the caller's array reference; passing null puts the field back in its unset state.
     */
    public void setCertificationArray(String[] certificationArray) {
        this.certificationArray = certificationArray;
    }

    public void setIec(String iec) {
        this.iec = iec;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Hands out the same JSONArray object each time, so putting or removing items through it
     * alters what every later reader sees.
     */
    public JSONArray getProgramArr() {
        return programArr;
    }

    public void setProgramArr(JSONArray programArr) {
        this.programArr = programArr;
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

    public String getDatesString() {
        return datesString;
    }

    public void setDatesString(String datesString) {
        this.datesString = datesString;
    }
}
