/*
 * Holds one site's settings as a serializable bean with a getter and setter per field and no other
 * logic. Three fields get explicit starting values from initializers; the rest begin as null or 0
 * until set.
 */
package com.fennotix.iViewApp.model;

import java.io.Serializable;

/**
 * Because it is Serializable and no field is transient, Java serialization writes every field,
 * site_secret included. On deserialization the field initializers below are not run, so values
 * come from the stream instead.
 */
public class SiteInfo implements Serializable {

    /**
     * The snake_case names give bean properties such as server_name and site_id through
     * getServer_name and getSite_id, so keys seen by property-based mappers keep the underscores.
     */
    private String server_name;
    private int site_id;
    private String site_name;
    private String site_secret;
    private String scc_ip;

    private int is_login;
    private int visitor_login;
    private String logo; //登录页展示的头部logo
    private String slogan; //站点的口号
    private long advance_join; //提前入会时长
    private int close_rule; //会议结束唤醒页方式
    /**
     * These three initializers give a new instance pattern 1, privacy 0 and duration 1800 before
     * any setter runs; a later setter call replaces the value outright.
     */
    private int pattern = 1; //会议模式
    private int privacy = 0; //是否是隐私模式（1隐私模式，0非隐私模式）默认非隐私模式
    private long duration = 1800; //会议时长

    private String lan; //语言设置
    private String copyright; //版权信息
    private String tel;

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getSite_secret() {
        return site_secret;
    }

    public void setSite_secret(String site_secret) {
        this.site_secret = site_secret;
    }

    public String getScc_ip() {
        return scc_ip;
    }

    public void setScc_ip(String scc_ip) {
        this.scc_ip = scc_ip;
    }

    public int getIs_login() {
        return is_login;
    }

    public void setIs_login(int is_login) {
        this.is_login = is_login;
    }

    public int getVisitor_login() {
        return visitor_login;
    }

    public void setVisitor_login(int visitor_login) {
        this.visitor_login = visitor_login;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public long getAdvance_join() {
        return advance_join;
    }

    public void setAdvance_join(long advance_join) {
        this.advance_join = advance_join;
    }

    public int getClose_rule() {
        return close_rule;
    }

    public void setClose_rule(int close_rule) {
        this.close_rule = close_rule;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Accepts any long, including zero or negative values; no range check is made.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Stored as text, so leading zeros and separators survive exactly as given.
     */
    public void setTel(String tel) {
        this.tel = tel;
    }
}
