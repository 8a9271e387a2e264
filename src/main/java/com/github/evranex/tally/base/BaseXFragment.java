/*
 * Declares an abstract subtype of BaseFragment with no members.
 */
package com.github.evranex.tally.base;

public abstract class BaseXFragment extends BaseFragment {
}
