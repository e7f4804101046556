package app.ui3;

import base.BaseActivity;

public abstract class AbstractActivity extends BaseActivity {}
