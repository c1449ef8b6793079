/*
 * Sends a Request through the inherited execute and reduces the outcome to a Response.Status,
 * either blocking on the calling thread or through an AsyncTask. The async path calls
 * callback.onStart first, runs the blocking sendRequest on the background thread, then passes the
 * status to callback.onResult; a null callback is skipped at each step.
 */
package net.norsarix;

import android.os.AsyncTask;

public class AsyncRequester extends RequestClient {
    private static final String logTag = AsyncRequester.class.getName();

    public Response.Status sendRequest(Request request) {
        // A null response from execute is reported as FAIL, so callers always receive a status.
        Response response = execute(request, Response.class);

        return response == null ? Response.Status.FAIL : response.status;
    }

    public void sendRequestAsync(Request request, Callback callback) {
        try {
            // If creating or starting the task throws, the callback still receives FAIL.
            new RequestTask(request, callback).execute();
        } catch (Exception e) {
            LogUtil.error(logTag, "", e);

            if (callback != null) {
                callback.onResult(Response.Status.FAIL);
            }
        }
    }

    private class RequestTask extends AsyncTask<Integer, Void, Response.Status> {
        private Request request;

        private Callback callback;

        public RequestTask(Request request, Callback callback) {
            this.request = request;

            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        protected void onPostExecute(Response.Status result) {
            deliverResult(result);
        }

        protected void deliverResult(Response.Status result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        protected Response.Status doInBackground(Integer... params) {
            return executeRequest(params);
        }

        protected Response.Status executeRequest(Integer... params) {
            return AsyncRequester.this.sendRequest(request);
        }
    }

    public interface Callback {
        void onStart();

        void onResult(Response.Status result);
    }
}
