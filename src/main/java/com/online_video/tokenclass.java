package com.online_video;

/**
 * Answer of the token call: the bearer token the list, category and search calls send.
 */
public class tokenclass {
    /**
     * Read by Gson from "token"; the caller adds the "Bearer " prefix.
     */
    public String token;

    public String getToken() {
        return token;
    }
}
