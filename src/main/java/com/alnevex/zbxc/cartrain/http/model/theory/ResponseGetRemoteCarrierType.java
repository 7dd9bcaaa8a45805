package com.alnevex.zbxc.cartrain.http.model.theory;

/**
 * Where the student's remote theory course is taken: 1 同安教育, 2 车学堂, 3 长益顺, 33 斑斑驾道,
 * 4 监修云大堂; another value lists one choice per digit (0 all of them).
 */
public class ResponseGetRemoteCarrierType {
    public int CarrierType;
}
