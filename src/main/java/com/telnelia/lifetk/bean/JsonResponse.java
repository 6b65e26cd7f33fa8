/*
 * Generic reply envelope: result code, message, extra text and typed data payload.
 */
package com.telnelia.lifetk.bean;

public class JsonResponse<T> {

    public String resultCode;
    public String message;
    public String ext;
    public T data;
}
