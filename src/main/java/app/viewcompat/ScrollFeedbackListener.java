package app.viewcompat;

public interface ScrollFeedbackListener {
    void onScrollLimit(int deviceId, int source, int axis, boolean isStart);

    void onScrollProgress(int deviceId, int source, int axis, int delta);
}
