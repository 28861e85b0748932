/*
 * Shows any view inside a GuoDialogFragment placed by the given offsets, and returns the fragment
 * so callers can dismiss it later.
 */
package com.meldavo.guoguo.utils;

import android.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ab.util.AbDialogUtil;
import com.meldavo.guoguo.fragment.GuoDialogFragment;

public class GuoDialogUtil extends AbDialogUtil {
    public static GuoDialogFragment showDialog(View view, int yGrayvity, int xGravity, int width) {
        // The view must have been inflated with a FragmentActivity context, since any other
        // context makes this cast throw ClassCastException.
        FragmentActivity activity = (FragmentActivity) view.getContext();
        GuoDialogFragment newFragment = GuoDialogFragment
                .newInstance(1, width, yGrayvity);
        newFragment.setOffsetX(xGravity);
        newFragment.setContentView(view);
        FragmentTransaction ft = activity.getFragmentManager()
                .beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft, dialogTag);
        return newFragment;
    }

}
