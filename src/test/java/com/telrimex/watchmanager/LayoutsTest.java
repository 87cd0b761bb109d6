/*
 * Inflates every generated binding class found among the compiled classes, then inflates a set of
 * layouts and checks the ids and view classes that screens look up. All of this runs inside one
 * AppCompat activity that gets the app theme before it is created, and one inflater serves every
 * check. Three bindings kept from the inflation pass are reused afterwards to check the
 * connecting-icon drawables, the selectable login icons and the settings-row switch. assertViews
 * pairs each id with the class the screen casts it to, and a failure message names the layout and
 * the id.
 */
package com.telrimex.watchmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.telrimex.watchmanager.databinding.ActivityLoginBinding;
import com.telrimex.watchmanager.databinding.ActivityScanDeviceBinding;
import com.telrimex.watchmanager.databinding.FragmentDeviceBinding;
import com.telrimex.watchmanager.widget.ShSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inflates every layout of the app the way the screens do (through its binding class, or by
 * the ids the code looks up with findViewById), inside an activity themed Theme.WatchManager. A
 * missing id, a view of the wrong class or a broken resource reference fails here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    @Test
    public void layoutsInflate() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, so every view inflated later resolves the
        // app's theme attributes instead of the default theme's.
        controller.get().setTheme(R.style.Theme_WatchManager);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // every binding class of the app, each through its inflate(LayoutInflater) as the screens use it
        String[] names = new File(ClassLoader.getSystemResource("com/telrimex/watchmanager/databinding").toURI()).list();
        // The binding classes are listed as files in a directory on the test classpath. The lower
        // bound keeps the loop below from passing when that directory is found but nearly empty.
        assertTrue(names.length > 60);
        for (String name : names) {
            // Only files ending in Binding.class are inflated; nested or helper class files whose
            // names end otherwise are skipped.
            if (!name.endsWith("Binding.class")) continue;
            Class<?> binding = Class.forName("com.telrimex.watchmanager.databinding." + name.replace(".class", ""));
            try {
                // The static inflate is called with a null receiver. An exception thrown inside it
                // arrives wrapped, so the handler rethrows the cause under the binding's simple
                // name.
                binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (InvocationTargetException e) {
                throw new AssertionError(binding.getSimpleName(), e.getCause());
            }
        }
        // These three bindings are inflated again and kept, because the loop above throws its
        // results away; the checks further down read views from them.
        FragmentDeviceBinding device = FragmentDeviceBinding.inflate(inflater);
        ActivityScanDeviceBinding scan = ActivityScanDeviceBinding.inflate(inflater);
        ActivityLoginBinding login = ActivityLoginBinding.inflate(inflater);

        // layouts the code reads with findViewById
        assertViews(inflater, R.layout.widget_notify_help, R.id.confirm, View.class);
        assertViews(inflater, R.layout.widget_dialog_update, R.id.cancel, View.class, R.id.confirm, View.class,
                R.id.info, TextView.class, R.id.title, TextView.class);
        assertViews(inflater, R.layout.layout_img_code, R.id.input_code, EditText.class, R.id.img, ImageView.class);
        assertViews(inflater, R.layout.widget_dialog_two_message, R.id.item_0, View.class, R.id.item_1, View.class,
                R.id.cancel, View.class);
        assertViews(inflater, R.layout.widget_dialog_info, R.id.cancel, View.class, R.id.confirm, View.class,
                R.id.info, TextView.class, R.id.title, TextView.class);
        assertViews(inflater, R.layout.widget_dialog_birthday, R.id.cancel, View.class, R.id.confirm, View.class,
                R.id.year, WheelView.class, R.id.month, WheelView.class);
        assertViews(inflater, R.layout.widget_dialog_weight, R.id.cancel, View.class, R.id.confirm, View.class,
                R.id.data, WheelView.class, R.id.sign, WheelView.class);
        assertViews(inflater, R.layout.widget_dialog_height, R.id.cancel, View.class, R.id.confirm, View.class,
                R.id.data, WheelView.class, R.id.sign, WheelView.class);
        assertViews(inflater, R.layout.widget_dialog_input, R.id.input, EditText.class, R.id.confirm, View.class);
        assertViews(inflater, R.layout.item_watch_face, R.id.face, ImageView.class);
        assertViews(inflater, R.layout.item_app, R.id.icon, ImageView.class, R.id.name, TextView.class);
        assertViews(inflater, R.layout.item_store, R.id.title, TextView.class, R.id.list, RecyclerView.class);
        assertViews(inflater, R.layout.item_device_bluetooth, R.id.name, TextView.class, R.id.mac, TextView.class);
        assertViews(inflater, R.layout.item_install_face, R.id.face_img, ImageView.class, R.id.delete, View.class);
        assertViews(inflater, R.layout.toast_layout, R.id.text, TextView.class);

        // the connecting icons are started as AnimationDrawable (DeviceFragment, NewScanDeviceActivity)
        assertTrue(device.connectIngIcon.getBackground() instanceof AnimationDrawable);
        assertTrue(scan.connectIngIcon.getBackground() instanceof AnimationDrawable);

        // the privacy check and show-password icons change with isSelected
        ImageView check = login.check;
        check.setSelected(false);
        // The state array is copied before toggling, so the comparison below is made against the
        // unselected state even if the view later refills the array it returned.
        int[] off = check.getDrawableState().clone();
        check.setSelected(true);
        assertFalse(Arrays.equals(off, check.getDrawableState()));
        // The view's state changing is not enough on its own: the drawables must also be stateful
        // for selection to change what is drawn.
        assertTrue(check.getDrawable().isStateful());
        assertTrue(login.showPsw.getDrawable().isStateful());

        // a settings row switch toggles on a tap and reports the new state; setOn from code
        // reports only when asked
        ShSwitchView sw = device.itemDialAlarm.settingSwitch;
        List<Boolean> reported = new ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE;
        // each report is recorded in order.
        sw.setOnSwitchStateChangeListener(on -> {
            reported.add(on);
            return kotlin.Unit.INSTANCE;
        });
        // Trace: the switch starts off; the tap turns it on and reports true; setOn with false as
        // its last argument turns it off without a report; setOn with true last turns it on and
        // reports true, giving [true, true].
        assertFalse(sw.isOn());
        sw.performClick();
        assertTrue(sw.isOn());
        sw.setOn(false, false, false);
        assertFalse(sw.isOn());
        sw.setOn(true, false, true);
        assertEquals(List.of(true, true), reported);
    }

    /** Inflates a layout and checks each (id, class) pair: the view exists and is of that class. */
    private static void assertViews(LayoutInflater inflater, int layout, Object... idClassPairs) {
        // The layout is inflated with no parent and is not attached, so its own root view is
        // returned.
        View root = inflater.inflate(layout, null, false);
        for (int i = 0; i < idClassPairs.length; i += 2) {
            int id = (Integer) idClassPairs[i];
            Class<?> type = (Class<?>) idClassPairs[i + 1];
            View v = root.findViewById(id);
            // The message joins the full resource names of the layout and the id, so a failure
            // points at the exact pair.
            String name = root.getResources().getResourceName(layout) + " / " + root.getResources().getResourceName(id);
            assertNotNull(name, v);
            // This line is reached only when the view exists. isInstance also accepts subclasses,
            // so a View.class entry checks only that the view is present.
            assertTrue(name + " is " + v.getClass().getName(), type.isInstance(v));
        }
    }
}
