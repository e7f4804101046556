/*
 * Stand-in for com.manuelpeinado.refreshactionitem.ProgressIndicatorType of the RefreshActionItem
 * library (native action bar fork), which no registry serves.
 */
package com.manuelpeinado.refreshactionitem;

/**
 * How the action item shows progress while refreshing; the code uses the spinning one.
 */
public enum ProgressIndicatorType {
    INDETERMINATE
}
