/*
 * Builds a two-page pager adapter over settings fragments that are created once in the constructor
 * and held in a public array.
 */
package u;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.soltavel.live.base.BaseActivity;
import com.soltavel.live.base.BaseFragment;
import com.soltavel.mouse.fragment.LiveSettingAgeFragment;
import com.soltavel.mouse.fragment.LiveSettingOtherFragment;

public class SettingPagerHelper {
    private BaseActivity activity;

    public BaseFragment[] fragments;

    public SettingPagerHelper(BaseActivity activity) {
        this.activity = activity;
        fragments = new BaseFragment[2];

        // Page 0 holds LiveSettingOtherFragment and page 1 holds LiveSettingAgeFragment; the
        // adapter hands out these same instances and never creates new ones.
        fragments[0] = LiveSettingOtherFragment.newInstance();
        fragments[1] = LiveSettingAgeFragment.newInstance();
    }

    public FragmentPagerAdapter createAdapter() {
        // Each call makes a new adapter on the activity's support FragmentManager, over the same
        // fragments.
        return new SettingPagerAdapter(activity.getSupportFragmentManager());
    }

    class SettingPagerAdapter extends FragmentPagerAdapter {

        public SettingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
