/*
 * Holds a single product flavor string behind a setter and a getter.
 */
package xu.two.tv.app.entity;

public class Info {
    private String productFlavors;

    public void setProductFlavors(String productFlavors) {
        this.productFlavors = productFlavors;
    }

    public String getProductFlavors() {
        return productFlavors;
    }
}
