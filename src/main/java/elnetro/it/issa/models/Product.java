package elnetro.it.issa.models;

/**
 * Mutable data holder for one shopping-cart article. The cart is stored through Gson in
 * Preferences, so the fields are plain and the implicit no-arg constructor is used; the event is
 * serialised with it. Prices and ids are text, exactly as the web service sends them.
 */
public class Product {
    /**
     * Sent as the article "id"; a book names its training through isFor, compared with this id.
     */
    private String productId;
    private String productName;
    /**
     * A numeric string with a dot, or "0"; parsed by the cart, never here.
     */
    private String productPrice;
    /**
     * The VAT percent (for example 22); 0 means no VAT is added to the price.
     */
    private int productIva;
    private String productIvaCode;
    /**
     * Compared by the app with "TRAINING", "SEMINARIO" and "MEMBERSHIP".
     */
    private String productType;
    /**
     * Sent as "expirationDate" for a "MEMBERSHIP" article only.
     */
    private String productExpirationDate;
    /**
     * For a book, the productId of the training it belongs to.
     */
    private String isFor;
    private boolean isBook;
    /**
     * Date, image and location shown with the article; null when the article has none.
     */
    private Event event;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductIva() {
        return productIva;
    }

    public void setProductIva(int productIva) {
        this.productIva = productIva;
    }

    public String getProductIvaCode() {
        return productIvaCode;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductExpirationDate() {
        return productExpirationDate;
    }

    public String getIsFor() {
        return isFor;
    }

    public boolean isBook() {
        return isBook;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}
