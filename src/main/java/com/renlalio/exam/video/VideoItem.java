/*
 * Serializable record holding one video's title and URL as public fields.
 */
package com.renlalio.exam.video;

import java.io.Serializable;

/**
 * 封装VideoItem，用于存储数据
 */
public class VideoItem implements Serializable{

    private static final long serialVersionUID = 127042028305743523L;

    public String title;       // 视频标题
    public String url;         // 视频地址

}
