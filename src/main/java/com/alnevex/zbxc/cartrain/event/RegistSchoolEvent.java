package com.alnevex.zbxc.cartrain.event;

/**
 * Posted when the user has enrolled at a school.
 */
public class RegistSchoolEvent {
}
