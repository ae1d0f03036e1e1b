package async;

public interface AsyncCallback {
    void onResult(Object result);
}
