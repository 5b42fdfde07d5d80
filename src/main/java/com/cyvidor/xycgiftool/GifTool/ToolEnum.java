/*
 * Lists the app's tools, and each constant pairs a display name, a short description, an icon
 * drawable and the activity class that opens it. The constant name itself is also used as text,
 * for example as the tool tag stored with each saved GIF.
 */
package com.cyvidor.xycgiftool.GifTool;

import com.cyvidor.xycgiftool.R;

public enum ToolEnum {
    PhotoToGif("图片转Gif", "将多张图片合并转成Gif", R.drawable.sk_g_photo, ToolPhotoToGifActivity.class),
    VideoToGif("视频转Gif", "直接将视频转成Gif图片", R.drawable.sk_g_gif, ToolVideoToGifActivity.class),
    CameraToGif("拍照转Gif", "直接拍照，然后生成Gif", R.drawable.sk_g_camera, ToolCameraToGifActivity.class),
    DrawToGif("手绘Gif", "直接绘画，然后转成Gif", R.drawable.sk_g_draw, ToolDrawToGifActivity.class),
    EditGif("Gif编辑", "调整Gif顺序、播放时间", R.drawable.sk_g_edit, ToolEditGifActivity.class),
    TurnGif("Gif倒放", "把Gif播放顺序倒过来", R.drawable.sk_g_turn, ToolDesGifActivity.class),
    CutGif("Gif裁剪", "手动裁剪Gif局部区域", R.drawable.sk_g_cut, ToolCutGifActivity.class),
    PressGif("Gif压缩", "对Gif文件大小进行压缩", R.drawable.sk_g_press, ToolGifPressActivity.class);

    /**
     * The constructor fills these fields for each constant, but every constant is a single shared
     * instance, so a setter changes what every user of that constant sees.
     */
    private String name;//名称
    private String detail;//描述
    private int img;//图片
    /**
     * Activity class to open for this tool.
     */
    private Class<?> cls;//跳转

    ToolEnum(String name, String detail, int img, Class<?> cls) {
        this.name = name;
        this.detail = detail;
        this.img = img;
        this.cls = cls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }
}
