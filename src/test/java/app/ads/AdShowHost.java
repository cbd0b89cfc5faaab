package app.ads;

import example.ExampleHostTest.HostActivity;

import static app.ads.AdServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velriza.lib.AdListener;
import com.velriza.lib.ExitListener;
import com.velriza.lib.IconClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shared by the video, native, banner, icon and exit tests: the README's host Activity (ExampleHostTest) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdShowHost {

    /** Records the host callbacks by name. */
    static class Calls implements AdListener, ExitListener, IconClickListener {
        final List<String> names = new ArrayList<>();
        public void adLoadSucceeded(AdUnit u) { names.add("loaded"); }
        public void adShown(AdUnit u) { names.add("shown"); }
        public void adClosed(AdUnit u) { names.add("closed"); }
        public void adClicked() { names.add("clicked"); }
        public void noAdFound() { names.add("noAd"); }
        public void exit() { names.add("exit"); }
        public void iconClick() { names.add("iconClick"); }
    }

    /** An opt without self ads. */
    static final String NO_SELF_ADS = "{\"version\":\"2\",\"result\":[]}";

    AdServerFixture server;

    @Before
    public void startServer() throws Exception {
        server = new AdServerFixture();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Serves cfg (and opt unless null: the demo opt, self ad "Game A"), starts the host, waits for both. */
    HostActivity start(String cfg, String opt) throws Exception {
        server.serve("cfg", cfg);
        if (opt != null) {
            server.serve("opt", opt);
        }
        HostActivity act = Robolectric.buildActivity(HostActivity.class).setup().get();
        waitFor(() -> AdLoadState.ready && AdLoadState.loaded);
        return act;
    }

    /** A cfg for one ad type: weight "a:b" (self:network), one network with id "<net>-id", ctrl rules. */
    static String cfg(String type, String weight, String net, String ctrl) {
        return ("{'version':'1','adtype_ctrl':{'ad_gap':'default:5','ad_delay':0,'ad_weight':[{'adtype':'" + type
                + "','weight':'" + weight + "','conditon':''}]},'ctrl':[" + ctrl + "],'ad':{'id':{'" + type + "':{'"
                + net + "':'default:" + net + "-id'}},'strategy':{'" + type + "':{'base':[{'condition':'','priority':1,"
                + "'order':'" + net + "','weight':'" + net + ":1','ecpmlevel':''}]}}},'push':{'info':[]}}").replace('\'', '"');
    }

    /** The first view under root, depth first, that p accepts; null if none. */
    static View find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static View text(View root, String s) {
        return find(root, v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    /** The view, scaled about its centre, fills the box x, y, w, h on one side and is centred in it. */
    static void assertInBox(View v, int x, int y, int w, int h) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        float s = v.getScaleX();
        assertEquals(s, v.getScaleY(), 1e-4);
        assertEquals(x + w / 2f, v.getTranslationX() + lp.width / 2f, 1);
        assertEquals(y + h / 2f, v.getTranslationY() + lp.height / 2f, 1);
        float sw = lp.width * s;
        float sh = lp.height * s;
        assertTrue(sw + " x " + sh, sw <= w + 1 && sh <= h + 1 && (Math.abs(sw - w) < 1 || Math.abs(sh - h) < 1));
    }
}
