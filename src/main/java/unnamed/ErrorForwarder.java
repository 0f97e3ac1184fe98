package unnamed;

/* package */ final class ErrorForwarder implements ResultConsumer {
    private final ResultEmitter listener;

    /**
     * Constructs a subscriber.
     */
    private ErrorForwarder(ResultEmitter listener) {
        this.listener = listener;
    }

    public static ResultConsumer create(ResultEmitter listener) {
        return new ErrorForwarder(listener);
    }

    /**
     * Forwards the value to listener.onError. Anything other than a Throwable fails the cast.
     */
    @Override
    public void call(Object t0) {
        listener.onError((Throwable) t0);
    }
}
