package unnamed;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed fragment list that is supplied by the caller and kept by reference.
 */
public class FragmentListAdapter extends android.support.v4.app.o {

    private List<Fragment> fragments;

    public FragmentListAdapter(android.support.v4.app.m fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    /**
     * Count is the list size, so later changes to the caller's list show up here.
     */
    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

}
