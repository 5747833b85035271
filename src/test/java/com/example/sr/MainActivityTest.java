/*
 * Robolectric tests that drive MainActivity with synthetic touch events and check its views,
 * toasts, sounds and saved files. tocca, premi and trascina turn test coordinates into touches on
 * the activity; file and scrivi read and write its files directory. Several tests launch once so
 * the files exist, rewrite them, then launch again so the new activity loads the edited state. The
 * activity's inp array gives the piece held at each of the 64 positions, and a position is solved
 * when inp[k] equals k.
 */
package com.example.sr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class MainActivityTest {

	// coordinate del gestore: il tocco arriva 10 pixel piu' in la'
	static void tocca(MainActivity a, int azione, float x, float y) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, azione, x + 10, y + 10, 0));
		// Idling the main looper runs any work the touch posted, so views and fields are updated
		// before the caller asserts on them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void premi(MainActivity a, double x, double y) {
		// Coordinates are given in one fixed scale: x is multiplied by COEFX and y by COEFX*COEFY,
		// so the same numbers reach the same control on every supported screen, as the schermi
		// test relies on.
		tocca(a, MotionEvent.ACTION_DOWN, (float) (x * a.COEFX), (float) (y * a.COEFX * a.COEFY));
		tocca(a, MotionEvent.ACTION_UP, 0, 0);
	}

	// trascina il pezzo della posizione da fino alla posizione verso
	static void trascina(MainActivity a, int da, int verso) {
		// ind maps a board position to its view id; the drag starts at the centre of the source
		// piece and ends on the target's bottom-right corner.
		View d = a.findViewById(a.ind[da]), v = a.findViewById(a.ind[verso]);
		tocca(a, MotionEvent.ACTION_DOWN, d.getLeft() + d.getWidth() / 2, d.getTop() + d.getHeight() / 2);
		tocca(a, MotionEvent.ACTION_MOVE, v.getRight(), v.getBottom());
		// While the finger moves, the dragged piece must follow it, so its right edge lines up
		// with the target's right edge.
		assertEquals(v.getRight(), d.getX() + d.getWidth(), 0);
		tocca(a, MotionEvent.ACTION_UP, v.getRight(), v.getBottom());
	}

	static int fuoriPosto(MainActivity a) {
		// Returns the first misplaced position, or 0 when all 64 hold their own piece.
		for (int k = 1; k <= 64; k++) if (a.inp[k] != k) return k;
		return 0;
	}

	static String testo(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String righe(int da) {
		String r = "";
		for (int k = da; k <= 64; k++) r += "\n" + k;
		return r;
	}

	static SoundPool suoni() throws Exception {
		// Passing null as the instance to get only works for a static field; the shadow of this
		// pool reports which raw resources were played.
		Field f = SoundPlayer.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return (SoundPool) f.get(null);
	}

	static Path dati(String nome) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), nome).toPath();
	}

	static String file(String nome) throws Exception {
		return new String(Files.readAllBytes(dati(nome)));
	}

	static void scrivi(String nome, String testo) throws Exception {
		Files.write(dati(nome), testo.getBytes());
	}

	// System.exit fermato da un SecurityManager, tolto subito dopo
	static void senzaUscita(Runnable r) {
		SecurityManager sm = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkExit(int stato) { throw new SecurityException("exit"); }
			// Allowing every other permission means the manager blocks only System.exit.
			@Override public void checkPermission(java.security.Permission p) {}
		});
		try {
			r.run();
			// fail throws an AssertionError, which the catch below does not trap, so a run that
			// never exits fails the test.
			fail("nessuna uscita");
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(sm);
		}
	}

	@Test
	public void primaInstallazione() throws Exception {
		// With an empty files directory, the first launch shows the installation toast and writes
		// the start file and six scheme files.
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		assertEquals("01 prima installazione....", ShadowToast.getTextOfLatestToast());
		assertTrue(testo(a, R.id.TextView1).matches("\\d+ pezzi a posto su 64 +schema n°1 di 6 +schermo 800x1280 pixel"));
		assertEquals("Scoiattolo", testo(a, R.id.textView2));
		assertTrue(file("inizio.txt").startsWith("sch001\nsch001 Scoiattolo\n"));
		for (int s = 1; s <= 6; s++) {
			// Each scheme file has a header line followed by one line per position, making 65
			// lines.
			String[] righe = file("sch00" + s + ".txt").split("\n");
			assertEquals(65, righe.length);
			// The header's first field is 1 for scheme 6 and 0 for schemes 1 to 5.
			assertTrue(righe[0].startsWith((s == 6 ? 1 : 0) + " sch00" + s + " 064 "));
		}
		// mescola scambia i pezzi solo tra quelli della stessa forma
		for (int k = 1; k <= 64; k++) assertEquals(a.posiz[k], a.posiz[a.inp[k]]);
	}

	@Test
	public void avvioSuccessivo() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		// Replaces the first six characters, which name the current scheme, so the next launch
		// opens scheme 3.
		scrivi("inizio.txt", "sch003" + file("inizio.txt").substring(6));
		// Positions 1 and 2 hold each other's piece and the rest are in place, so 62 of 64 are
		// correct.
		scrivi("sch003.txt", "0 sch003 064 Girasoli\n2\n1" + righe(3));
		int toast = ShadowToast.shownToastCount();
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		// A launch that finds saved files shows no new toast.
		assertEquals(toast, ShadowToast.shownToastCount());
		assertEquals("Girasoli", testo(a, R.id.textView2));
		assertTrue(testo(a, R.id.TextView1).matches("62 pezzi a posto su 64 +schema n°3 di 6 .*"));
		assertEquals(2, a.inp[1]);
	}

	@Test
	public void trascinaEPosa() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		// Pieces 1 and 2 are swapped, as are pieces 3 and 4.
		scrivi("sch001.txt", "0 sch001 064 Scoiattolo\n2\n1\n4\n3" + righe(5));
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		// Dropping onto a position that does not match the piece moves nothing and plays no sound.
		trascina(a, 1, 3); // posto sbagliato: nulla cambia
		assertEquals(2, a.inp[1]);
		assertFalse(shadowOf(suoni()).wasResourcePlayed(R.raw.tocco));
		trascina(a, 1, 2);
		assertEquals(1, a.inp[1]);
		assertEquals(2, a.inp[2]);
		assertTrue(testo(a, R.id.TextView1).startsWith("62 pezzi a posto su 64 "));
		assertTrue(shadowOf(suoni()).wasResourcePlayed(R.raw.tocco));
		assertFalse(shadowOf(suoni()).wasResourcePlayed(R.raw.applauso));
		// This drop fixes the last swapped pair, so the puzzle reaches 64 of 64 and the applause
		// sound plays.
		trascina(a, 4, 3);
		assertTrue(testo(a, R.id.TextView1).startsWith("64 pezzi a posto su 64 "));
		assertTrue(shadowOf(suoni()).wasResourcePlayed(R.raw.applauso));
		// risolto: il pezzo non segue piu' il dito
		View d = a.findViewById(a.ind[5]);
		// After solving, touching near piece 5's corner and moving to 300,300 leaves its x at its
		// layout position.
		tocca(a, MotionEvent.ACTION_DOWN, d.getLeft() + 5, d.getTop() + 5);
		tocca(a, MotionEvent.ACTION_MOVE, 300, 300);
		assertEquals(d.getLeft(), d.getX(), 0);
	}

	@Test
	public void schermi() {
		String[] schermi = {"w600dp-h1024dp", "w768dp-h1024dp", "w768dp-h1280dp"};
		// Each screen size must inflate its own root layout.
		int[] radici = {R.id.AbsoluteLayout2, R.id.AbsoluteLayout3, R.id.AbsoluteLayout4};
		for (int i = 0; i < 3; i++) {
			RuntimeEnvironment.setQualifiers(schermi[i]);
			MainActivity a = Robolectric.setupActivity(MainActivity.class);
			assertNotNull(a.findViewById(radici[i]));
			premi(a, 355, 1125); // SOLUZIONE
			assertTrue(testo(a, R.id.TextView1).startsWith("64 pezzi a posto su 64 "));
		}
		// A 700x1000 screen is not supported, so the activity finishes and shows an error toast.
		RuntimeEnvironment.setQualifiers("w700dp-h1000dp");
		assertTrue(Robolectric.setupActivity(MainActivity.class).isFinishing());
		assertEquals("00 display non adatto!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soluzioneEMescola() throws Exception {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		// A snapshot of the save file, used to show that shuffling rewrites it.
		String prima = file("sch001.txt");
		premi(a, 355, 1125); // SOLUZIONE
		assertTrue(testo(a, R.id.TextView1).startsWith("64 pezzi a posto su 64 "));
		assertEquals(0, fuoriPosto(a));
		premi(a, 210, 1125); // MESCOLA
		assertNotEquals(prima, file("sch001.txt"));
		// p is the piece sitting at the first misplaced position m; dragging it to position p puts
		// it in place.
		int m = fuoriPosto(a), p = a.inp[m];
		trascina(a, m, p);
		assertEquals(p, a.inp[p]);
	}

	@Test
	public void nuovo() throws Exception {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		View scelta = a.findViewById(R.id.imageViewNuovo);
		premi(a, 355, 1205); // NUOVO
		assertEquals(View.VISIBLE, scelta.getVisibility());
		// A press outside the grid of choices hides the picker and keeps the current scheme.
		premi(a, 50, 50); // fuori dalle caselle
		assertEquals("Scoiattolo", testo(a, R.id.textView2));
		assertEquals(View.INVISIBLE, scelta.getVisibility());
		premi(a, 355, 1205);
		// Choosing cell 5 loads that scheme and records it as current in the start file.
		premi(a, 450, 600); // casella 5
		assertEquals("Cavallo", testo(a, R.id.textView2));
		assertTrue(file("inizio.txt").startsWith("sch005\n"));
	}

	@Test
	public void salvaNellaPrimaSessione() throws Exception {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		int m = fuoriPosto(a), p = a.inp[m];
		trascina(a, m, p);
		premi(a, 210, 1205); // SALVA
		// A fresh activity reads back the order saved in the first session.
		MainActivity b = Robolectric.setupActivity(MainActivity.class);
		assertEquals(p, b.inp[p]);
	}

	@Test
	public void esciSalva() throws Exception {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		int m = fuoriPosto(a), p = a.inp[m];
		trascina(a, m, p);
		senzaUscita(() -> premi(a, 100, 1145)); // ESCI
		assertEquals(p + "", file("sch001.txt").split("\n")[p]);
	}

	@Test
	public void infoEMostra() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		View aiuto = a.findViewById(R.id.imageViewInfo);
		premi(a, 470, 1205); // INFO
		assertEquals(View.VISIBLE, aiuto.getVisibility());
		premi(a, 50, 50);
		assertEquals(View.INVISIBLE, aiuto.getVisibility());
		ImageView icona = a.findViewById(R.id.imageView0);
		premi(a, 470, 1125); // MOSTRA
		// MOSTRA replaces the icon image, and a second press restores it.
		assertNotEquals(R.drawable.icon, shadowOf(icona.getDrawable()).getCreatedFromResId());
		premi(a, 470, 1125); // NASCONDI
		assertEquals(R.drawable.icon, shadowOf(icona.getDrawable()).getCreatedFromResId());
	}
}
