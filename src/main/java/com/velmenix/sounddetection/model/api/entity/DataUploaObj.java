package com.velmenix.sounddetection.model.api.entity;

/**
 * Upload reply with only a status code and its message.
 */
public class DataUploaObj {
    public String errno;//": "OK",
    public String errmsg;//": "uid or p_sn is null",
}
