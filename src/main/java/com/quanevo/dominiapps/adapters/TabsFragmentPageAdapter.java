/*
 * Supplies the pager's pages from fragments registered through addFragment under their position,
 * and takes the page count and titles from the MainActivity.appTabs values. Each position below
 * the count needs a fragment added before the pager asks for it, since getItem returns whatever
 * the sparse array holds there, or null if it holds nothing.
 */
package com.quanevo.dominiapps.adapters;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quanevo.dominiapps.activities.MainActivity;

public class TabsFragmentPageAdapter extends FragmentPagerAdapter {
    private final SparseArray<Fragment> mFragmentList = new SparseArray<>();
    private int mPagerId = 1;

    public TabsFragmentPageAdapter(@NonNull FragmentManager fm, AppCompatActivity activity) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return MainActivity.appTabs.values().length;
    }

    public void addFragment(Fragment fragment, int number){
        mFragmentList.put(number, fragment);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return MainActivity.appTabs.values()[position].getName();
    }

}
