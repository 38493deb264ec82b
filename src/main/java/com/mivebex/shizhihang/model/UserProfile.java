/*
 * Plain bean for the user's code, nickname, icon, mobile and subject group.
 */
package com.mivebex.shizhihang.model;

/**
 * The signed-in user: p.user.profile.
 */
public class UserProfile {
    public String uniquecode;
    public String nickname;
    public String icon;
    public String mobile;
    public String subjectgroup;
}
