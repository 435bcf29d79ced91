/*
 * Holds one public integer constant, LOCATION_UPDATE, for other code to share as an action code.
 */
package com.solrelor.android.hebei.jjzx.common;

public class InsideAction {

    public final static int LOCATION_UPDATE = 12289;
}
