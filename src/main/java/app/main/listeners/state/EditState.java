package app.main.listeners.state;

/** Whether an edit started from the home screen is still open (cleared when its result comes back). */
public class EditState {
    /**
     * This is a static flag, so every screen shares it for the life of the process, and it starts
     * false again on a new process.
     */
    public static boolean isEditing = false;
}
