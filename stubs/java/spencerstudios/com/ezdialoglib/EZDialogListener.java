/* Stand-in for the EZDialog library (spencerstudios.com.ezdialoglib, not served by any registry), written
 * from this app's callers: the click callback of a dialog button. */
package spencerstudios.com.ezdialoglib;

public interface EZDialogListener {

    void OnClick();
}
