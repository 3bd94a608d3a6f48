package app.webview;

/**
 * The reply side of a message: lets the receiver answer the JavaScript object that sent it. No
 * reply is sent anywhere in this project.
 */
public interface MessageCallback {
}
