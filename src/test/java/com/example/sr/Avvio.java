/*
 * Launches MainActivity under Robolectric on an 800x1280 mdpi screen and prints the text of two of
 * its text views, so the startup screen can be checked from Maven without a device.
 */
package com.example.sr;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Avvia SR (mvn -q test -Dtest=Avvio). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class Avvio {
	@Test
	public void avvia() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		System.out.println(((TextView) a.findViewById(R.id.textView2)).getText());
		System.out.println(((TextView) a.findViewById(R.id.TextView1)).getText());
	}
}
