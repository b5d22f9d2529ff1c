package app.editor.store;

import java.util.ArrayList;
import java.util.List;

/** Items added in the editor that are not yet saved into the project. */
public class PendingItems {

    /**
     * One static list is shared by the whole process; it holds items of any type.
     */
    public static List<Object> items = new ArrayList<>();
}
