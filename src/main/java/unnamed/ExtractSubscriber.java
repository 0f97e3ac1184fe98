package unnamed;

import rx.Observable;
import rx.Subscriber;

/* package */ final class ExtractSubscriber implements Observable.OnSubscribe {
    private final String newFilePath;
    private final String tempPath;

    /**
     * Constructs a subscriber.
     */
    private ExtractSubscriber(String newFilePath, String tempPath) {
        this.newFilePath = newFilePath;
        this.tempPath = tempPath;
    }

    public static Observable.OnSubscribe create(String newFilePath, String tempPath) {
        return new ExtractSubscriber(newFilePath, tempPath);
    }

    /**
     * Runs runExtraction on subscribe. The argument must be a Subscriber, or the cast throws
     * ClassCastException.
     */
    @Override
    public void call(Object t0) {
        DownloadCacheImpl.runExtraction(newFilePath, tempPath, (Subscriber) t0);
    }
}
