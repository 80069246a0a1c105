/*
 * Callback that receives the advertising ID info once it has been fetched.
 */
package gartevia.megatictactoe.events;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdvertisingInfoListener {
    void onInfoReceived(AdvertisingIdClient.Info info);
}
