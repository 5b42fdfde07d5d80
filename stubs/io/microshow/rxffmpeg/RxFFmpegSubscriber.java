// Stands in for io.microshow.rxffmpeg.RxFFmpegSubscriber (RxFFmpeg): the callbacks of one run,
// all delivered on the main thread.
package io.microshow.rxffmpeg;

/**
 * Receives progress and then exactly one of finish, cancel or error.
 */
public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    /** Percent done (0 when the input duration is unknown) and the output time in microseconds. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    /** Called with the last lines of ffmpeg's output. */
    public abstract void onError(String message);
}
