/*
 * Gathers every value of one training course behind getters and setters, so a caller can create it
 * with the implicit no-argument constructor, set fields in any order and read them back later.
 * Most values are text, including seats, prices, lessonTime and dates, so parsing and formatting
 * stay with the reader; the only non-text values are the two int fields, the coordinates and the
 * online flag. The program and the two calendar arrays are held by reference, so later changes to
 * those arrays show through the getters. No field depends on another, and nothing is validated or
 * derived.
 */
package elnetro.it.issa.models;

/**
 * Mutable data holder for one training course (detail type 1). Every field keeps Java's default
 * (null, 0, 0.0 or false) until its setter runs, and no setter checks its argument.
 */
public class Training {
    private int id;
    private String title;
    private int subscribeEnabled;
    private String imagePath;
    private String calendarName;
    /**
     * Dates are yyyy-MM-dd text; nothing here parses them.
     */
    private String startDate;
    /**
     * endDate and endRegister are text too; no ordering among the dates is checked here.
     */
    private String endDate;
    private String endRegister;
    /**
     * Each price block pairs a value with its message; the halves are set separately, so one may
     * be non-null while the other is still null.
     */
    private String priceBlock1;
    private String priceBlockMsg1;
    private String priceBlock2;
    private String priceBlockMsg2;
    private String description;
    /**
     * Certification, cpr, frequenceMand and lessonTime are free text; no fixed set of values is
     * enforced.
     */
    private String certification;
    private String cpr;
    private String frequenceMand;
    private String lessonTime;
    private String iec;
    /**
     * Text: "0" means no seats, "" means unknown.
     */
    private String availableSit;
    private String note;
    /**
     * Null until setProgramArray is called (likewise the calendar arrays).
     */
    private String[] programArray;
    private String locationName;
    private String locationCity;
    private String locationAddress;
    private String locationWebsite;
    private String locationGoogleMaps;
    /**
     * Coordinates default to 0.0 when never set.
     */
    private double locationLatitude;
    private double locationLongitude;
    /**
     * The lesson and recipient arrays are held independently; nothing here makes their lengths
     * match, so code that reads them side by side must check both sizes.
     */
    private String[] calendarLesson;
    private String[] calendarRecipient;
    private String calendarRequire;
    private String bibliography;
    /**
     * Exposed as isOnline() and setOnline(), the boolean property naming pattern.
     */
    private boolean isOnline;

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

    /**
     * Two yyyy-MM-dd strings of equal length compare with compareTo in date order, because the
     * year digits decide first, then the month, then the day; this holds only while both values
     * keep that zero-padded form.
     */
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

    public void setPriceBlock1(String priceBlock1) {
        this.priceBlock1 = priceBlock1;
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

    public void setPriceBlockMsg2(String priceBlockMsg2) {
        this.priceBlockMsg2 = priceBlockMsg2;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getCpr() {
        return cpr;
    }

    public void setCpr(String cpr) {
        this.cpr = cpr;
    }

    public String getFrequenceMand() {
        return frequenceMand;
    }

    public void setFrequenceMand(String frequenceMand) {
        this.frequenceMand = frequenceMand;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into its slots changes this object;
     * the calendar getters behave the same way.
     */
    public String[] getProgramArray() {
        return programArray;
    }

    /**
     * Keeps the caller's array reference; passing null returns the field to its unset state.
     */
    public void setProgramArray(String[] programArray) {
        this.programArray = programArray;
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
     * A primitive, so never null; latitude and longitude both read 0.0 when unset, which looks the
     * same as the real point 0, 0.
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

    public String[] getCalendarLesson() {
        return calendarLesson;
    }

    public void setCalendarLesson(String[] calendarLesson) {
        this.calendarLesson = calendarLesson;
    }

    public String[] getCalendarRecipient() {
        return calendarRecipient;
    }

    public void setCalendarRecipient(String[] calendarRecipient) {
        this.calendarRecipient = calendarRecipient;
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

    /**
     * Reads false until setOnline(true) runs, so a course whose flag was never set counts as not
     * online.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }
}
