/*
 * Tests the GIF and ffmpeg helpers directly, without screens. make encodes three 40x30 solid
 * frames with delays of 100, 300 and 500 at width 20, through makeGif or makeGif01. It waits up to
 * 10 seconds for the callback and requires it to report true followed by the file path. Other
 * tests compare a decoded ffmpeg GIF frame with ffmpeg's own decoding, check input that is not a
 * GIF, check scaling and PNG saving, and drive ToolFFmpegUtils runs through Run, which records how
 * each run ended.
 */
package com.cyvidor.xycgiftool.GifTool;

import static com.cyvidor.xycgiftool.GifTool.ToolGifUtils.*;
import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolGifUtilsTest {
    /**
     * Parallel arrays: frame i is COLORS[i] and lasts DELAYS[i] ms.
     */
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF}, DELAYS = {100, 300, 500};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File make(boolean loop) throws Exception {
        File file = tmp.newFile();
        List<GifFrameBean> frames = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            frames.add(new GifFrameBean(solid(40, 30, COLORS[i]), DELAYS[i]));
        }
        // The callback runs later, so its result goes into a one-slot array that the lambda can
        // write to and waitFor can poll.
        String[] done = new String[1];
        if (loop) {
            getInstance().makeGif01(file, 20, frames, (ok, msg) -> done[0] = ok + msg);
        } else {
            getInstance().makeGif(file, 20, frames, (ok, msg) -> done[0] = ok + msg);
        }
        waitFor(() -> done[0] != null, 10000);
        // The boolean and the message are joined, so success with the path reads "true" followed
        // by the path.
        assertEquals("true" + file, done[0]);
        return file;
    }

    @Test // makeGif (plays once) and makeGif01 (loops forever) keep frames, width, delays, colours for both decoders
    public void makeGifRoundTrip() throws Exception {
        for (boolean loop : new boolean[]{false, true}) {
            File file = make(loop);
            // ISO-8859-1 maps every byte to one character, so the binary file can be searched for
            // ASCII markers.
            String bytes = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            assertEquals(loop, bytes.contains("NETSCAPE2.0"));
            // In the NETSCAPE2.0 application block, a sub-block of size 3 with ID 1 and a loop
            // count of 0 means repeat forever.
            assertEquals(loop, bytes.contains("NETSCAPE2.0\3\1\0\0"));
            for (List<GifFrameBean> back : Arrays.asList(getBitmapArrayByGif(file.getPath()),
                    getBitmapArrayByGif00(file.getPath()))) {
                assertEquals(3, back.size());
                for (int i = 0; i < 3; i++) {
                    Bitmap frame = back.get(i).getBitmap();
                    // Scaling 40x30 to width 20 keeps the aspect ratio, giving 20x15.
                    assertEquals("20x15", frame.getWidth() + "x" + frame.getHeight());
                    assertEquals(DELAYS[i], back.get(i).getDelay());
                    // (10, 7) is the centre of a 20x15 frame.
                    assertEquals(COLORS[i], frame.getPixel(10, 7));
                }
            }
        }
    }

    @Test // a later frame of an ffmpeg GIF (transparent sub-rectangles) is composed as ffmpeg decodes it
    public void composesFfmpegGif() throws Exception {
        String gif = tmp.getRoot() + "/t.gif", png = tmp.getRoot() + "/f3.png";
        // A 10x10 red square moves across a 64x48 test pattern at 40 px per second. The palette is
        // generated and then applied, so ffmpeg stores frames after the first as partial updates.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=5", "-f", "lavfi", "-i", "color=red:s=10x10",
                "-filter_complex", "[0][1]overlay=x=t*40:y=8:shortest=1,split[a][b];[a]palettegen[p];[b][p]paletteuse", gif);
        // The escaped comma keeps ffmpeg from splitting the filter; this selects frame index 3 and
        // writes it as a PNG.
        ffmpeg("-i", gif, "-vf", "select=eq(n\\,3)", "-frames:v", "1", png);
        List<GifFrameBean> frames = getBitmapArrayByGif00(gif);
        assertEquals(5, frames.size());
        Bitmap mine = frames.get(3).getBitmap(), ffmpeg = BitmapFactory.decodeFile(png);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                int a = mine.getPixel(x, y), b = ffmpeg.getPixel(x, y);
                for (int shift = 0; shift < 32; shift += 8) {
                    // All four bytes, alpha included, must match within 2 at every pixel.
                    assertEquals(x + "," + y, a >> shift & 0xFF, b >> shift & 0xFF, 2);
                }
            }
        }
    }

    @Test // a file that is not a GIF gives no frames from either decoder
    public void nonGifGivesNoFrames() throws Exception {
        File png = writePng(tmp.newFile("x.png"), solid(4, 4, COLORS[0]));
        assertTrue(getBitmapArrayByGif(png.getPath()).isEmpty());
        assertTrue(getBitmapArrayByGif00(png.getPath()).isEmpty());
    }

    @Test // zoomImg keeps the aspect ratio; saveBitmapToAPP writes a PNG that decodes back, "" when it cannot
    public void zoomAndSave() {
        // Scaling a 100x60 image to width 50 must give 50x30.
        Bitmap small = zoomImg(solid(100, 60, COLORS[1]), 50);
        assertEquals("50x30", small.getWidth() + "x" + small.getHeight());
        File file = new File(tmp.getRoot(), "s.png");
        assertEquals(file.getAbsolutePath(), saveBitmapToAPP(small, file));
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        assertEquals("50x30", back.getWidth() + "x" + back.getHeight());
        assertEquals(COLORS[1], back.getPixel(25, 15));
        // The folder "no" does not exist, so the write fails and an empty string must come back.
        assertEquals("", saveBitmapToAPP(small, new File(tmp.getRoot(), "no/s.png")));
    }

    private static class Run implements ToolFFmpegUtils.OnFFReulstListener {
        /**
         * Both fields are volatile so the test thread, which polls them, sees values set by the
         * callbacks.
         */
        volatile String end;
        volatile int progress;

        public void onProgress(int percent, long time) {
            // Counts progress callbacks; the percent value is ignored.
            progress++;
        }

        public void onFinish() {
            end = "finish";
        }

        public void onCancel() {
            end = "cancel";
        }

        public void onError(String message) {
            end = "error " + message;
        }
    }

    private static String end(Run run) {
        waitFor(() -> run.end != null, 30000);
        return run.end;
    }

    @Test // ffmpeg runs: a missing input errors, canlel() mid-run cancels, cropVideo cuts; getInfo is ffprobe's report
    public void ffmpegRuns() throws Exception {
        String dir = tmp.getRoot() + "/", clip = dir + "c.mp4";
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-pix_fmt", "yuv420p", clip);
        Run missing = new Run();
        ToolFFmpegUtils.video2Gif(dir + "none.mp4", dir + "o.gif", missing);
        // The run must end in error, and the message must name the missing file.
        assertTrue(end(missing), end(missing).startsWith("error") && missing.end.contains("No such file"));
        Run slow = new Run();
        // -re reads input at its native rate, so a 30-second source keeps the run going long
        // enough to cancel it partway.
        ToolFFmpegUtils.execute("ffmpeg -y -re -f lavfi -i testsrc=duration=30 " + dir + "s.mp4", slow);
        // Cancelling only after the first progress report makes sure the run has really started.
        waitFor(() -> slow.progress > 0, 30000);
        ToolFFmpegUtils.canlel();
        assertEquals("cancel", end(slow));
        Run crop = new Run();
        // The output must be 160 wide and have a duration that begins with "1.".
        ToolFFmpegUtils.cropVideo(clip, dir + "cut.mp4", 1000, 2000, crop);
        assertEquals("finish", end(crop));
        String info = ToolFFmpegUtils.getInfo(dir + "cut.mp4");
        assertTrue(info, info.contains("width=160") && info.contains("duration=1."));
        // A file that does not exist must give an empty report.
        assertEquals("", ToolFFmpegUtils.getInfo(dir + "none.mp4"));
        Run video = new Run();
        writeGif(new File(dir + "g.gif"), 40, 30, 100, COLORS);
        // Creating the output file first checks that gif2Video replaces a file that already
        // exists.
        assertTrue(new File(dir + "g.mp4").createNewFile());
        ToolFFmpegUtils.gif2Video(dir + "g.gif", dir + "g.mp4", video);
        assertEquals("an existing output is overwritten", "finish", end(video));
        assertTrue(ToolFFmpegUtils.getInfo(dir + "g.mp4").contains("width=420"));
    }

    @Test // a header picture of t seconds before a clip: the picture and its silence both last t, so sound and picture stay in step
    public void headerPictureKeepsSoundInStep() throws Exception {
        String dir = tmp.getRoot() + "/", clip = dir + "a.mp4", png = dir + "h.png";
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=15", "-f", "lavfi", "-i", "sine=duration=1",
                "-pix_fmt", "yuv420p", "-c:a", "aac", clip);
        writePng(new File(png), solid(160, 120, COLORS[0]));
        Run header = new Run();
        // Adds a 2-second header picture before the 1-second clip, so every track of the output
        // should last about 3 seconds.
        ToolFFmpegUtils.addVideHeaderPng(clip, png, 2, dir + "out.mp4", header);
        assertEquals("finish", end(header));
        String info = ToolFFmpegUtils.getInfo(dir + "out.mp4");
        // Every duration= line in the ffprobe report is collected. Three are expected, each within
        // 0.2 s of 3.0, so neither track can be short by the header's length.
        double[] durations = Arrays.stream(info.split("\n")).filter(l -> l.startsWith("duration="))
                .mapToDouble(l -> Double.parseDouble(l.substring(9))).toArray();
        assertEquals(info, 3, durations.length);
        for (double d : durations) {
            assertEquals(info, 3.0, d, 0.2);
        }
    }
}
