/*
 * Share content with preset defaults; ShareUtil uses a generated local image when imgFile is null.
 */
package com.selnomex.kayou.thirdpart;

public class ShareEntity {
    public String title = "一起来#遛狗呗！#";
    public String url = "http://app.dogapp.example/download.html";
    public String text = "牵着你的狗宝贝，带着你的手机，查着附近的狗友，这才是享受生活啊！#遛狗呗！#永远伴随你左右……\nhttp://t.cn/RPmQREk";
    public String img = "http://img.dogapp.example/Content/image/144.png";
    public String imgFile = null;
}
