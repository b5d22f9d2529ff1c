package app.collage;

import androidx.fragment.app.Fragment;

/** Base of a page that holds its own pages (child fragments). */
public class BaseTabFragment extends Fragment {
}
