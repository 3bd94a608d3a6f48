package app.webview;

/**
 * A message port passed along with a WebMessagePayload. No port is used anywhere in this project.
 */
public final class WebMessagePort {
}
