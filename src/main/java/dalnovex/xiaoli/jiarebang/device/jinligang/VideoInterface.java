package dalnovex.xiaoli.jiarebang.device.jinligang;

import android.graphics.Bitmap;

import ChirdSdk.Apis.st_DateInfo;

/**
 * What a camera screen hears from its VideoHelper: the connect steps, the video frames, snapshots
 * and the loss of the connection. Calls arrive on the main thread.
 */
public interface VideoInterface {

    /** A connect is about to start. */
    void videoConnectInit();

    /** The client is connecting. */
    void videoConnecting();

    /** The connect ended: 0 means connected, any other value is an error (see VideoHelper.getVideoStatus). */
    void videoConnectStatus(int status);

    /** One live video frame. */
    void videoStreamBitmapCallBack(Bitmap bitmap);

    /** The picture of a snapshot, after it was saved. */
    void snapBitmapCallBack(Bitmap bitmap);

    /** One frame of a recording played back, with the time it was recorded. */
    void playbackStreamBitmapCallBack(st_DateInfo dateInfo, Bitmap bitmap);

    /** The camera dropped the connection. */
    void disConnectCallBack();

    /** A camera parameter changed (the parameter's code). */
    void paramChangeCallBack(int param);
}
