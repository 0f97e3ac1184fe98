/*
 * Adapts a PhotoDataAdapter into a TaskListener, passing each completed TaskFuture on to the
 * adapter's notifyListener.
 */
package unnamed;

final class ViewerEventForwarder implements TaskListener {
	private final PhotoDataAdapter source;
	
	private ViewerEventForwarder(PhotoDataAdapter source) {
		this.source = source;
	}
	
	public static TaskListener wrap(PhotoDataAdapter source) {
		return new ViewerEventForwarder(source);
	}

	@Override
	public void onFutureDone(TaskFuture future) {
		source.notifyListener(future);
	}
}
