package com.alnevex.zbxc.cartrain.http.model.order;

/**
 * "UnRegCourse": cancels the student's enrolment in a class at a training place.
 */
public class SendUnRegCourseModel {
    public String UserId;
    public String SessionKey;
    public String Courseid;
    public String EfenceId;
}
