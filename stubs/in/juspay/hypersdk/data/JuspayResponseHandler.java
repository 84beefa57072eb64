package in.juspay.hypersdk.data;

/** Stand-in for the Juspay SDK's response handler, which the plug-in receives but never uses. */
public interface JuspayResponseHandler {
}
