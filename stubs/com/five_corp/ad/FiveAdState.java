// Stands in for Five's FiveAdState: where an ad object is in its life
package com.five_corp.ad;

public enum FiveAdState { NOT_LOADED, LOADING, LOADED, SHOWING, CLOSED, ERROR }
