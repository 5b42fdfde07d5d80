// Stands in for io.microshow.rxffmpeg.RxFFmpegInvoke (RxFFmpeg, an FFmpeg built for Android):
// runs the system's ffmpeg and ffprobe as processes and reports back on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg commands one at a time; exit() cancels the running one.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke sInstance = new RxFFmpegInvoke();
    /** "Duration: 00:00:07.00" (input length) or "time=00:00:01.20" (progress) in ffmpeg's log. */
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    private volatile Job mCurrent;

    public static RxFFmpegInvoke getInstance() {
        return sInstance;
    }

    /** The command starts when the returned job is subscribed to. */
    public Job runCommandRxJava(String[] command) {
        // Unlike the library, whose runCommandRxJava returns an RxJava Flowable, this stub returns
        // a Job. The Job's subscribe starts a daemon thread that runs an external ffmpeg process
        // found on the system path.
        return new Job(command);
    }

    /** Stops the running command; its subscriber gets onCancel. */
    public void exit() {
        Job job = mCurrent;
        if (job != null) {
            job.cancel();
        }
    }

    /** ffprobe's report on the file's format and streams, or "" if ffprobe fails. */
    public String getMediaInfo(String path) throws IOException, InterruptedException {
        // Unlike the library, which reads media info through its bundled native FFmpeg, this stub
        // runs an ffprobe process from the system path. It returns ffprobe's raw report, or ""
        // when ffprobe exits nonzero.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_format", "-show_streams", path)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String info = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor() == 0 ? info : "";
    }

    /**
     * One ffmpeg run on a worker thread.
     */
    public class Job {
        private final String[] mCommand;
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private volatile Process mProcess;
        private volatile boolean mCancelled;

        Job(String[] command) {
            mCommand = command;
        }

        public void subscribe(final RxFFmpegSubscriber subscriber) {
            mCurrent = this;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    execute(subscriber);
                }
            }, "ffmpeg");
            thread.setDaemon(true);
            thread.start();
        }

        void cancel() {
            mCancelled = true;
            Process process = mProcess;
            if (process != null) {
                process.destroy();
            }
        }

        private void execute(final RxFFmpegSubscriber subscriber) {
            List<String> command = new ArrayList<>(Arrays.asList(mCommand));
            command.addAll(1, Arrays.asList("-nostdin", "-hide_banner"));
            final LinkedList<String> tail = new LinkedList<>();
            int exitCode;
            try {
                mProcess = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (mCancelled) {
                    mProcess.destroy();
                }
                Reader reader = new InputStreamReader(mProcess.getErrorStream(), StandardCharsets.UTF_8);
                StringBuilder line = new StringBuilder();
                long duration = 0;
                // Progress lines end in '\r', log lines in '\n'.
                for (int c = reader.read(); c != -1; c = reader.read()) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        long micros = (long) ((Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60
                                + Double.parseDouble(m.group(4))) * 1e6);
                        if (m.group(1).startsWith("time")) {
                            final long time = micros;
                            final int percent = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                            mMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    subscriber.onProgress(percent, time);
                                }
                            });
                            line.setLength(0);
                            continue;
                        } else if (duration == 0) {
                            duration = micros;
                        }
                    }
                    if (line.length() > 0) {
                        tail.add(line.toString());
                        if (tail.size() > 5) {
                            tail.removeFirst();
                        }
                    }
                    line.setLength(0);
                }
                exitCode = mProcess.waitFor();
            } catch (Exception e) {
                exitCode = -1;
                tail.add(String.valueOf(e.getMessage()));
            }
            if (mCurrent == this) {
                mCurrent = null;
            }
            final int code = exitCode;
            final boolean cancelled = mCancelled;
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        subscriber.onCancel();
                    } else if (code == 0) {
                        subscriber.onFinish();
                    } else {
                        subscriber.onError(String.join("\n", tail));
                    }
                }
            });
        }
    }
}
