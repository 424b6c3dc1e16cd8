/*
 * Holds one meeting's record as mutable fields, each with a getter and setter that only read or
 * write it, with no validation or derived values, and declares Serializable. Field and accessor
 * names keep underscores, so JavaBeans introspection sees properties such as meeting_id and
 * is_host. joinMeetingUrl and liveUrl, by contrast, are camelCase.
 */
package com.fennotix.iViewApp.model;

import java.io.Serializable;

/**
 * As no serialVersionUID is declared, the JVM derives one from the class structure. Adding a field
 * or accessor here therefore makes instances serialized earlier fail to read with
 * InvalidClassException.
 */
public class MeetingInfoForOneBean implements Serializable{

    /**
     * id and meeting_id are two separate ints; setting one never updates the other, and both read
     * 0 until set.
     */
    private int id;
    private int meeting_id;
    private String meeting_pwd;
    private String meeting_topic;
    private int advance_time;
    private int time_zone;
    /**
     * start_time, end_time, created_at and updated_at are Strings held exactly as given; nothing
     * parses or compares them, or checks that end_time falls after start_time.
     */
    private String start_time;
    /**
     * The Object-typed fields (this one, password_updated_at, the three repeat_ fields and
     * live_bg_img) accept a value of any class, or null. Readers must check the runtime type
     * before casting, and serialization throws NotSerializableException if the stored object is
     * not Serializable.
     */
    private Object really_start_time;
    /**
     * duration, advance_time and time_zone are plain ints with no unit or range attached in this
     * class.
     */
    private int duration;
    private String end_time;
    private int meeting_status;
    private int meeting_type;
    private int meeting_privacy;
    private String host_pwd;
    private String host_user_name;
    private String host_display_name;
    private int site_id;
    /**
     * is_room, is_lock, is_auth and is_host are ints, not booleans, so values other than 0 and 1
     * are stored unchanged, and their getters use the get prefix.
     */
    private int is_room;
    private int is_lock;
    private int room_id;
    private int create_id;
    private String created_at;
    private String updated_at;
    private Object password_updated_at;
    private String live_pwd;
    private Object repeat_type;
    private Object repeat_condition;
    private Object repeat_start_time;
    private int live;
    /**
     * chat_room_id, mc_chat_id and chat_ask_id are independent ints; nothing here links them to
     * one another.
     */
    private int chat_room_id;
    private int mc_chat_id;
    private int chat_ask_id;
    private int live_intranet;
    private String details;
    private int live_login;
    private int free_talk;
    private int meeting_start_rule;
    private Object live_bg_img;
    private int is_auth;
    /**
     * joinMeetingUrl and liveUrl are camelCase while the other fields use underscores, so property
     * names here mix both styles, with liveUrl next to live_url.
     */
    private String joinMeetingUrl;
    private String liveUrl;
    private int is_host;
    /**
     * live_url and liveUrl are distinct fields with distinct accessors. setLive_url leaves
     * getLiveUrl unchanged and vice versa, so a caller must read whichever one was filled.
     */
    private String live_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Bean introspection turns getMeeting_id into a property named meeting_id, keeping the
     * underscore; renaming the accessor changes the property name any reflection-based reader
     * sees.
     */
    public int getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(int meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getMeeting_pwd() {
        return meeting_pwd;
    }

    public void setMeeting_pwd(String meeting_pwd) {
        this.meeting_pwd = meeting_pwd;
    }

    public String getMeeting_topic() {
        return meeting_topic;
    }

    public void setMeeting_topic(String meeting_topic) {
        this.meeting_topic = meeting_topic;
    }

    public int getAdvance_time() {
        return advance_time;
    }

    public void setAdvance_time(int advance_time) {
        this.advance_time = advance_time;
    }

    public int getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(int time_zone) {
        this.time_zone = time_zone;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Returns the stored Object as is; a caller expecting text must test instanceof String first,
     * since null and other types are both possible.
     */
    public Object getReally_start_time() {
        return really_start_time;
    }

    public void setReally_start_time(Object really_start_time) {
        this.really_start_time = really_start_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getMeeting_status() {
        return meeting_status;
    }

    public void setMeeting_status(int meeting_status) {
        this.meeting_status = meeting_status;
    }

    public int getMeeting_type() {
        return meeting_type;
    }

    public void setMeeting_type(int meeting_type) {
        this.meeting_type = meeting_type;
    }

    public int getMeeting_privacy() {
        return meeting_privacy;
    }

    public void setMeeting_privacy(int meeting_privacy) {
        this.meeting_privacy = meeting_privacy;
    }

    public String getHost_pwd() {
        return host_pwd;
    }

    public void setHost_pwd(String host_pwd) {
        this.host_pwd = host_pwd;
    }

    public String getHost_user_name() {
        return host_user_name;
    }

    public void setHost_user_name(String host_user_name) {
        this.host_user_name = host_user_name;
    }

    public String getHost_display_name() {
        return host_display_name;
    }

    public void setHost_display_name(String host_display_name) {
        this.host_display_name = host_display_name;
    }

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public int getIs_room() {
        return is_room;
    }

    public void setIs_room(int is_room) {
        this.is_room = is_room;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getCreate_id() {
        return create_id;
    }

    public void setCreate_id(int create_id) {
        this.create_id = create_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public Object getPassword_updated_at() {
        return password_updated_at;
    }

    public void setPassword_updated_at(Object password_updated_at) {
        this.password_updated_at = password_updated_at;
    }

    public String getLive_pwd() {
        return live_pwd;
    }

    public void setLive_pwd(String live_pwd) {
        this.live_pwd = live_pwd;
    }

    public Object getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(Object repeat_type) {
        this.repeat_type = repeat_type;
    }

    public Object getRepeat_condition() {
        return repeat_condition;
    }

    public void setRepeat_condition(Object repeat_condition) {
        this.repeat_condition = repeat_condition;
    }

    public Object getRepeat_start_time() {
        return repeat_start_time;
    }

    public void setRepeat_start_time(Object repeat_start_time) {
        this.repeat_start_time = repeat_start_time;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(int chat_room_id) {
        this.chat_room_id = chat_room_id;
    }

    public int getMc_chat_id() {
        return mc_chat_id;
    }

    public void setMc_chat_id(int mc_chat_id) {
        this.mc_chat_id = mc_chat_id;
    }

    public int getChat_ask_id() {
        return chat_ask_id;
    }

    public void setChat_ask_id(int chat_ask_id) {
        this.chat_ask_id = chat_ask_id;
    }

    public int getLive_intranet() {
        return live_intranet;
    }

    public void setLive_intranet(int live_intranet) {
        this.live_intranet = live_intranet;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getLive_login() {
        return live_login;
    }

    public void setLive_login(int live_login) {
        this.live_login = live_login;
    }

    public int getFree_talk() {
        return free_talk;
    }

    public void setFree_talk(int free_talk) {
        this.free_talk = free_talk;
    }

    public int getMeeting_start_rule() {
        return meeting_start_rule;
    }

    public void setMeeting_start_rule(int meeting_start_rule) {
        this.meeting_start_rule = meeting_start_rule;
    }

    public Object getLive_bg_img() {
        return live_bg_img;
    }

    public void setLive_bg_img(Object live_bg_img) {
        this.live_bg_img = live_bg_img;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public String getJoinMeetingUrl() {
        return joinMeetingUrl;
    }

    public void setJoinMeetingUrl(String joinMeetingUrl) {
        this.joinMeetingUrl = joinMeetingUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * Returns the raw int; no conversion to true or false happens here.
     */
    public int getIs_host() {
        return is_host;
    }

    public void setIs_host(int is_host) {
        this.is_host = is_host;
    }

    public String getLive_url() {
        return live_url;
    }

    /**
     * Accepts null, which makes getLive_url return null again; no other field changes.
     */
    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }
}
