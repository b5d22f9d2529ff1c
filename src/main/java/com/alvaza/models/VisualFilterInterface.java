/*
 * Contract for switching filters by id and values, by one config, or by a whole list.
 */
package com.alvaza.models;

import java.util.List;

public interface VisualFilterInterface {
    void changeFilter(int id, float... params);

    void changeFilter(VisualFilterConfig filterConfig);

    void changeFilterList(List<VisualFilterConfig> filterList);

    List<VisualFilterConfig> getFilterList();

}
