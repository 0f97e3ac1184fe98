package unnamed;

final class ThrowableConsumer implements ResultConsumer {
    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
    }

    public static ResultConsumer getInstance() {
        return INSTANCE;
    }

    /**
     * Expects a Throwable; any other value fails the cast with ClassCastException.
     */
    @Override public void accept(Object object) {
        RemovedMangaDialogs.logLicenseError((Throwable) object);
    }
}
