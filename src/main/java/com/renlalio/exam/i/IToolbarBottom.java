/*
 * Actions for a bottom toolbar: switching tabs, opening the skin center, toggling night mode and
 * sharing.
 */
package com.renlalio.exam.i;

public interface IToolbarBottom {
	public void switchTab(int pos);
	public void goSkinCenter();
	public void switchNightMode();
	public void goShare();
}
