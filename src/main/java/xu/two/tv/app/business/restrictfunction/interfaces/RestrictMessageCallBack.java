/*
 * Receives the text message that a restriction check reports.
 */
package xu.two.tv.app.business.restrictfunction.interfaces;

public interface RestrictMessageCallBack {
    void OnMessage(String message);
}
