/*
 * Common abstract parent for the menu controls, adding no members to GUIControl.
 */
package app.menu;

import se.braravo.android.game2d.gui.GUIControl;

public abstract class BaseMenuControl extends GUIControl
{
}
