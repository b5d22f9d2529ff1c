package com.online_video;

import java.util.List;

/**
 * One page of the template list: the page count, the records per page and the templates.
 */
public class Ae_video_data_model {
    /**
     * Compared with Main_activity.currentPage to detect the last page.
     */
    public int totalPages;
    public int recordsPage;
    public List<Ae_video_list_model> data;

    public int getTotalPages() {
        return totalPages;
    }

    public int getRecordsPage() {
        return recordsPage;
    }

    public List<Ae_video_list_model> getData() {
        return data;
    }
}
