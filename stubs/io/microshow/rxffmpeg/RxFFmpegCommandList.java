// Stands in for io.microshow.rxffmpeg.RxFFmpegCommandList (RxFFmpeg): builds an ffmpeg command.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

/**
 * An ffmpeg command: "ffmpeg" followed by the appended arguments.
 */
public class RxFFmpegCommandList extends ArrayList<String> {
    public RxFFmpegCommandList() {
        add("ffmpeg");
    }

    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
