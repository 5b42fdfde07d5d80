/*
 * Builds FFmpeg command lines for video, audio and image jobs and hands them to the RxFFmpeg
 * runner. These jobs include compressing, grabbing frames, mixing music, overlaying a logo,
 * changing speed, trimming, reversing, converting between GIF, images and video, and adding
 * opening or closing picture cards. Twelve methods concatenate one command string and pass it to
 * execute, which splits it on single spaces into an argument array. picsToVideo and cropVideo
 * instead assemble an argument list, turn it into an array with buildCmd and call cmdMethod
 * directly. cmdMethod forwards the library's progress, finish, cancel and error events to the
 * caller's OnFFReulstListener. canlel and getInfo also go through the shared RxFFmpegInvoke
 * instance.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.text.TextUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ToolFFmpegUtils {
    /**
     * Re-encodes with libx264 at 30 fps and a fixed -b bitrate; -y lets ffmpeg overwrite out
     * without prompting, as in most commands here.
     */
    public void compressVideo(String video, String out, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        String cmd = "ffmpeg -y -i "
                + video + " -b 2097k -r 30 -vcodec libx264 -preset superfast "
                + out;
        execute(cmd, onReulstListener);
    }

    /**
     * With -f image2 and -r 1, ffmpeg writes one image per second of video, so for a clip longer
     * than a second out needs a sequence pattern such as %03d to get separate files.
     */
    public void video2png(String video, String out, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        String cmd = "ffmpeg -y -i "
                + video + " -f image2 -r 1 -q:v 10 -preset superfast "
                + out;
        execute(cmd, onReulstListener);
    }


    /**
     * Because -ss comes after -i, ffmpeg decodes up to time and then keeps a single frame
     * (-vframes 1); time is passed through as text, e.g. "5" or "00:00:05".
     */
    public void videoGetPng(String video, String time, String out, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        String cmd = "ffmpeg -y -i "
                + video + " -f image2 -ss " + time + " -vframes 1 -preset superfast "
                + out;
        execute(cmd, onReulstListener);
    }

    /**
     * 视音频合成
     * 例：ffmpeg -i input.mp4 -i input.aac -c:v copy -c:a aac -strict experimental output.mp4
     * -i 输入文件
     * -c:v 指定视频编码器
     * -c:a 指定音频编码器
     * -strict 指定是严格标准
     */
    public void addMusic(String video, float hPercent, float dPercent, String mu,
                         String out, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // Both audio tracks are normalised to float planar 44100 Hz stereo and scaled by their own
        // factor: hPercent for the video's sound and dPercent for the music. amix with
        // duration=first then makes the mix end with the video's audio. The first video stream is
        // copied without re-encoding. The filter reads [0:a], so the video must carry an audio
        // track. A float such as 0.5f is written into the string as "0.5".
        String cmd = "ffmpeg -y -i "//输入视频
                + video
                + " -i "//mu输入音频
                + mu
                //滤镜复杂操作开始
                + " -filter_complex "
                + "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,"//音频格式化输出
                + "volume=" + hPercent + "[a0];"//音量设置
                //输入音频
                + "[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,"
                + "volume=" + dPercent + "[a1];"
                //输出混合的音频
                + "[a0][a1]amix=inputs=2:duration=first[aout]"
                + " -map [aout] -ac 2 "//输出到前面一个标记
                + "-c:v copy -map 0:v:0 -preset superfast "
                + out;
        execute(cmd, onReulstListener);
    }


    /**
     * 添加视频水印
     * 例：ffmpeg -i 66818.mp4 -vf drawtext=fontfile=simhei.ttf:text='''Hello World''':x=10:y=10:fontsize=24:fontcolor=yellow test.avi
     * ffmpeg -i input_video -i logo -filter_complex [0:v]scale=iw:ih[outv0];[1:0]scale=iw*0.55:ih*0.55[outv1];[outv0][outv1]overlay=85:85 -b:v 2097k output_video
     */
    public void addWater(String videoPath, String logoPath,
                         String outPath, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        //缩放尺寸，0表示保持logo原尺寸
        float percentWidth = 0, percentHeight = 0;
        // The logo is drawn at the top-left corner (overlay=0:0) over the video kept at its own
        // size; both scale factors are concatenated as floats, so the filter reads scale=0.0:0.0.
        String cmd = "ffmpeg -y -i "
                //视频输入
                + videoPath
                //logo图片输入
                + " -i " + logoPath
                //滤镜复杂操作
                + " -filter_complex "
                //视频分辨率设置
                + "[0:v]scale=iw:ih[outv0];"
                //logo缩放
                + "[1:0]scale=" + percentWidth + ":" + percentHeight + "[outv1];"
                + "[outv0][outv1]overlay=0:0 "
                + "-preset superfast "
                + outPath;
        execute(cmd, onReulstListener);
    }


    /**
     * gif转h264
     */
    public static void gif2Video(String gifPath,
                                 String outPath, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // scale=420:-2 gives a width of 420 and a proportional height rounded to an even number,
        // which yuv420p output needs; e.g. a 500x300 GIF becomes 420x252.
        String cmd = "ffmpeg -y -i "
                + gifPath + " -vf "
                + "scale=420:-2,format=yuv420p "
                + outPath;
        execute(cmd, onReulstListener);
    }

    /**
     * 图片
     *
     * @param pngPath
     * @param outPath
     * @param onReulstListener
     */
    public static void png2Video(String pngPath,
                                 String outPath, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // -loop 1 repeats the single still image and -t 10 stops the output at ten seconds.
        // zoompan holds a 1.1 zoom while x starts at 100 when it is 0 and then moves left one
        // pixel per frame, giving a slow pan.
        String cmd = "ffmpeg -y -loop 1 "
                + "-r 25 "//25 f/s
                + "-i " + pngPath//输入原始图片
                //zoompan参数可以随自己需求更换
                + " -vf zoompan=z=1.1:x='if(eq(x,0),100,x-1)':s='960*540' -t 10 -pix_fmt yuv420p "
                + outPath;
        execute(cmd, onReulstListener);
    }

    /**
     * 视频转gif，取前7秒
     *
     * @param videoPath
     * @param outPath
     * @param onReulstListener
     */
    public static void video2Gif(String videoPath,
                                 String outPath, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // -ss 0 -t 7 before -i limit the input to its first seven seconds; at -r 5 that is at most
        // 35 frames, each forced to 280x606 whatever the source aspect.
        String cmd = "ffmpeg -y -ss 0 -t 7 -i "
                + videoPath
                + " -r 5 -s 280x606 -preset superfast "
                + outPath;
        execute(cmd, onReulstListener);
    }

    /**
     * 视频倍速 2.0=2倍
     *
     * @param videoPath
     * @param outPath
     * @param onReulstListener
     */
    public static void videoSpeed(String videoPath, float speed,
                                  String outPath, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // setpts=PTS/speed divides timestamps, so speed 2.0 makes a 10 s clip play in 5 s, and
        // atempo applies the same factor to the sound. Mapping [a] requires the input to have an
        // audio stream.
        String cmd = "ffmpeg -y -i "
                + videoPath
                + " -filter_complex [0:v]setpts=PTS/"
                + speed +
                "[v];[0:a]atempo=" + speed + "[a]"
                + " -map [v] -map [a] -preset superfast "
                + outPath;
        execute(cmd, onReulstListener);
    }


    /**
     * Inputs are numbered 0 = image, 1 = video, 2 = silent source. The video concat puts the image
     * before the clip, and the audio concat puts the silence before the clip's sound, so the card
     * plays silent. unsafe=1 lets segments of different sizes be joined, and -s 960x540 sizes the
     * result.
     */
    public static void addVideHeaderPng(String v, String img, float t,
                                        String out, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // The image input is looped for t seconds, as long as the silent source, so the audio
        // lines up with the video.
        String cmd = "ffmpeg -y -loop 1 -framerate 1 -t " + t + " -i "
                + img
                + " -i "
                + v
                + " -f lavfi"
                + " -t " + t
                //这里必须和上面的v时长相同，否则视频和音频会不同步
                + " -i anullsrc=channel_layout=stereo:sample_rate=44100"
                + " -filter_complex [0:v]scale=iw:ih[outv0];"
                + "[1:v]scale=iw:ih[outv1];"
                + "[outv0][outv1]concat=n=2:v=1:a=0:unsafe=1[outv];"
                + "[2:a][1:a]concat=n=2:v=0:a=1[outa]"
                + " -map [outv] -map [outa] -r 15 -b 1M -f mp4"
                + " -vcodec libx264 -c:a aac -pix_fmt yuv420p -s 960x540 -preset superfast "
                + out;
        execute(cmd, onReulstListener);
    }

    public static void addVideFooterPng(String v, String img, float t,
                                        String out, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // Mirror of addVideHeaderPng with the order swapped: video (input 0) comes first, then the
        // image looped at 25 fps (input 1), with the clip's audio followed by silence from input
        // 2.
        String cmd = "ffmpeg -y -i "
                + v
                + " -loop 1 -framerate 25 -t "
                + t
                + " -i "
                + img
                + " -f lavfi"
                + " -t " + t
                //这里必须和上面的图片时长相同，否则视频和音频会不同步
                + " -i anullsrc=channel_layout=stereo:sample_rate=44100"
                + " -filter_complex [0:v]scale=iw:ih[outv0];"
                + "[1:v]scale=iw:ih[outv1];"
                + "[outv0][outv1]concat=n=2:v=1:a=0:unsafe=1[outv];"
                + "[0:a][2:a]concat=n=2:v=0:a=1[outa]"
                + " -map [outv] -map [outa] -r 25 -b 1M -f mp4"
                + " -vcodec libx264 -c:a aac -pix_fmt yuv420p -s 960x540 -preset superfast "
                + out;
        execute(cmd, onReulstListener);
    }


    /**
     * 图片转成视频，图片格式要有序按序列号命名   00001.jpg、00002.jpg、、、
     *
     * @param pics
     * @param count 图片数量
     * @param out   输出视频路径，命名以mp4结尾
     * @param ra    音频路径，可为空
     */
    public static void picsToVideo(String pics, int count, String out, String ra,
                                   ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // Input rate 0.2 shows each numbered image for 1/0.2 = 5 seconds, output is resampled to
        // 30 fps, and -t count*5 caps the length; e.g. count 4 gives "-t 20".
        List<String> commands = new ArrayList<>();
        commands.add("ffmpeg");
        //控制帧率
        commands.add("-r");
        commands.add("0.2");
        commands.add("-f");
        //图片转视频
        commands.add("image2");
        commands.add("-i");
        commands.add(pics);//某目录下的imgs目录下以数字递增命名的图片
        // The audio input and its bitstream filter are added only when ra is neither null nor
        // empty; otherwise the video is silent.
        if (!TextUtils.isEmpty(ra)) {
            //音频的路径
            commands.add("-i");
            commands.add(ra);

            //-absf 原始音频编码为aac，MP4的音频编码是acc，所以需要添加此参数，才能合成成功
            commands.add("-absf");
            commands.add("aac_adtstoasc");
        }
        commands.add("-r");
        commands.add("30");
        commands.add("-t");
        commands.add(count * 5 + "");
        commands.add(out);//输出文件路
        String[] commandArray = buildCmd(commands);

        cmdMethod(commandArray, onReulstListener);
    }

    /**
     * 视频裁剪
     *
     * @param input
     * @param out
     * @param s     开始时间毫秒
     * @param t     结束时间毫秒
     */
    public static void cropVideo(String input, String out, long s, long t
            , ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        //，ss需要在i之前，即根据时间定位，然后进行裁剪
        //t，持续时间，并不是结束时间，这里注意一下
        List<String> commands = new ArrayList<>();
        // Times are converted from milliseconds with integer division, so fractions are dropped:
        // s=1500, t=4700 gives -ss "1" and -t "3" (3200/1000). -codec copy keeps the original
        // streams without re-encoding.
        commands.add("ffmpeg");
        commands.add("-y");
        commands.add("-ss");
        commands.add(s / 1000 + "");
        commands.add("-t");
        commands.add((t - s) / 1000 + "");
        //这是提升ss时间的精度，使用了这个参数之后，ss参数需要放置到i参数之前
        commands.add("-accurate_seek");
        commands.add("-i");
        commands.add(input);

        //直接复制编码
        commands.add("-codec");
        commands.add("copy");
        commands.add(out);
        String[] commandArray = buildCmd(commands);
        cmdMethod(commandArray, onReulstListener);

    }

//ffmpeg -i input.mp4 -vf reverse output.mp4

    /**
     * 视频反转
     *
     * @param input
     * @param out
     * @param onReulstListener
     */
    public static void revVideo(String input, String out
            , ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        // Only the video stream goes through reverse; -y still applies although it comes after -i
        // because it is a global option.
        String cmds = "ffmpeg"
                + " -i " + input + " -vf reverse -y " + out;
        execute(cmds, onReulstListener);
    }

    /**
     * Splitting on single spaces means no argument, paths included, may contain a space. For
     * example "ffmpeg -y -i a.mp4 b.mp4" becomes five elements. Exceptions while splitting or
     * starting the run are caught and reported through onError with the exception message. Errors
     * during the run arrive through cmdMethod's subscriber instead.
     */
    public static void execute(String cmd, ToolFFmpegUtils.OnFFReulstListener onReulstListener) {
        try {
            String[] commands = cmd.split(" ");
            cmdMethod(commands, onReulstListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (onReulstListener != null) onReulstListener.onError(e.getMessage());
        }
    }

    /**
     * Callbacks mirror RxFFmpegSubscriber's events one to one; progress and progressTime are
     * passed through unchanged.
     */
    public interface OnFFReulstListener {
        void onProgress(int progress, long progressTime);

        void onFinish();

        void onCancel();

        void onError(String message);
    }


    /**
     * 执行ffmpeg 的 命令
     *
     * @param commandArray
     */
    private static void cmdMethod(String[] commandArray, ToolFFmpegUtils.OnFFReulstListener onFFReulstListener) {
        // Each callback checks for a null listener, so callers may pass null and simply get no
        // notifications.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commandArray)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (null != onFFReulstListener) {
                            onFFReulstListener.onFinish();
                        }
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        if (null != onFFReulstListener) {
                            onFFReulstListener.onProgress(progress, progressTime);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (null != onFFReulstListener) {
                            onFFReulstListener.onCancel();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (null != onFFReulstListener) {
                            onFFReulstListener.onError(message);
                        }
                    }
                });
    }

    /**
     * 取消当前对视频的操作
     */
    public static void canlel() {
        try {
            // Stops the job on the shared RxFFmpegInvoke instance; any exception is only printed,
            // and the caller is not told.
            RxFFmpegInvoke.getInstance().exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到视频信息
     *
     * @return 媒体信息，出错时为空字符串
     */
    public static String getInfo(String path) {
        // Starts as an empty string, so a failure in getMediaInfo yields "" rather than an
        // exception.
        String info = "";
        try {
            info = RxFFmpegInvoke.getInstance().getMediaInfo(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    public static String[] buildCmd(List<String> command) {
        // Copies the list in order into an array of exactly its size, so argument order is
        // preserved for ffmpeg.
        return command.toArray(new String[command.size()]);
    }

    /**
     * Sample that applies a boxblur filter between two fixed storage paths, built with
     * RxFFmpegCommandList instead of a plain list; nothing in this class calls it.
     */
    public static String[] buildCmdDemo() {
        String inputPath = "/storage/emulated/0/1/input.mp4";
        String outPath = "/storage/emulated/0/1/result.mp4";
        String filter = "boxblur=5:1";

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(inputPath);
        cmdlist.append("-vf");
        cmdlist.append(filter);
        cmdlist.append("-preset");
        cmdlist.append("superfast");
        cmdlist.append(outPath);

        return cmdlist.build();
    }


}
