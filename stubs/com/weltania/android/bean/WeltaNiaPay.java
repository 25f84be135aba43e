/** Stand-in for the WeltaNia framework's WeltaNiaPay: one order as the host asks for it (not the real framework). */
package com.weltania.android.bean;

public class WeltaNiaPay {
    private final String orderNum;
    private final String productId;
    private final String productName;
    private final String productPrice;
    private final String serverId;
    private final String roleId;

    /** productPrice is in fen, e.g. "599" for 5.99. */
    public WeltaNiaPay(String orderNum, String productId, String productName, String productPrice,
            String serverId, String roleId) {
        this.orderNum = orderNum;
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
