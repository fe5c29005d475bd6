package com.velmenix.sounddetection.model.api.entity;

/**
 * Save reply; id and pid stay 0 unless the reply sets them.
 */
public class InspectSaveObj {
    public String errno;//": "OK",
    public String errmsg;//": "p_sn don't exist."
    public int id;
    public int pid;
}
