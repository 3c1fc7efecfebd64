package velvenor.freedom.os;

/**
 * The loaders an ActivityDataLoadController calls, one per source. Each returns null (nothing to
 * report), a SuccessResult, or the exception that made the load fail.
 */
public interface LoadDataAction {
    Exception loadDataFromMemory(int requestCode, Object... objects);

    Exception loadDataFromDB(int requestCode, Object... objects);

    Exception loadDataFromFile(int requestCode, Object... objects);

    Exception loadDataFromNetWork(int requestCode, Object... objects);
}
