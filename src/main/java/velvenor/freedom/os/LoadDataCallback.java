package velvenor.freedom.os;

/**
 * Results of an ActivityDataLoadController load, on the UI thread for background sources.
 */
public interface LoadDataCallback {
    void onLoadDataSuccess(ActivityDataLoadController.LOAD_FROM loadFrom, int requestCode, Object... objects);

    void onLoadDataFailure(ActivityDataLoadController.LOAD_FROM loadFrom, int requestCode, Exception e, Object... objects);
}
