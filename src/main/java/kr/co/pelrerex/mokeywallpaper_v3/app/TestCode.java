/*
 * Holds a single empty method and no state.
 */
package kr.co.pelrerex.mokeywallpaper_v3.app;

public class TestCode {
	
	public void doNothing() {
		
	}
	
}
