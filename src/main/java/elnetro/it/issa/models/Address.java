package elnetro.it.issa.models;

/**
 * Mutable data holder for one shipping or billing address of the user. Every field keeps Java's
 * default until its setter runs. Equality is identity: AddressAdapter uses the default hashCode as
 * the row id.
 */
public class Address {
    /**
     * Non-zero for a real address; 0 is used elsewhere for "nothing selected".
     */
    private int id;
    /**
     * 2 shipping, 3 billing; taken from the request, not from the reply.
     */
    private int type;
    private String name;
    private String surname;
    private String city;
    private String fiscalCode;
    private String vatNumber;
    private String address;
    private String number;
    private String cap;
    private String province;
    private String ragSoc;
    private String place;
    private String nation;
    private String region;
    /**
     * Whether this row is the chosen one in its list.
     */
    private boolean selected;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRagSoc(String ragSoc) {
        this.ragSoc = ragSoc;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
