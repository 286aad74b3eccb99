/*
 * Callback contract that receives each ad event as a single string.
 */
package ads;

public interface AdEventListener {
    void onAdEvent(String event);
}
