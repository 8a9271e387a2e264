/*
 * Keeps the logged-in user as one object in the default preferences under "user". saveUser writes
 * it, getUser reads it back, and removeUser deletes it. BaseMyFragment treats a null from getUser
 * as not logged in. Editing the fields of a returned instance does not update the stored entry
 * unless saveUser is called with it.
 */
package com.github.evranex.tally.dto;

import com.xuexiang.xutil.data.SPUtils;

public class UserDto {
    public static final String SP_TAG = "user";
    public static UserDto getUser() {
        return (UserDto) SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), SP_TAG, UserDto.class);
    }

    /**
     * After this call, getUser gives null, so fragments based on BaseMyFragment start the login
     * screen again.
     */
    public static boolean removeUser() {
        return SPUtils.remove(SPUtils.getDefaultSharedPreferences(), SP_TAG);
    }

    /**
     * Replaces the whole stored user; save the full object after changing any field.
     */
    public static boolean saveUser(UserDto loginUser) {
        return SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), SP_TAG, loginUser);
    }


    public Integer id;
    public String nick;
    public String access_token;
    public String avatar_url;
    public String mobile;
    public String upload_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public Integer getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getUpload_token() {
        return upload_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }
}
