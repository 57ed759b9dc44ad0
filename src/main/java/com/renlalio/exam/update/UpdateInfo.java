/*
 * Carries one available update and is passed whole, as a Serializable Intent extra, from
 * UpdateHandler to UpdateService.
 */
package com.renlalio.exam.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 8161139491812661972L;
    public String version; //版本号
    public String url;     //文件下载地址
    public String md5;     //MD5
    public String description;  //描述
    public boolean isAutoCheck;
}
