/*
 * Response wrapper whose payload is a list, with equality and hashing that include both the
 * inherited state and the list.
 */
package com.alnevex.nutil.http.app.response;

import com.alnevex.nutil.http.annotation.ResponseObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 列表数据返回基类
 *
 * @param <T> 列表元素类型
 */
public class BaseListResponse<T> extends OriginResponse {

    @ResponseObject
    private ArrayList<T> data;

    BaseListResponse() {
    }


    public ArrayList<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString()+"/BaseResponse{" +
                "retData=" + data +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseListResponse)) return false;
        if (!super.equals(o)) return false;

        BaseListResponse<?> response = (BaseListResponse<?>) o;

        // Two responses with null lists are equal when their inherited parts are equal.
        return data != null ? data.equals(response.data) : response.data == null;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over the parent hash and the list tolerates a null list.
        return hashCode(super.hashCode(), data);
    }

    private static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
