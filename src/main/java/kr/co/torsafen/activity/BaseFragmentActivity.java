/*
 * An empty Activity subclass that adds no members or behavior.
 */
package kr.co.torsafen.activity;

import android.app.Activity;

public class BaseFragmentActivity extends Activity {
}
