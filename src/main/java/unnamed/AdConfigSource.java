/*
 * Contract for loading the ad config as an Observable of whether it was fetched.
 */
package unnamed;

import rx.Observable;

public interface AdConfigSource {

    Observable<Boolean> loadAdConfig(boolean forceRefresh);
}
