/*
 * Holds a parsed login reply: the user record, its bottle list and the server's errno/errmsg pair,
 * along with the raw JSON text given to the constructor and a checker name and phone set locally.
 * The checker fields start as empty strings and change only through their setters, so their
 * getters return "" until something is set.
 */
package com.velmenix.sounddetection.model.api.entity;

import java.util.ArrayList;

public class LoginAuthObj {
    public User user;
    public ArrayList<Bottle> bottle;

    public String errno;//": "OK",
    public String errmsg;//": "password is not correct"

    private String jsonString;
    private String local_checker = "";
    private String local_checker_phone = "";

    /**
     * Only the raw text is stored here; nothing is parsed, so user, errno and errmsg stay null
     * until assigned elsewhere.
     */
    public LoginAuthObj(String jsonString) {
        bottle = new ArrayList<>();
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setChecker(String checker) {
        local_checker = checker;
    }

    public String getChecker() {
        return local_checker;
    }

    public void setCheckerPhone(String checker_phone) {
        local_checker_phone = checker_phone;
    }

    public String getCheckerPhone() {
        return local_checker_phone;
    }

    // Falls back to a single placeholder bottle when the server sent none
    public ArrayList<Bottle> getBottle() {
        // Example: with an empty list the call returns one entry whose fcd_sn is "fcd_sn", fcd_c7
        // is "20" and owner_uid is "owner_uid". That list is kept in the field, so later calls
        // return the same list with the same single entry.
        if (bottle == null || bottle.isEmpty()) {
            bottle = new ArrayList<>();
            bottle.add(new Bottle("fcd_sn", "20", "owner_uid"));
        }
        return bottle;
    }

    public static class Bottle {
        public Bottle() {
        }

        /**
         * upper_limit and lower_limit are left null by this constructor.
         */
        public Bottle(String fcd_sn, String fcd_c7, String owner_uid) {
            this.fcd_sn = fcd_sn;
            this.fcd_c7 = fcd_c7;
            this.owner_uid = owner_uid;
        }

        public String owner_uid;//": 1,
        public String fcd_sn;//": "ac23f20e",
        public String fcd_c7; //": power
        public String upper_limit;//": "1800",
        public String lower_limit;//": "700"
    }

    public static class User {
        public String uid;//": 7,
        public String permit1;//": 0,
        public String permit2;//": 1,
        public String permit3;//":0
        public String tel;
        public String token;
        public String contact_name;
        public String contact_tel;
        public String company;
    }
}
