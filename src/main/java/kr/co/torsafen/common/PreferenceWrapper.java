package kr.co.torsafen.common;

import kr.co.torsafen.tool.PreferenceUtility;

/**
 * The same static String, int and boolean accessors as PreferenceUtility, over the same file.
 * LoginManager.initOldMemberInfo writes the GUID key here that CommonParam reads back through
 * PreferenceUtility, so the two must share one file.
 */
public class PreferenceWrapper extends PreferenceUtility {
}
