package dalnovex.xiaoli.jiarebang.beans;

/**
 * The unread counts as numeric text: system notices, site mail and forum.
 */
public class MessageNotify {
    private String system;
    private String sitemail;
    private String bbs;

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getSitemail() {
        return sitemail;
    }

    public void setSitemail(String sitemail) {
        this.sitemail = sitemail;
    }

    public String getBbs() {
        return bbs;
    }

    public void setBbs(String bbs) {
        this.bbs = bbs;
    }
}
