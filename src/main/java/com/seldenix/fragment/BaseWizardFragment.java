package com.seldenix.fragment;

public class BaseWizardFragment extends BaseFragment {
}
