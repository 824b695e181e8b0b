// Host setting, not part of the app: Robolectric's own shadow of TabHost keeps the tabs in a list of
// its own and builds no tab views. These empty shadows take its place, so that the framework's
// TabHost runs as it does on a device. Tests and the start register them.
package servicios;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowTabSpecReal {
    }
}
