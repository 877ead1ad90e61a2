/*
 * Callback interface for impressions whose revenue the loader has reported.
 */
package impression;

/**
 * Hears each impression that the loader has reported as shown, with its revenue known.
 */
public interface ImpressionCallback {
    void onImpression(AdData ad);
}
