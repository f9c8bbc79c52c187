/*
 * Lazily created process-wide singleton that hands out the main screen fragments. The cart, home
 * and user getters build a new fragment on every call and store only the latest one. The social
 * and community getters create their fragment once and then keep returning that same instance. The
 * community fragment has its back button hidden when it is created.
 */
package com.calvirio.mlt.fragment;

import android.view.View;

import com.umeng.comm.ui.fragments.CommunityMainFragment;

/**
 * Fragment工厂
 * 单例
 *
 */
public class FragmentFactory {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FragmentFactory fragmentFactory;

    private BuyCarFragment mBuyCarFragment;
    private HoFragment mHoFragment;
    private UserFragment mUserFragment;
    private SocialFragment mSocialFragment;
    private CommunityMainFragment mCommunityMainFragment;


    private FragmentFactory() {

    }
    public static FragmentFactory getInstance() {
        if (fragmentFactory == null) {
            fragmentFactory = new FragmentFactory();
        }
        return fragmentFactory;
    }


    public BuyCarFragment getBuyCarFragment() {

        // A new fragment is created on each call; the field only remembers the most recent one.
        mBuyCarFragment = new BuyCarFragment();

        return mBuyCarFragment;
    }

    public HoFragment getHoFragment() {
        mHoFragment = new HoFragment();

        return mHoFragment;
    }



    public UserFragment getUserFragment() {
        mUserFragment = new UserFragment();
        return mUserFragment;
    }


    public SocialFragment getSocialFragment() {
        // Created once; later calls return the same fragment.
        if(mSocialFragment==null){
            mSocialFragment=new SocialFragment();
        }
        return mSocialFragment;
    }

    public CommunityMainFragment getmCommunityMainFragment() {

        if(mCommunityMainFragment==null){
            mCommunityMainFragment = new CommunityMainFragment();
            // Applied only at creation, so it is set once on the shared instance.
            mCommunityMainFragment.setBackButtonVisibility(View.INVISIBLE);

        }
        return mCommunityMainFragment;
    }
}
