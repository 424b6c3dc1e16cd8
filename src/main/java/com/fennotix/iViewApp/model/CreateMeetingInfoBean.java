/*
 * Holds the settings and server-side details of one meeting as private fields with paired getters
 * and setters, whose snake_case names mirror the keys of the sample record in the comment below.
 * Every setter stores its argument as given, with no checks, so each field holds whatever a caller
 * or mapper last put there. setRepeatInfo is the only method with logic: it turns a repeat mode
 * and count into the repeat_type, repeat_condition and repeat_start_time strings. Most String
 * fields start as "" and most ints have explicit defaults, so a fresh instance can mostly be read
 * without null checks.
 */
package com.fennotix.iViewApp.model;

public class CreateMeetingInfoBean {

    /**
     * "advance_time": "25",
     * "create_id": 12409333,
     * "created_at": "",
     * "details": "",
     * "duration": 3600,
     * "end_time": "2018-12-18 10:00",
     * "host_display_name": "",
     * "host_pwd": "",
     * "host_user_name": "",
     * "id": "4937138",
     * "is_lock": 0,
     * "is_room": 0,
     * "meeting_id": 60071588,
     * "meeting_privacy": 0,
     * "meeting_pwd": "",
     * "meeting_status": 2,
     * "meeting_topic": "",
     * "meeting_type": 1,
     * "really_start_time": "2018-12-18 10:00",
     * "repeat_condition": "",
     * "repeat_start_time": "",
     * "repeat_type": "",
     * "site_id": 1,
     * "start_time": "2018-12-18 10:00",
     * "time_zone": 8,
     * "updated_at": ""
     */
    //会中提前多久
    private String advance_time = "";
    //用户ID
    private int create_id = 0;
    //会议创建时间
    private String created_at = "";
    //会议持续时间
    private int duration = 28800;// 8小时

    /**
     * details is read and written by getDetails and setDetails further down; it starts as "", so
     * reading it before a set gives an empty string, not null.
     */
    private String details = "";

    //会议结束时间
    private String end_time = "";
    //用户名称
    private String host_display_name = "";
    //主持人密码
    private String host_pwd = "";
    //主持人登录名
    private String host_user_name = "";
    //会议ID
    private String id = "";
    //是否锁定会议
    private int is_lock = 0;
    //个人会议室
    private int is_room = 0;
    //会议号
    private int meeting_id = 0;
    //是否是私密会议
    private int meeting_privacy = 0;
    //会议密码
    private String meeting_pwd = "";
    //会议状态1:进行中2:未开始3:已结束4:已取消5:被踢出
    private int meeting_status = 1;
    //会议名称主题
    private String meeting_topic = "";
    // 1：即时会议  2：预定会议  3：多方会议
    private int meeting_type;
    //实际开始时间
    private String really_start_time = "";
    //站点ID
    private int site_id = 1;
    //开始时间
    private String start_time = "";
    //时区
    private int time_zone = 8;
    //更新时间
    private String updated_at = "";
    //2：每天 3：按每周 4：按每月
    private String repeat_type = "";
    //是否开启公共直播 1 开启 0关闭
    private int live = 0;
    //直播层级
    private int live_intranet = 0;
    //是否需要密码观看直播
    private int live_login = 1;
    //直播密码
    private String live_pw;
    //是否开启自由发言
    private int free_talk = 0;

    public String getAdvance_time() {
        return advance_time;
    }

    public void setAdvance_time(String advance_time) {
        this.advance_time = advance_time;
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

    /**
     * Returns 28800 unless set; 28800 is 8 × 3600, which matches the eight-hour note on the field,
     * so the value is counted in seconds, as is the 3600 in the sample record.
     */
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

    public String getHost_display_name() {
        return host_display_name;
    }

    public void setHost_display_name(String host_display_name) {
        this.host_display_name = host_display_name;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getIs_room() {
        return is_room;
    }

    public void setIs_room(int is_room) {
        this.is_room = is_room;
    }

    public int getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(int meeting_id) {
        this.meeting_id = meeting_id;
    }

    public int getMeeting_privacy() {
        return meeting_privacy;
    }

    public void setMeeting_privacy(int meeting_privacy) {
        this.meeting_privacy = meeting_privacy;
    }

    public String getMeeting_pwd() {
        return meeting_pwd;
    }

    public void setMeeting_pwd(String meeting_pwd) {
        this.meeting_pwd = meeting_pwd;
    }

    /**
     * Starts at 1, the first status in the field's list, so a bean whose status was never set
     * reads as that state rather than as 0.
     */
    public int getMeeting_status() {
        return meeting_status;
    }

    public void setMeeting_status(int meeting_status) {
        this.meeting_status = meeting_status;
    }

    public String getMeeting_topic() {
        return meeting_topic;
    }

    public void setMeeting_topic(String meeting_topic) {
        this.meeting_topic = meeting_topic;
    }

    /**
     * meeting_type has no initializer, so this returns 0 until a setter runs, and 0 is not among
     * the 1, 2 and 3 listed on the field.
     */
    public int getMeeting_type() {
        return meeting_type;
    }

    public void setMeeting_type(int meeting_type) {
        this.meeting_type = meeting_type;
    }

    public String getReally_start_time() {
        return really_start_time;
    }

    public void setReally_start_time(String really_start_time) {
        this.really_start_time = really_start_time;
    }

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(int time_zone) {
        this.time_zone = time_zone;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(String repeat_type) {
        this.repeat_type = repeat_type;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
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

    public String getRepeat_start_time() {
        return repeat_start_time;
    }

    public void setRepeat_start_time(String repeat_start_time) {
        this.repeat_start_time = repeat_start_time;
    }

    /**
     * Both repeat fields are declared after their accessors, which Java allows; like the other
     * strings they start as "" and are written together by setRepeatInfo.
     */
    private String repeat_start_time = "";
    private String repeat_condition = "";

    public String getRepeat_condition() {
        return repeat_condition;
    }

    public void setRepeat_condition(String repeat_condition) {
        this.repeat_condition = repeat_condition;
    }

    /**
     * live_pw is the only String field with no initializer, so this returns null, not "", until
     * setLive_pw or a mapper assigns it; callers comparing or concatenating it must allow for
     * null.
     */
    public String getLive_pw() {
        return live_pw;
    }

    public void setLive_pw(String live_pw) {
        this.live_pw = live_pw;
    }

    /**
     *        2：每天 3：按每周 4：按每月
     *
     * @param repit_mode
     * @param repeat_time
     * @param start_time
     */

    public void setRepeatInfo(int repit_mode,int repeat_time ,String start_time){
        // The start_time parameter shadows the field of the same name and is copied into
        // repeat_start_time, not start_time; it runs before the branch, so it is stored for every
        // mode, including the fall-through one.
        this.repeat_start_time = start_time;


        // Mode 1 maps to repeat_type "2" and keeps repeat_time unchanged as the condition, so mode
        // 1 with repeat_time 5 gives type "2" and condition "5".
        if(repit_mode==1){
            this.repeat_type = "2";//每天

            this.repeat_condition = String.valueOf(repeat_time);


        } else if(repit_mode==2){ //周
            this.repeat_type = "3";//按每周

            // The count is raised by one before it is stored: mode 2 with repeat_time 0 stores
            // "1", and repeat_time 6 stores "7".
            this.repeat_condition = String.valueOf(repeat_time+1);

        }else {
            // Any other mode, whether 0, 3 or negative, sets type "1", ignores repeat_time and
            // leaves repeat_condition as it was: "" on a fresh bean, or whatever an earlier call
            // stored.
            this.repeat_type = "1";

        }


    }

    /**
     * live_login starts at 1 while live and free_talk start at 0, so on a fresh bean public live
     * is off but the login flag is on.
     */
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
}
