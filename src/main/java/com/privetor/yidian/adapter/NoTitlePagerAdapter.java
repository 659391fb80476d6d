/*
 * Pages a caller-owned list of fragments without titles. getItemPosition always returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager re-check every page. destroyItem
 * lets the base class destroy only a fragment that is no longer at its position, and saveState
 * returns null, so the adapter saves no page state. After setListFragment, notifyDataSetChanged
 * must still be called for the swap to show.
 */
package com.privetor.yidian.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class NoTitlePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> listFragment;

    public NoTitlePagerAdapter(FragmentManager fragmentManager, List<Fragment> listFragment) {
        super(fragmentManager);
        this.listFragment = listFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list yields a blank Fragment rather than an index error.
        if (listFragment.size() > 0) {
            return listFragment.get(position);
        }
        else {
            return new Fragment();
        }

    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept; only a page the list no longer holds at this position is destroyed
        if (position >= listFragment.size() || listFragment.get(position) != object) {
            super.destroyItem(container, position, object);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void setListFragment(List<Fragment> listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // No page is treated as unchanged, so a list swapped in through setListFragment is re-read
        // in full on the next notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
