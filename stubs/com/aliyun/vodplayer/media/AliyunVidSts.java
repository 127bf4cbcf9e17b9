// Stand-in for com.aliyun.vodplayer.media.AliyunVidSts (Aliyun VOD player SDK; the video player is a device service).
package com.aliyun.vodplayer.media;

/** A video given by its id and temporary access credentials. */
public class AliyunVidSts {
    private String vid;
    private String acId;
    private String akSceret;
    private String securityToken;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
