package elnetro.it.issa.models;

/**
 * Mutable data holder for the order being built in the shopping cart and checkout.
 * ShoppingCartActivity owns one instance that the fragments and AddressAdapter fill step by step.
 * An address id of 0 means "none chosen"; a null text means "not set".
 */
public class DetailOrder {
    private Product[] products;
    private String couponCode;
    /**
     * The coupon discount in euros, as text.
     */
    private String couponValue;
    private int sendAddress;
    private String sendAddressName;
    /**
     * Nation of the shipping address; any value other than "ITALIA" (any case) means foreign
     * delivery.
     */
    private String deliveryNation;
    private int billAddress;
    private String billAddressName;
    /**
     * 1 single payment, 2 instalments, 0 not chosen.
     */
    private int payType;
    private String firstRate;
    private String firstRateEnd;
    private String secondRate;
    private String secondRateEnd;
    private String totPrice;

    public Product[] getProducts() {
        return products;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public int getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(int sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getSendAddressName() {
        return sendAddressName;
    }

    public void setSendAddressName(String sendAddressName) {
        this.sendAddressName = sendAddressName;
    }

    public String getDeliveryNation() {
        return deliveryNation;
    }

    public void setDeliveryNation(String deliveryNation) {
        this.deliveryNation = deliveryNation;
    }

    public int getBillAddress() {
        return billAddress;
    }

    public void setBillAddress(int billAddress) {
        this.billAddress = billAddress;
    }

    public String getBillAddressName() {
        return billAddressName;
    }

    public void setBillAddressName(String billAddressName) {
        this.billAddressName = billAddressName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setFirstRate(String firstRate) {
        this.firstRate = firstRate;
    }

    public void setFirstRateEnd(String firstRateEnd) {
        this.firstRateEnd = firstRateEnd;
    }

    public void setSecondRate(String secondRate) {
        this.secondRate = secondRate;
    }

    public void setSecondRateEnd(String secondRateEnd) {
        this.secondRateEnd = secondRateEnd;
    }

    public String getTotPrice() {
        return totPrice;
    }

    public void setTotPrice(String totPrice) {
        this.totPrice = totPrice;
    }
}
