package unnamed;

import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

/**
 * Holds the payload until accept runs. accept then passes it and the emitter, cast to
 * Subscriber, to deliverAddNews.
 */
final class ConfigPayloadAction implements Observable.OnSubscribe {

    private final AnnouncementNewsRepositoryImpl loader;
    private final JSONObject payload;

    private ConfigPayloadAction(AnnouncementNewsRepositoryImpl loader, JSONObject payload) {
        this.loader = loader;
        this.payload = payload;
    }

    public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl loader, JSONObject payload) {
        return new ConfigPayloadAction(loader, payload);
    }

    @Override
    public void call(Object emitter) {
        AnnouncementNewsRepositoryImpl.access$6400(loader, payload, (Subscriber) emitter);
    }
}
