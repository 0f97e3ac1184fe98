package unnamed;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import rx.Subscriber;

/**
 * Facebook GraphRequest callback that keeps the emitter from the request's start, so onFacebookResponse
 * receives the repository, that emitter, the JSON object and the response together.
 */
final class ResponseCallback implements GraphRequest.GraphJSONObjectCallback {
  private final AccountRepositoryImpl manager;
  private final Subscriber emitter;

  private ResponseCallback(AccountRepositoryImpl manager, Subscriber emitter) {
    this.manager = manager;
    this.emitter = emitter;
  }

  public static GraphRequest.GraphJSONObjectCallback create(AccountRepositoryImpl manager, Subscriber emitter) {
    return new ResponseCallback(manager, emitter);
  }

  @Override
  public void onCompleted(JSONObject object, GraphResponse response) {
    this.manager.onFacebookResponse(this.emitter, object, response);
  }
}
