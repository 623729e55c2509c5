package com.rentalix.baopeng;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.rentalix.baopeng.activity.WelcomeActivity;
import com.rentalix.baopeng.ui.MainActivity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the app in its host: the backend stand-in, WelcomeActivity under Robolectric, then the activity it starts
 * (MainActivity) and each of its tabs; prints every screen's name and visible texts.
 * Start: mvn -q test -Dtest=Launcher
 */
public class Launcher extends AppTest {
	@Test
	public void run() {
		start(this, System.out);
	}

	/** The screens a user meets from the launcher on: WelcomeActivity, MainActivity, then its four tabs. */
	static List<Activity> start(AppTest t, PrintStream out) {
		List<Activity> seen = new ArrayList<>();
		WelcomeActivity welcome = t.open(WelcomeActivity.class);
		show(out, seen, welcome);
		Intent next = null;
		for (int i = 0; i < 40 && next == null; i++) {
			t.settle();
			next = t.next(welcome);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		t.settle();
		show(out, seen, main);
		show(out, seen, main.getLocalActivityManager().getCurrentActivity());
		for (int id : new int[] {R.id.rdo2, R.id.rdo3, R.id.rdo4}) {
			((RadioButton) main.findViewById(id)).performClick();
			t.settle();
			show(out, seen, main.getLocalActivityManager().getCurrentActivity());
		}
		return seen;
	}

	private static void show(PrintStream out, List<Activity> seen, Activity a) {
		seen.add(a);
		out.println("== " + a.getClass().getName());
		out.println("   " + String.join(" | ", texts(a.getWindow().getDecorView())));
	}
}
