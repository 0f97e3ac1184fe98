package unnamed;

import org.json.JSONObject;

/**
 * Holds the payload until accept runs. accept then passes it and the emitter, cast to
 * ResultEmitter, to deliverAddNews.
 */
final class ConfigPayloadAction implements Observable.AsyncResultCallback {

    private final AnnouncementNewsRepositoryImpl loader;
    private final JSONObject payload;

    private ConfigPayloadAction(AnnouncementNewsRepositoryImpl loader, JSONObject payload) {
        this.loader = loader;
        this.payload = payload;
    }

    public static Observable.AsyncResultCallback create(AnnouncementNewsRepositoryImpl loader, JSONObject payload) {
        return new ConfigPayloadAction(loader, payload);
    }

    @Override
    public void accept(Object emitter) {
        loader.deliverAddNews(payload, (ResultEmitter) emitter);
    }
}
