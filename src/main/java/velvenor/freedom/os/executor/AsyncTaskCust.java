package velvenor.freedom.os.executor;

/**
 * A background task: doInBackground does the work off the UI thread and onPostExecute receives
 * its result on the UI thread.
 */
public abstract class AsyncTaskCust<Params, Result> {

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }
}
