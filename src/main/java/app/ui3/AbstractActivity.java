/*
 * Declares an abstract, member-less subtype of BaseActivity for this package.
 */
package app.ui3;

import app.base.BaseActivity;

public abstract class AbstractActivity extends BaseActivity {}
