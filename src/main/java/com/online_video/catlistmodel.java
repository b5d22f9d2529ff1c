package com.online_video;

/**
 * One category: its name, its index (sent back as the list call's index) and its thumbnail.
 */
public class catlistmodel {
    /**
     * Field names are the JSON keys Gson reads; renaming one leaves that value null.
     */
    public String category;
    public String indexNumber;
    public String imagethuimb;

    public String getCategory() {
        return category;
    }

    public String getIndexNumber() {
        return indexNumber;
    }

    public String imagethuimb() {
        return imagethuimb;
    }
}
