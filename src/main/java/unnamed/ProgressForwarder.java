package unnamed;

/* package */ final class ProgressForwarder implements ResultConsumer {
    private final ResultEmitter listener;

    /**
     * Constructs a subscriber.
     */
    private ProgressForwarder(ResultEmitter listener) {
        this.listener = listener;
    }

    public static ResultConsumer create(ResultEmitter listener) {
        return new ProgressForwarder(listener);
    }

    /**
     * Forwards each value to listener.onNext. Values must be Float.
     */
    @Override
    public void call(Object t0) {
        listener.onNext((Float) t0);
    }
}
