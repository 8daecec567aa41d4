/*
 * Sends a "send_push" call with the base request's params as text and returns the service's reply
 * directly as a Result whose error and data_error fields match the reply keys.
 */
package ru.rallerel.gelios.core.service.request;

public class SendPushRequest extends BaseRequest<SendPushRequest.Result> {
	public SendPushRequest(String username, String password) {
		super(Result.class, "send_push", username, password);
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
		return getService().sendPush(svc, username, password, params.toString());
	}

	public static class Result {
		public int error;
		public String data_error;
	}
}
