package com.github.evranex.tally.fragment;

import android.os.Bundle;

import com.github.evranex.tally.base.BaseXFragment;

/**
 * A page shown in XActivity: it names its title, and reads the values it was opened with from
 * its arguments.
 */
public abstract class XFragment extends BaseXFragment {

    public abstract String getPageTitle();

    public Bundle getParams() {
        return getArguments();
    }
}
