package elnetro.it.issa.models;

/**
 * Mutable data holder for one row of the order list. Every value is kept as the text the web
 * service sends; the id is sent back as userorderid.
 */
public class Order {
    private String id;
    private String numberOrder;
    private String orderDate;
    private String orderPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumberOrder() {
        return numberOrder;
    }

    public void setNumberOrder(String numberOrder) {
        this.numberOrder = numberOrder;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }
}
