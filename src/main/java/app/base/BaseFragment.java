package app.base;

import androidx.fragment.app.Fragment;

/** The fragment the web and detail pages extend. */
public class BaseFragment extends Fragment {
}
